/*
 * Stand-in for NeoForge's ModConfig: only its types, which name the config file's suffix.
 */
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        CLIENT
    }
}
