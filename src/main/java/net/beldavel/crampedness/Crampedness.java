/*
 * Mod entry point for both loaders. The NeoForge constructor registers Config.SPEC as a client
 * config, so the two hand settings load on the client; the Forge constructor reads the client
 * config file from the game's config directory itself.
 */
package net.beldavel.crampedness;

import net.minecraftforge.fml.loading.FMLPaths;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod("crampedness")
@net.minecraftforge.fml.common.Mod(Crampedness.MODID)
public final class Crampedness {
    public static final String MODID = "crampedness";

    public Crampedness() {
        // Reads the client config file from the game's config directory when the mod is
        // constructed.
        Config.load(FMLPaths.CONFIGDIR.get().resolve(MODID + "-client.toml"));
    }

    public Crampedness(ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, Config.SPEC);
    }
}
