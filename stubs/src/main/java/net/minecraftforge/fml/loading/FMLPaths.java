/*
 * Stand-in for the loader's game paths. The game directory is the working directory, or the one
 * the system property "gameDir" names; the config directory is its "config" folder.
 */
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Path.of(System.getProperty("gameDir", ".")).resolve("config");
    }
}
