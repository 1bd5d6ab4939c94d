/*
 * Modal panel for renaming either a stable slot's horse or the foal, prefilled with the horse's
 * current display name. Saving goes through StableState's rename methods; success, Cancel and
 * closing all replace this screen with a new StableScreen, while a refused rename keeps the panel
 * open and shows a red notice. Widget positions are derived from the current screen size each time
 * init runs.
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
import org.lwjgl.glfw.GLFW;

public final class RenameHorseScreen extends Screen {
    private static final int PANEL_WIDTH = 270;
    private static final int PANEL_HEIGHT = 130;

    /**
     * Captured once when the screen is built and used for both rename paths.
     */
    private final StableState stable = StableState.get();
    /**
     * Stable slot number, used only when foalSlot is false.
     */
    private final int slot;
    private final boolean foalSlot;
    private final HorseSnapshot horse;

    private EditBox nameBox;
    private String notice = "";

    public RenameHorseScreen(int slot, boolean foalSlot, HorseSnapshot horse) {
        super(Component.literal("Rename Horse"));
        this.slot = slot;
        this.foalSlot = foalSlot;
        this.horse = horse;
    }

    @Override
    protected void init() {
        int left = panelLeft();
        int top = panelTop();
        nameBox = addRenderableWidget(new EditBox(
                font,
                left + 15,
                top + 48,
                PANEL_WIDTH - 30,
                20,
                Component.literal("Horse name")));
        // Caps typed names at 32 characters before StableState ever sees them.
        nameBox.setMaxLength(32);
        nameBox.setValue(horse.displayName());

        addRenderableWidget(Button.builder(Component.literal("Save"), button -> saveName())
                .bounds(left + 35, top + PANEL_HEIGHT - 50, 90, 20)
                .build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> returnToStable())
                .bounds(left + PANEL_WIDTH - 125, top + PANEL_HEIGHT - 50, 90, 20)
                .build());
        setInitialFocus(nameBox);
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
        // The screen background is drawn first, then the opaque panel, then widgets through
        // super.render, then text on top; any other order would hide the widgets or labels behind
        // the panel.
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        int left = panelLeft();
        int top = panelTop();
        graphics.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xFF202020);
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, top + 14, 0xFFFFFF);
        // The foal gets a fixed label; otherwise the slot number is appended to the text.
        graphics.drawString(font, foalSlot ? "Rename foal" : "Rename stable slot " + slot, left + 15, top + 33, 0xAAAAAA);
        if (!notice.isBlank()) {
            graphics.drawCenteredString(font, notice, width / 2, top + 108, 0xFF5555);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter or keypad Enter saves the name
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            saveName();
            // Returning true consumes Enter here, before the focused edit box or the base screen
            // can handle it.
            return true;
        }
        // Every other key, including typing and Escape, goes through the normal screen handling.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void onClose() {
        // Closing, for example with Escape, returns to StableScreen rather than to the game.
        returnToStable();
    }

    private void saveName() {
        boolean saved = foalSlot
                ? stable.renameFoal(nameBox.getValue())
                : stable.renameHorse(slot, nameBox.getValue());
        if (saved) {
            returnToStable();
        } else {
            // The typed value stays in the box so the player can edit it and try again.
            notice = "That horse cannot be renamed.";
        }
    }

    private void returnToStable() {
        // A fresh StableScreen is built each time, so it reflects any rename just saved.
        Minecraft.getInstance().setScreen(new StableScreen(null));
    }

    private int panelLeft() {
        // Centres the panel; on a 480-wide screen, (480 - 270) / 2 = 105, and integer division
        // drops any odd leftover pixel.
        return (width - PANEL_WIDTH) / 2;
    }

    private int panelTop() {
        return (height - PANEL_HEIGHT) / 2;
    }
}
