// Stand-in for the game's Entity: an id, a position, a name tag and what it rides.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public class Entity {
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private Component customName;
    private Entity vehicle;

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component name) {
        customName = name;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public void startRiding(Entity newVehicle) {
        // Null dismounts and nothing is checked, unlike the game, which reports whether mounting
        // worked and dismounts through stopRiding.
        vehicle = newVehicle;
    }
}
