/*
 * Stand-in for NeoForge's ModConfigSpec: values defined by path with a default, read from the
 * config last set on the spec. A missing value, or one of the wrong type, reads as its default; a
 * number outside its range reads as the nearest bound.
 */
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.Config;

public class ModConfigSpec {
    private Config config = Config.inMemory();

    public void setConfig(Config config) {
        this.config = config;
    }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();

        public Builder comment(String comment) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(spec, path, defaultValue);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return new DoubleValue(spec, path, defaultValue, min, max);
        }

        public ModConfigSpec build() {
            return spec;
        }
    }

    public static class BooleanValue {
        private final ModConfigSpec spec;
        private final String path;
        private final boolean defaultValue;

        BooleanValue(ModConfigSpec spec, String path, boolean defaultValue) {
            this.spec = spec;
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public Boolean get() {
            return spec.config.get(path) instanceof Boolean value ? value : defaultValue;
        }
    }

    public static class DoubleValue {
        private final ModConfigSpec spec;
        private final String path;
        private final double defaultValue;
        private final double min;
        private final double max;

        DoubleValue(ModConfigSpec spec, String path, double defaultValue, double min, double max) {
            this.spec = spec;
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        public Double get() {
            return spec.config.get(path) instanceof Number value
                    ? Math.max(min, Math.min(max, value.doubleValue())) : defaultValue;
        }
    }
}
