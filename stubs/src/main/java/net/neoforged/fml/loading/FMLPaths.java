// Stand-in for NeoForge's FMLPaths: the config folder inside the game directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    // The working directory, unless the launcher was given --gameDir.
    private static Path gameDir = Path.of("");

    /**
     * Set by the launcher before the mod loads, since the mod keeps the paths it resolves.
     */
    public static void setGameDir(Path dir) {
        gameDir = dir;
    }

    public Path get() {
        return gameDir.toAbsolutePath().resolve("config");
    }
}
