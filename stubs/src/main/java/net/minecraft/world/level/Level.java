// Stand-in for the game's Level: the world an entity belongs to.
package net.minecraft.world.level;

public class Level {
}
