// Stand-in for the game's Style: a text colour, or none.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final Integer color;

    private Style(Integer color) {
        this.color = color;
    }

    public Style withColor(int newColor) {
        return new Style(newColor);
    }

    public Integer getColor() {
        return color;
    }
}
