// Stand-in for the game's EditBox: a one-line text field that takes typed characters while focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;

    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean keyPressed(int keyCode) {
        if (keyCode != KEY_BACKSPACE || value.isEmpty()) {
            return false;
        }
        // Always deletes the last character, as this stub has no cursor or selection, unlike the
        // game's EditBox.
        value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public boolean charTyped(char character) {
        if (Character.isISOControl(character) || value.length() >= maxLength) {
            return false;
        }
        // Appends at the end, where the game inserts at the cursor.
        value += character;
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, boolean focused) {
        graphics.record(x, y, "editbox " + box() + " \"" + value + "\"" + (focused ? " *" : ""));
    }
}
