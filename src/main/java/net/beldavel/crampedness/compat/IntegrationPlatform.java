package net.beldavel.crampedness.compat;

import net.minecraftforge.fml.loading.LoadingModList;

public final class IntegrationPlatform {
    private IntegrationPlatform() {
    }

    /**
     * Version of the loaded mod with the given id, or null when no such mod is in the loading list.
     */
    public static String version(String modId) {
        return LoadingModList.getMods().stream()
                .filter(mod -> mod.getModId().equals(modId))
                .map(mod -> mod.getVersion().toString())
                .findFirst()
                .orElse(null);
    }
}
