/*
 * Stand-in for the loader's list of installed mods: every mod that a META-INF/mods.toml on the
 * class path lists, with its id and version.
 */
package net.minecraftforge.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LoadingModList {
    private LoadingModList() {
    }

    /**
     * Static here, where the loader's getMods is an instance method reached through
     * LoadingModList.get().
     */
    public static List<ModInfo> getMods() {
        List<ModInfo> mods = new ArrayList<>();
        try {
            for (URL file : Collections.list(LoadingModList.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                List<Config> listed = new TomlParser().parse(file).get("mods");
                for (Config mod : listed) {
                    mods.add(new ModInfo(mod.get("modId"), mod.get("version")));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return mods;
    }

    public static final class ModInfo {
        private final String modId;
        private final String version;

        ModInfo(String modId, String version) {
            this.modId = modId;
            this.version = version;
        }

        public String getModId() {
            return modId;
        }

        /**
         * A String here; the loader's ModInfo returns an ArtifactVersion.
         */
        public String getVersion() {
            return version;
        }
    }
}
