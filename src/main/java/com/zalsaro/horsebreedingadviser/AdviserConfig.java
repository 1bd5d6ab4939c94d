/*
 * Declares the client config schema in three sections (breeding, names, ui) and exposes each
 * setting as a static handle that other classes read with get() at the moment they need it. Every
 * handle and SPEC are assigned once in the static initializer, so the first touch of any field
 * builds the whole spec. SPEC is registered by the mod entry point, and the handles only carry
 * loaded values after that registration.
 */
package com.zalsaro.horsebreedingadviser;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AdviserConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue DEFAULT_STABLE_SIZE;
    public static final ModConfigSpec.IntValue SIMULATION_TRIALS;
    public static final ModConfigSpec.DoubleValue TARGET_FRACTION;
    public static final ModConfigSpec.BooleanValue PROMOTED_FOAL_KEEPS_DEAD_HORSE_NAME;
    public static final ModConfigSpec.BooleanValue SHOW_HORSE_NAMES;
    public static final ModConfigSpec.BooleanValue OVERRIDE_VANILLA_NAME_TAGS;
    public static final ModConfigSpec.ConfigValue<String> CUSTOM_NAME_COLOR;
    public static final ModConfigSpec.BooleanValue SHOW_HORSE_PREVIEWS;
    public static final ModConfigSpec.BooleanValue SHOW_HORSE_TOOLTIPS;
    public static final ModConfigSpec.BooleanValue NEARBY_FOAL_PROMPT;

    static {
        // Each push opens a TOML section and must be matched by a pop before the next section
        // starts, otherwise later keys would nest under the earlier section.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.push("breeding");
        // The spec accepts values from 1 to 9 inclusive, with 5 as the default.
        DEFAULT_STABLE_SIZE = builder
                .comment("Default number of normal stable slots.")
                .defineInRange("default_stable_size", 5, 1, 9);
        // Cost grows with this value: recommendPair breeds every pair once per trial and scores a
        // stable each time.
        SIMULATION_TRIALS = builder
                .comment("Foal outcomes simulated when Calculate Breeding is pressed.")
                .defineInRange("simulation_trials", 4_000, 100, 10_000);
        // Read by BreedingCalculator.stableScore as the stat fraction that counts as fully
        // reached; at 0 every stat counts as reached.
        TARGET_FRACTION = builder
                .comment("Target percentage of each natural horse-stat range.")
                .defineInRange("target_fraction", 0.98D, 0.0D, 1.0D);
        PROMOTED_FOAL_KEEPS_DEAD_HORSE_NAME = builder
                .comment("When a foal replaces a horse that died, give the promoted foal the dead horse's adviser name.")
                .define("promoted_foal_keeps_dead_horse_name", false);
        builder.pop();

        builder.push("names");
        SHOW_HORSE_NAMES = builder
                .comment("Show client-only custom names above saved horses.")
                .define("show_horse_names", false);
        OVERRIDE_VANILLA_NAME_TAGS = builder
                .comment("Allow renaming horses that already have vanilla name tags.")
                .define("override_vanilla_name_tags", false);
        // Kept as free text; HorseSnapshot.resolvedNameColor uses it only when it is six hex
        // digits with an optional '#', otherwise white.
        CUSTOM_NAME_COLOR = builder
                .comment("Default hex color for client-only horse names.")
                .define("custom_name_color", "#FFFFFF");
        builder.pop();

        builder.push("ui");
        SHOW_HORSE_PREVIEWS = builder
                .comment("Show miniature 3D horse previews in the adviser menu.")
                .define("show_horse_previews", true);
        SHOW_HORSE_TOOLTIPS = builder
                .comment("Show detailed horse stat tooltips while hovering over stable rows.")
                .define("show_horse_tooltips", true);
        NEARBY_FOAL_PROMPT = builder
                .comment("Show a prompt when a new nearby baby horse is detected.")
                .define("nearby_foal_prompt", true);
        builder.pop();

        // Built last so the spec contains every entry defined above.
        SPEC = builder.build();
    }

    /**
     * Holder of static handles only, so it is never instantiated.
     */
    private AdviserConfig() {
    }
}
