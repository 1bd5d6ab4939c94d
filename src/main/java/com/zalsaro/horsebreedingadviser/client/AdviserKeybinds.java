/*
 * Declares the adviser's two client key mappings, H to open the stable menu and N to add a horse,
 * under one shared category, and registers both when the mod bus fires RegisterKeyMappingsEvent.
 * Each mapping is wrapped in Lazy, so its KeyMapping is built only on the first get(), which the
 * registration handler triggers, and later callers receive that same instance.
 */
package com.zalsaro.horsebreedingadviser.client;

import com.zalsaro.horsebreedingadviser.HorseBreedingAdviser;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.util.Lazy;

@EventBusSubscriber(modid = HorseBreedingAdviser.MOD_ID, value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.MOD)
public final class AdviserKeybinds {
    public static final String CATEGORY = "key.categories.horsebreedingadviser";

    public static final Lazy<KeyMapping> OPEN_MENU = Lazy.of(() -> new KeyMapping(
            "key.horsebreedingadviser.open_menu",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_H,
            CATEGORY));

    public static final Lazy<KeyMapping> ADD_HORSE = Lazy.of(() -> new KeyMapping(
            "key.horsebreedingadviser.add_horse",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_N,
            CATEGORY));

    private AdviserKeybinds() {
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // Both mappings must be registered here, during this event, or the game never shows or
        // updates them.
        event.register(OPEN_MENU.get());
        event.register(ADD_HORSE.get());
    }
}
