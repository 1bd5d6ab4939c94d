// Stand-in for the game's EntityType: only the horse type that the mod names.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.horse.Horse;

public final class EntityType<T extends Entity> {
    public static final EntityType<Horse> HORSE = new EntityType<>();

    private EntityType() {
    }
}
