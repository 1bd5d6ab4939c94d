// Stand-in for the game's Attributes: the three horse stats that the mod reads.
package net.minecraft.world.entity.ai.attributes;

public enum Attributes {
    MAX_HEALTH,
    MOVEMENT_SPEED,
    JUMP_STRENGTH
}
