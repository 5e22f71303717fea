/*
 * Defines the client config spec: an on/off switch for moving held items and a strength multiplier
 * clamped to 0–2. The static block defines both values before calling build(), so SPEC holds both
 * once the class loads.
 * load reads a TOML file into SPEC, for a loader that does not do it itself.
 */
package net.beldavel.crampedness;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import java.nio.file.Path;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.DoubleValue STRENGTH;

    static {
        var builder = new ModConfigSpec.Builder();
        ENABLED = builder
            .comment("Move held items in both hands away from nearby blocks and entities in first person.")
            .define("enabled", true);
        STRENGTH = builder
            .comment("Visual effect multiplier. 0 disables movement; 1 is the default.")
            .defineInRange("strength", 1.0, 0.0, 2.0);
        SPEC = builder.build();
    }

    private Config() {
    }

    /**
     * A missing file reads as empty, so both values keep their defaults.
     */
    public static void load(Path file) {
        SPEC.setConfig(new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING));
    }
}
