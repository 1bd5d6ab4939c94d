// Stand-in for the game's InputConstants: the key codes that the mod binds.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_H = 72;
    public static final int KEY_N = 78;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }
}
