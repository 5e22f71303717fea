/*
 * The client config file reaches Config through both loaders' constructors, and an out-of-range
 * strength is not used as given.
 */
package net.beldavel.crampedness;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.ModContainer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test writes a real TOML file under a temporary game directory, runs one of the two
 * constructors, and reads the result back through Config's static values.
 */
class ConfigTest {
    @TempDir
    Path game;

    @AfterEach
    void restoreDefaults() {
        // Clearing gameDir and loading a path that is never written returns Config to its
        // defaults, so settings from one test cannot reach the next.
        System.clearProperty("gameDir");
        Config.load(game.resolve("absent.toml"));
    }

    private void writeConfig(String text) throws IOException {
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/crampedness-client.toml"), text);
        // The file goes to config/crampedness-client.toml under the game directory; setting
        // gameDir is what lets the no-argument constructor's config-directory lookup find it.
        System.setProperty("gameDir", game.toString());
    }

    @Test
    void bothConstructorsLoadTheClientConfigFile() throws IOException {
        writeConfig("enabled = false\nstrength = 1.5\n");

        new Crampedness();
        assertFalse(Config.ENABLED.get());
        assertEquals(1.5, Config.STRENGTH.get());

        // Loading an absent file in between sets ENABLED back to true, so the later assertions
        // prove the second constructor read the file again and did not just see the first one's
        // values.
        Config.load(game.resolve("absent.toml"));
        assertTrue(Config.ENABLED.get());

        new Crampedness(new ModContainer(Crampedness.MODID));
        assertFalse(Config.ENABLED.get());
        assertEquals(1.5, Config.STRENGTH.get());
    }

    @Test
    void anOutOfRangeStrengthStaysInRange() throws IOException {
        // Strength 5.0 is above the range the assertion below shows, 2.0 being the value it ends
        // at.
        writeConfig("strength = 5.0\n");
        new Crampedness(new ModContainer(Crampedness.MODID));
        assertEquals(2.0, Config.STRENGTH.get());
    }
}
