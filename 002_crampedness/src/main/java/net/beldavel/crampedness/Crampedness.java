/*
 * Mod entry point; its constructor registers Config.SPEC as a client config, so the two hand
 * settings load on the client.
 */
package net.beldavel.crampedness;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod("crampedness")
public final class Crampedness {
    public static final String MODID = "crampedness";

    public Crampedness(ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, Config.SPEC);
    }
}
