/*
 * Each call scans the client's rendered entities for horses that are dead or dying and passes each
 * one's UUID to StableState. Whenever StableState returns a result, the player gets a chat message
 * describing how the roster changed.
 */
package com.zalsaro.horsebreedingadviser.client;

import com.zalsaro.horsebreedingadviser.StableState;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.horse.Horse;

public final class HorseDeathWatcher {
    private HorseDeathWatcher() {
    }

    public static void checkForObservedDeaths(Minecraft minecraft) {
        if (minecraft.level == null) {
            return;
        }

        StableState stable = StableState.get();
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity instanceof Horse horse && horse.isDeadOrDying()) {
                // A dying horse can stay in the entity list for several ticks and is passed in
                // each time; a message appears only when a result is returned.
                stable.handleObservedDeath(horse.getUUID()).ifPresent(result -> showResult(minecraft, result));
            }
        }
    }

    private static void showResult(Minecraft minecraft, StableState.DeathResult result) {
        if (minecraft.player == null) {
            return;
        }

        // Slot 0 is treated as the foal slot, so clearing it needs no promotion message.
        if (result.slot() == 0) {
            minecraft.player.displayClientMessage(
                    Component.literal(result.removedHorseName() + " died. Foal slot cleared."),
                    false);
            return;
        }

        // Otherwise a numbered slot lost its horse, and the message says whether the foal took
        // that place or the slot was left empty.
        if (result.foalPromoted()) {
            minecraft.player.displayClientMessage(
                    Component.literal(result.removedHorseName() + " died. Foal moved into slot " + result.slot() + "."),
                    false);
            return;
        }

        minecraft.player.displayClientMessage(
                Component.literal(result.removedHorseName() + " died. Slot " + result.slot() + " is now empty."),
                false);
    }
}
