// Stand-in for the game's Horse: coat, markings, age, base stats and whether it is dying.
package net.minecraft.world.entity.animal.horse;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Horse extends Entity {
    private final Map<Attributes, Double> baseValues = new EnumMap<>(Attributes.class);
    private Variant variant = Variant.WHITE;
    private Markings markings = Markings.NONE;
    private boolean baby;
    private boolean dying;

    /**
     * Ignores type and level, which the game passes on to the entity.
     */
    public Horse(EntityType<? extends Horse> type, Level level) {
    }

    public Variant getVariant() {
        return variant;
    }

    public Markings getMarkings() {
        return markings;
    }

    public boolean isBaby() {
        return baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    public boolean isDeadOrDying() {
        return dying;
    }

    public void kill() {
        dying = true;
    }

    public double getAttributeBaseValue(Attributes attribute) {
        // An unset stat reads 0 here, while in the game a horse always has these attributes with
        // default values.
        return baseValues.getOrDefault(attribute, 0.0D);
    }

    public void setAttributeBaseValue(Attributes attribute, double value) {
        baseValues.put(attribute, value);
    }

    /**
     * The int "Variant" holds the coat id in its low byte and the markings id in the next.
     */
    public void readAdditionalSaveData(CompoundTag tag) {
        int packed = tag.getInt("Variant");
        variant = Variant.values()[(packed & 0xFF) % Variant.values().length];
        markings = Markings.values()[(packed >> 8 & 0xFF) % Markings.values().length];
    }

    public enum Variant {
        WHITE,
        CREAMY,
        CHESTNUT,
        BROWN,
        BLACK,
        GRAY,
        DARK_BROWN
    }

    public enum Markings {
        NONE,
        WHITE,
        WHITE_FIELD,
        WHITE_DOTS,
        BLACK_DOTS
    }
}
