/*
 * Stand-in for NeoForge's ModContainer, the loader's handle on one mod. registerConfig does the
 * loader's part at once: it reads <config dir>/<modid>-<type>.toml into the spec (a missing file
 * reads as empty, so the spec keeps its defaults).
 */
package net.neoforged.fml;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import java.util.Locale;

import net.minecraftforge.fml.loading.FMLPaths;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        var file = FMLPaths.CONFIGDIR.get()
                .resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
        spec.setConfig(new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING));
    }
}
