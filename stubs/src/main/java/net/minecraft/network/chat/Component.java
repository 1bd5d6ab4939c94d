// Stand-in for the game's Component: styled text.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    String getString();

    Style getStyle();

    default FormattedCharSequence getVisualOrderText() {
        // Drops the style, which the game keeps.
        return new FormattedCharSequence(getString());
    }
}
