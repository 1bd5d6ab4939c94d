// Stand-in for the game's GuiGraphics. It draws nothing: each call is recorded as one line of text,
// which the launcher's `look` prints. While a scissor is on, a call whose top-left point lies
// outside the scissor box is left out, as the clip would hide it.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final List<String> lines = new ArrayList<>();
    // Boxes as {x1, y1, x2, y2}; a nested scissor is cut to the one around it.
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public List<String> lines() {
        return lines;
    }

    /**
     * Records a line drawn at x, y unless the scissor hides that point.
     */
    public void record(int x, int y, String line) {
        int[] box = scissors.peek();
        if (box == null || x >= box[0] && x < box[2] && y >= box[1] && y < box[3]) {
            lines.add(line);
        }
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record(x1, y1, "fill " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + hex(color));
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        record(x, y, "text " + x + " " + y + " " + hex(color) + " \"" + text + "\"");
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawCenteredString(font, text.getString(), centerX, y, color);
    }

    public void hLine(int x1, int x2, int y, int color) {
        record(x1, y, "line " + x1 + " " + y + " " + x2 + " " + y + " " + hex(color));
    }

    public void vLine(int x, int y1, int y2, int color) {
        record(x, y1, "line " + x + " " + y1 + " " + x + " " + y2 + " " + hex(color));
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] outer = scissors.peek();
        scissors.push(outer == null
                ? new int[] {x1, y1, x2, y2}
                : new int[] {Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])});
    }

    public void disableScissor() {
        scissors.pop();
    }

    public void renderTooltip(Font font, List<FormattedCharSequence> tooltip, int x, int y) {
        record(x, y, "tooltip " + x + " " + y + " "
                + tooltip.stream().map(line -> "\"" + line.text() + "\"").collect(Collectors.joining(" ")));
    }

    public static String hex(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
