package net.beldavel.crampedness.compat.punchy;

import net.minecraftforge.fml.loading.LoadingModList;

final class PunchyPlatform {
    private PunchyPlatform() {
    }

    /**
     * Version of the loaded mod with id "punchy", or null when no such mod is in the loading list.
     */
    static String version() {
        return LoadingModList.getMods().stream()
                .filter(mod -> mod.getModId().equals("punchy"))
                .map(mod -> mod.getVersion().toString())
                .findFirst()
                .orElse(null);
    }
}
