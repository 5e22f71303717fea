package net.beldavel.crampedness;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod(Crampedness.MODID)
public final class Crampedness {
    public static final String MODID = "crampedness";

    public Crampedness() {
        // Reads the client config file from the game's config directory when the mod is
        // constructed.
        Config.load(FMLPaths.CONFIGDIR.get().resolve(MODID + "-client.toml"));
    }
}
