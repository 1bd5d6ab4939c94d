/*
 * Finds horses on the client: one method picks the horse the player is riding or looking at for
 * the N key, and the other finds a living, loaded horse by UUID.
 */
package com.zalsaro.horsebreedingadviser.client;

import com.zalsaro.horsebreedingadviser.HorseSnapshot;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.phys.EntityHitResult;

public final class HorseFinder {
    private HorseFinder() {
    }

    public static Optional<HorseSnapshot> findForNKey() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return Optional.empty();
        }

        // Riding takes precedence, so a player on a horse adds that horse even while looking at
        // another one.
        Entity vehicle = minecraft.player.getVehicle();
        if (vehicle instanceof Horse horse) {
            return Optional.of(HorseSnapshot.fromHorse(horse));
        }

        // Only a horse directly under the crosshair counts; looking at a block or any other entity
        // gives an empty result.
        if (minecraft.hitResult instanceof EntityHitResult hitResult
                && hitResult.getEntity() instanceof Horse targetedHorse) {
            return Optional.of(HorseSnapshot.fromHorse(targetedHorse));
        }

        return Optional.empty();
    }

    public static Optional<Horse> findLoadedHorse(UUID uuid) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return Optional.empty();
        }

        for (Entity entity : minecraft.level.entitiesForRendering()) {
            // Dead or dying horses are skipped, so a horse whose death is being handled counts as
            // not loaded.
            if (entity instanceof Horse horse && horse.getUUID().equals(uuid) && !horse.isDeadOrDying()) {
                return Optional.of(horse);
            }
        }

        return Optional.empty();
    }
}
