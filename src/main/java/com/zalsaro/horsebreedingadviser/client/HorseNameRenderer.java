/*
 * Listens to name tag rendering for every entity. For horses that the stable roster finds by UUID,
 * it replaces the tag text with the roster's display name in its resolved color and forces the tag
 * to draw.
 */
package com.zalsaro.horsebreedingadviser.client;

import com.zalsaro.horsebreedingadviser.AdviserConfig;
import com.zalsaro.horsebreedingadviser.HorseBreedingAdviser;
import com.zalsaro.horsebreedingadviser.HorseSnapshot;
import com.zalsaro.horsebreedingadviser.StableState;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.horse.Horse;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.util.TriState;

/**
 * Adds custom/default colored names above horses.
 */
@EventBusSubscriber(modid = HorseBreedingAdviser.MOD_ID, value = Dist.CLIENT)
public final class HorseNameRenderer {
    private HorseNameRenderer() {
    }

    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        // With labels off, the event is left untouched and vanilla name tags behave normally.
        if (!AdviserConfig.SHOW_HORSE_NAMES.get()) {
            return;
        }

        if (!(event.getEntity() instanceof Horse horse)) {
            return;
        }

        StableState.get().findByUuid(horse.getUUID())
                .ifPresent(snapshot -> renderName(event, snapshot));
    }

    private static void renderName(RenderNameTagEvent event, HorseSnapshot horse) {
        // A horse with a vanilla name tag keeps that tag unless the override setting is on.
        if (horse.hasVanillaNameTag() && !AdviserConfig.OVERRIDE_VANILLA_NAME_TAGS.get()) {
            return;
        }

        int color = horse.resolvedNameColor();
        event.setContent(Component.literal(horse.displayName()).withStyle(style -> style.withColor(color)));
        // Forcing TRUE makes the label draw even where the game would otherwise hide it, for
        // example on a horse without a custom name.
        event.setCanRender(TriState.TRUE);
    }
}
