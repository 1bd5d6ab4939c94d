/*
 * Watches for untracked foals near the player while the stable is in foal mode with an empty foal
 * slot, and lets the player put one into that slot. checkForNearbyFoal is called repeatedly; it
 * scans the level once every SCAN_INTERVAL_TICKS calls and remembers the nearest qualifying foal's
 * UUID, showing an action-bar prompt only when that UUID changes. tryAddNearbyFoal later resolves
 * the remembered UUID, checks the foal again and stores its snapshot as the foal. Both share the
 * static nearbyFoalUuid and ticksUntilScan, which clearNearbyFoal resets.
 */
package com.zalsaro.horsebreedingadviser.client;

import com.zalsaro.horsebreedingadviser.AdviserConfig;
import com.zalsaro.horsebreedingadviser.HorseSnapshot;
import com.zalsaro.horsebreedingadviser.StableState;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.horse.Horse;

public final class NearbyFoalWatcher {
    private static final int SCAN_INTERVAL_TICKS = 10;
    private static final double SEARCH_RADIUS = 16.0;
    /**
     * Distances are compared squared to avoid square roots; a 16-block radius gives 256.
     */
    private static final double SEARCH_RADIUS_SQUARED = SEARCH_RADIUS * SEARCH_RADIUS;

    private static UUID nearbyFoalUuid;
    /**
     * Counts down by one per checkForNearbyFoal call; a scan runs when the decremented value is
     * zero or below.
     */
    private static int ticksUntilScan;

    private NearbyFoalWatcher() {
    }

    public static void checkForNearbyFoal(Minecraft minecraft) {
        if (!canLookForFoals(minecraft)) {
            // Clearing also zeroes the countdown, so a scan happens on the first call after
            // conditions allow it again.
            clearNearbyFoal();
            return;
        }
        if (--ticksUntilScan > 0) {
            return;
        }

        ticksUntilScan = SCAN_INTERVAL_TICKS;
        StableState stable = StableState.get();
        Horse nearestFoal = findNearestFoal(minecraft, stable);
        UUID previousUuid = nearbyFoalUuid;
        nearbyFoalUuid = nearestFoal == null ? null : nearestFoal.getUUID();
        // Only a newly found foal is announced; one that stays nearest across scans is announced
        // once, while losing it and finding it again announces it again.
        if (nearbyFoalUuid != null && !nearbyFoalUuid.equals(previousUuid) && minecraft.player != null) {
            minecraft.player.displayClientMessage(Component.literal("Foal nearby \u2014 press N to add it."), true);
        }
    }

    public static boolean tryAddNearbyFoal(Minecraft minecraft) {
        if (nearbyFoalUuid == null || minecraft.player == null) {
            return false;
        }

        StableState stable = StableState.get();
        // Conditions may have changed since the scan, so foal mode and the empty foal slot are
        // checked again.
        if (!stable.isFoalMode() || stable.getFoal().isPresent()) {
            clearNearbyFoal();
            return false;
        }

        // The horse is looked up again by UUID and re-filtered, since it may have grown up, died,
        // moved out of range or been tracked since the scan.
        Horse horse = HorseFinder.findLoadedHorse(nearbyFoalUuid)
                .filter(foundHorse -> isTrackableFoal(foundHorse, minecraft, stable))
                .orElse(null);
        if (horse == null) {
            clearNearbyFoal();
            return false;
        }

        HorseSnapshot snapshot = HorseSnapshot.fromHorse(horse);
        boolean added = stable.setFoal(snapshot);
        // If setFoal refuses, the UUID is kept so the player can try again.
        if (added) {
            minecraft.player.displayClientMessage(Component.literal("Foal added to the adviser foal slot."), true);
            clearNearbyFoal();
        }
        return added;
    }

    private static boolean canLookForFoals(Minecraft minecraft) {
        if (minecraft.level == null
                || minecraft.player == null
                || !AdviserConfig.NEARBY_FOAL_PROMPT.get()) {
            return false;
        }
        StableState stable = StableState.get();
        return stable.isFoalMode() && stable.getFoal().isEmpty();
    }

    private static Horse findNearestFoal(Minecraft minecraft, StableState stable) {
        Horse nearestFoal = null;
        // Starting the bound at the radius keeps out anything farther than 16 blocks; with <=, a
        // later entity at the same distance replaces an earlier one.
        double nearestDistance = SEARCH_RADIUS_SQUARED;
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity instanceof Horse horse && isTrackableFoal(horse, minecraft, stable)) {
                double distance = horse.distanceToSqr(minecraft.player);
                if (distance <= nearestDistance) {
                    nearestDistance = distance;
                    nearestFoal = horse;
                }
            }
        }
        return nearestFoal;
    }

    private static boolean isTrackableFoal(Horse horse, Minecraft minecraft, StableState stable) {
        // A foal counts only while alive, within the radius, and not already known to the stable
        // by UUID.
        return horse.isBaby()
                && !horse.isDeadOrDying()
                && horse.distanceToSqr(minecraft.player) <= SEARCH_RADIUS_SQUARED
                && stable.findByUuid(horse.getUUID()).isEmpty();
    }

    private static void clearNearbyFoal() {
        nearbyFoalUuid = null;
        ticksUntilScan = 0;
    }
}
