/*
 * Runs at the end of every client tick on the game event bus. It first makes sure stored stable
 * data is loaded and checks loaded horses for deaths. Then, only when no screen is open, it
 * handles H and N presses and looks for nearby foals.
 */
package com.zalsaro.horsebreedingadviser.client;

import com.zalsaro.horsebreedingadviser.HorseBreedingAdviser;
import com.zalsaro.horsebreedingadviser.StableStorage;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = HorseBreedingAdviser.MOD_ID, value = Dist.CLIENT)
public final class ClientEvents {
    private ClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        StableStorage.loadOnce();
        Minecraft minecraft = Minecraft.getInstance();
        HorseDeathWatcher.checkForObservedDeaths(minecraft);

        // The load and death checks above run even while a screen is open; the key handling and
        // foal check below do not.
        if (minecraft.screen != null) {
            return;
        }

        while (AdviserKeybinds.OPEN_MENU.get().consumeClick()) {
            minecraft.setScreen(new StableScreen(null));
        }

        while (AdviserKeybinds.ADD_HORSE.get().consumeClick()) {
            // A nearby-foal notice takes priority: if it handles the press, the ridden or targeted
            // horse is not looked up.
            if (NearbyFoalWatcher.tryAddNearbyFoal(minecraft)) {
                continue;
            }
            HorseFinder.findForNKey().ifPresentOrElse(horse -> minecraft.setScreen(new StableScreen(horse)), () -> {
                if (minecraft.player != null) {
                    minecraft.player.displayClientMessage(Component.literal("No horse selected."), true);
                }
            });
        }

        // Checked again because an H or N press above may have just opened a screen.
        if (minecraft.screen == null) {
            NearbyFoalWatcher.checkForNearbyFoal(minecraft);
        }
    }
}
