/*
 * Lets the player pick a name color for one horse in the stable, identified by slot number and
 * whether it is the foal slot. Preset and Default buttons only fill the text field. Nothing is
 * stored until Save passes the field text to StableState.setHorseNameColor, which decides whether
 * it is valid. A successful save, Cancel and closing all open a StableScreen with no pending
 * horse, while a rejected save stays here and shows an error.
 */
package com.zalsaro.horsebreedingadviser.client;

import com.zalsaro.horsebreedingadviser.HorseSnapshot;
import com.zalsaro.horsebreedingadviser.StableState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class HorseColorScreen extends Screen {
    private static final int PANEL_WIDTH = 300;
    private static final int PANEL_HEIGHT = 170;

    /**
     * Fetched once when the screen is constructed; saving writes through this reference.
     */
    private final StableState stable = StableState.get();
    private final int slot;
    private final boolean foalSlot;
    /**
     * Used only for the initial field text and the name preview; it is never updated here, because
     * a successful save leaves the screen.
     */
    private final HorseSnapshot horse;
    private EditBox colorBox;
    private String notice = "";

    public HorseColorScreen(int slot, boolean foalSlot, HorseSnapshot horse) {
        super(Component.literal("Horse Name Color"));
        this.slot = slot;
        this.foalSlot = foalSlot;
        this.horse = horse;
    }

    @Override
    protected void init() {
        int left = panelLeft();
        int top = panelTop();

        colorBox = addRenderableWidget(new EditBox(font, left + 15, top + 48, 270, 20,
                Component.literal("#RRGGBB or Default")));
        colorBox.setMaxLength(7);
        // A blank stored color leaves the field empty, matching what the Default button sets.
        colorBox.setValue(horse.nameColor().isBlank() ? "" : horse.nameColor());

        addColorButton("White", "#FFFFFF", left + 15, top + 76);
        addColorButton("Gold", "#FFCC55", left + 75, top + 76);
        addColorButton("Aqua", "#55FFFF", left + 135, top + 76);
        addColorButton("Green", "#55FF55", left + 195, top + 76);
        addColorButton("Pink", "#FF55FF", left + 15, top + 100);
        addColorButton("Red", "#FF5555", left + 75, top + 100);
        addColorButton("Blue", "#5599FF", left + 135, top + 100);

        // An empty field is what Default stands for; whether an empty value is accepted is left to
        // setHorseNameColor.
        addRenderableWidget(Button.builder(Component.literal("Default"), button -> colorBox.setValue(""))
                .bounds(left + 195, top + 100, 70, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Save"), button -> saveColor())
                .bounds(left + 60, top + 130, 80, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> returnToStable())
                .bounds(left + 160, top + 130, 80, 20).build());

        // Focus starts in the text field so the player can type a color straight away.
        setInitialFocus(colorBox);
    }

    /**
     * render draws the background itself, under the panel, so super.render must not draw it
     * again over the panel.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        int left = panelLeft();
        int top = panelTop();
        graphics.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xFF202020);
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, top + 13, 0xFFFFFF);
        // The preview uses the stored color, not the text currently in the field, so picking a
        // preset does not change it.
        graphics.drawString(font, horse.displayName(), left + 15, top + 33, horse.resolvedNameColor());
        if (!notice.isBlank()) {
            graphics.drawCenteredString(font, notice, width / 2, top + 154, 0xFF5555);
        }
    }

    @Override
    public void onClose() {
        returnToStable();
    }

    private void addColorButton(String label, String color, int x, int y) {
        addRenderableWidget(Button.builder(Component.literal(label), button -> colorBox.setValue(color))
                .bounds(x, y, 55, 20).build());
    }

    private void saveColor() {
        // A false result leaves the roster untouched and keeps this screen open with an error
        // notice.
        boolean saved = stable.setHorseNameColor(slot, foalSlot, colorBox.getValue());
        if (saved) {
            returnToStable();
            return;
        }
        notice = "Use #RRGGBB, such as #55FFFF.";
    }

    private void returnToStable() {
        // Passing null opens the stable with no horse waiting to be added.
        Minecraft.getInstance().setScreen(new StableScreen(null));
    }

    private int panelLeft() {
        return (width - PANEL_WIDTH) / 2;
    }

    private int panelTop() {
        return (height - PANEL_HEIGHT) / 2;
    }
}
