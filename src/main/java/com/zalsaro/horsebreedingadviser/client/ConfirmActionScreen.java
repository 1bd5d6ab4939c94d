/*
 * Asks the player to confirm a roster change described by caller-supplied text, and runs the given
 * action only when the confirm button is pressed. Confirm, Cancel and closing all switch to the
 * screen instance the caller passed in rather than building a new one, so the caller decides where
 * the player lands.
 */
package com.zalsaro.horsebreedingadviser.client;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ConfirmActionScreen extends Screen {
    private static final int PANEL_WIDTH = 320;
    private static final int PANEL_HEIGHT = 145;

    private final String heading;
    private final String detail;
    private final String confirmLabel;
    /**
     * Its boolean result is ignored, so a failed action still returns to returnScreen without any
     * message.
     */
    private final BooleanSupplier action;
    /**
     * Shown as given on confirm, cancel and close; passing null would drop the player back into
     * the game, since setScreen(null) closes the current screen.
     */
    private final Screen returnScreen;

    public ConfirmActionScreen(String heading, String detail, String confirmLabel, BooleanSupplier action, Screen returnScreen) {
        super(Component.literal("Confirm Action"));
        this.heading = heading;
        this.detail = detail;
        this.confirmLabel = confirmLabel;
        this.action = action;
        this.returnScreen = returnScreen;
    }

    @Override
    protected void init() {
        int left = panelLeft();
        int top = panelTop();

        // The action runs before the switch, so the roster has already changed when returnScreen
        // appears.
        addRenderableWidget(Button.builder(Component.literal(confirmLabel), button -> {
            action.getAsBoolean();
            returnToStable();
        }).bounds(left + 45, top + 102, 100, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> returnToStable())
                .bounds(left + 175, top + 102, 100, 20).build());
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
        // Layers the background first, then the dark panel, then the buttons, then the text drawn
        // on top.
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        int left = panelLeft();
        int top = panelTop();
        graphics.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xFF202020);
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, heading, width / 2, top + 17, 0xFFFFFF);
        graphics.drawCenteredString(font, detail, width / 2, top + 48, 0xAAAAAA);
        graphics.drawCenteredString(font, "This changes only the adviser roster.", width / 2, top + 68, 0x777777);
        graphics.drawCenteredString(font, "It does not alter the real Minecraft horse.", width / 2, top + 81, 0x777777);
    }

    @Override
    public void onClose() {
        returnToStable();
    }

    private void returnToStable() {
        Minecraft.getInstance().setScreen(returnScreen);
    }

    private int panelLeft() {
        return (width - PANEL_WIDTH) / 2;
    }

    private int panelTop() {
        // Unlike the settings screen this value is not clamped, so on a window shorter than 145
        // pixels the top edge goes negative.
        return (height - PANEL_HEIGHT) / 2;
    }
}
