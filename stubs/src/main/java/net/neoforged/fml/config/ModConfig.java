// Stand-in for NeoForge's ModConfig: only the config kinds that the mod names.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        CLIENT
    }
}
