/*
 * Loads only on the client distribution and registers AdviserConfig.SPEC as a client config file
 * named horsebreedingadviser-client.toml, which fills the config handles other classes read.
 */
package com.zalsaro.horsebreedingadviser;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod(value = HorseBreedingAdviser.MOD_ID, dist = Dist.CLIENT)
public final class HorseBreedingAdviser {
    public static final String MOD_ID = "horsebreedingadviser";

    public HorseBreedingAdviser(IEventBus modBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.CLIENT, AdviserConfig.SPEC, "horsebreedingadviser-client.toml");
    }
}
