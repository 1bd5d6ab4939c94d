/*
 * Holds an immutable record of one horse's identity, naming, appearance and three raw base
 * attributes, captured from a live Horse by fromHorse. Stat accessors normalize the raw values
 * against fixed natural ranges so BreedingCalculator can compare horses. withAdviserName and
 * withNameColor return changed copies instead of mutating. Name display and colour lookup read
 * AdviserConfig at call time, so their results follow config changes.
 */
package com.zalsaro.horsebreedingadviser;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.Horse;

public record HorseSnapshot(
        UUID uuid,
        String name,
        String vanillaName,
        boolean hasVanillaNameTag,
        boolean hasCustomAdviserName,
        String nameColor,
        String coat,
        String markings,
        boolean baby,
        double health,
        double speed,
        double jump
) {
    /**
     * The natural ranges serve both to normalize stats and as the reflection bounds for simulated
     * foal stats.
     */
    public static final double HEALTH_MIN = 15.0D;
    public static final double HEALTH_MAX = 30.0D;
    public static final double SPEED_MIN = 0.1125D;
    public static final double SPEED_MAX = 0.3375D;
    public static final double JUMP_MIN = 0.4D;
    public static final double JUMP_MAX = 1.0D;

    public static HorseSnapshot fromHorse(Horse horse) {
        Component customName = horse.getCustomName();
        boolean hasVanillaNameTag = customName != null;
        String vanillaName = hasVanillaNameTag ? customName.getString() : "";
        // Untagged horses get a name from the first four UUID characters in upper case, so two
        // horses can share a default name.
        String defaultName = hasVanillaNameTag
                ? vanillaName
                : "Horse #" + horse.getUUID().toString().substring(0, 4).toUpperCase(Locale.ROOT);

        return new HorseSnapshot(
                horse.getUUID(),
                defaultName,
                vanillaName,
                hasVanillaNameTag,
                false,
                "",
                horse.getVariant().name(),
                horse.getMarkings().name(),
                horse.isBaby(),
                horse.getAttributeBaseValue(Attributes.MAX_HEALTH),
                horse.getAttributeBaseValue(Attributes.MOVEMENT_SPEED),
                horse.getAttributeBaseValue(Attributes.JUMP_STRENGTH)
        );
    }

    public String displayName() {
        // A name-tagged horse shows its tag unless the config allows overriding; an untagged horse
        // always shows name.
        if (hasVanillaNameTag && !AdviserConfig.OVERRIDE_VANILLA_NAME_TAGS.get()) {
            return vanillaName;
        }
        return name;
    }

    public HorseSnapshot withAdviserName(String newName) {
        return new HorseSnapshot(
                uuid,
                newName,
                vanillaName,
                hasVanillaNameTag,
                true,
                nameColor,
                coat,
                markings,
                baby,
                health,
                speed,
                jump
        );
    }

    public HorseSnapshot withNameColor(String newColor) {
        return new HorseSnapshot(
                uuid,
                name,
                vanillaName,
                hasVanillaNameTag,
                hasCustomAdviserName,
                newColor,
                coat,
                markings,
                baby,
                health,
                speed,
                jump
        );
    }

    public String appearanceKey() {
        // Equal coat, markings and baby flag give equal keys, whatever the stats or names.
        return coat + "|" + markings + "|" + baby;
    }

    public int resolvedNameColor() {
        // Priority is the horse's own colour, then the config colour, then white; an empty own
        // colour counts as unset.
        return parseColor(nameColor, parseColor(AdviserConfig.CUSTOM_NAME_COLOR.get(), 0xFFFFFF));
    }

    // Returns "" for the default color, null for invalid input.
    public static String normalizeNameColor(String requestedColor) {
        if (requestedColor == null) {
            return null;
        }

        String cleaned = requestedColor.strip();
        if (cleaned.isEmpty() || cleaned.equalsIgnoreCase("default")) {
            return "";
        }

        // The '#' is optional: "abcdef" and "#abcdef" both become "#ABCDEF", while "#fff" returns
        // null because exactly six digits are required.
        if (!cleaned.startsWith("#")) {
            cleaned = "#" + cleaned;
        }
        if (!cleaned.matches("#[0-9a-fA-F]{6}")) {
            return null;
        }

        return cleaned.toUpperCase(Locale.ROOT);
    }

    public double healthPercent() {
        // Not clamped: health 15 gives 0, 22.5 gives 0.5 and 30 gives 1; values outside the range
        // fall below 0 or above 1.
        return normalize(health, HEALTH_MIN, HEALTH_MAX);
    }

    public double speedPercent() {
        return normalize(speed, SPEED_MIN, SPEED_MAX);
    }

    public double jumpPercent() {
        return normalize(jump, JUMP_MIN, JUMP_MAX);
    }

    /**
     * Uses raw fractions with no target cap. Example: fractions 0.5, 1 and 1 give 0.35 + 0.25 =
     * 0.6.
     */
    public double quality() {
        double lowest = Math.min(healthPercent(), Math.min(speedPercent(), jumpPercent()));
        double average = (healthPercent() + speedPercent() + jumpPercent()) / 3.0D;
        return 0.70D * lowest + 0.30D * average;
    }

    public double qualityPercent() {
        return quality() * 100.0D;
    }

    private static int parseColor(String requestedColor, int fallback) {
        if (requestedColor == null || requestedColor.isBlank()) {
            return fallback;
        }

        String hex = requestedColor.strip();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        if (!hex.matches("[0-9a-fA-F]{6}")) {
            return fallback;
        }

        try {
            return Integer.parseInt(hex, 16);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static double normalize(double value, double low, double high) {
        return (value - low) / (high - low);
    }
}
