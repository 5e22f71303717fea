/*
 * The integration plugins' shared rules, through IntegrationMixinPlugin's own hooks, and
 * IntegrationProfile's failures.
 */
package net.beldavel.crampedness.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.tree.ClassNode;

/**
 * Tests IntegrationMixinPlugin through a Plugin subclass whose overrides read plain fields: mod
 * versions, required dependencies, the variant select returns and a failure for class reads. A
 * test sets those fields, then calls load, which runs onLoad with the mixin package "a.mixin";
 * after that, shouldApplyMixin and postApply answer from the result of that load. info and warn
 * append prefixed lines to logs, so each test can compare the exact messages and their count. The
 * last test calls IntegrationProfile.load directly with the names "absent" and "blank".
 */
class IntegrationPluginTest {
    /**
     * The disabled warning up to its reason: each failure case appends its own reason and a
     * closing ")" to this prefix.
     */
    private static final String DISABLED = "warn Crampedness 9.9: detected Mod 1.2; integration disabled (";

    /**
     * Each override reads one field, so a test changes one step of loading by setting that field
     * before load.
     */
    private static final class Plugin extends IntegrationMixinPlugin {
        final List<String> logs = new ArrayList<>();
        /**
         * A mutable HashMap so a test can clear it; version then returns null for "mod", because
         * HashMap.get gives null for a missing key.
         */
        final Map<String, String> versions = new HashMap<>(Map.of("mod", "1.2"));
        /**
         * Passed into the profile; with "dep" listed and no version for it, loading warns "missing
         * dependency dep".
         */
        List<String> required = List.of();
        /**
         * The default variant's id "one" is in the profile's handler set, and its mixins "A" and
         * "b.B" are the two that should apply.
         */
        IntegrationVariant variant = IntegrationVariant.of("one", "A", "b.B");
        /**
         * When set, readClass throws it, and its message follows "cannot inspect API: " in the
         * warning.
         */
        IOException failure;

        Plugin() {
            super("it");
        }

        Plugin load() {
            onLoad("a.mixin");
            return this;
        }

        @Override
        protected IntegrationVariant select(IntegrationProfile profile, ClassSource classes)
                throws ClassNotFoundException, IOException {
            // Reads a class before returning, so a failure set in readClass reaches the plugin
            // while it selects.
            classes.read("x/Y");
            return variant;
        }

        @Override
        protected IntegrationProfile loadProfile() {
            // The profile lists only handler "one", and its name "Mod" and "9.9" appear in every
            // log line checked.
            return new IntegrationProfile("mod", "Mod", "9.9", Set.of("one"), required);
        }

        @Override
        protected String version(String modId) {
            return versions.get(modId);
        }

        @Override
        protected ClassNode readClass(String name) throws IOException {
            if (failure != null) throw failure;
            return new ClassNode();
        }

        @Override
        protected void info(String message) {
            logs.add("info " + message);
        }

        @Override
        protected void warn(String message) {
            logs.add("warn " + message);
        }
    }

    @Test
    void onlyTheChosenMixinsInThePackageApplyAndSuccessIsLoggedOnceAfterTheLast() {
        Plugin plugin = new Plugin().load();
        // Mixin names are matched inside the "a.mixin." package: "a.mixinx.A" shares the text but
        // not the dot, so it is refused like "other.A".
        assertTrue(plugin.shouldApplyMixin("T", "a.mixin.A"));
        assertTrue(plugin.shouldApplyMixin("T", "a.mixin.b.B"));
        assertFalse(plugin.shouldApplyMixin("T", "a.mixin.C"));
        assertFalse(plugin.shouldApplyMixin("T", "a.mixinx.A"));
        assertFalse(plugin.shouldApplyMixin("T", "other.A"));

        // Applying "A" or an unchosen "C" logs nothing; success is logged only once "b.B", the
        // last chosen mixin, is applied, and a second "b.B" adds no second line.
        plugin.postApply("T", null, "a.mixin.A", null);
        plugin.postApply("T", null, "a.mixin.C", null);
        assertEquals(List.of(), plugin.logs);
        plugin.postApply("T", null, "a.mixin.b.B", null);
        plugin.postApply("T", null, "a.mixin.b.B", null);
        assertEquals(List.of("info Crampedness 9.9: detected Mod 1.2; integration it/one enabled"), plugin.logs);
    }

    @Test
    void aMissingModDisablesSilentlyAndEachFailureDisablesWithOneWarning() {
        // With no version for "mod", nothing applies and nothing is logged: an absent mod is not a
        // failure.
        Plugin absent = new Plugin();
        absent.versions.clear();
        assertFalse(absent.load().shouldApplyMixin("T", "a.mixin.A"));
        assertEquals(List.of(), absent.logs);

        Plugin dependency = new Plugin();
        dependency.required = List.of("dep");
        Plugin unreadable = new Plugin();
        unreadable.failure = new IOException("no bytes");
        Plugin unsupported = new Plugin();
        unsupported.variant = null;
        // Plugin does not override equals, so the three instances are distinct keys; each case
        // runs on its own plugin, so forEach's order does not matter.
        Map<Plugin, String> reasons = Map.of(dependency, "missing dependency dep",
                unreadable, "cannot inspect API: no bytes", unsupported, "unsupported API");
        reasons.forEach((plugin, reason) -> {
            plugin.load();
            // Both chosen mixins are refused, so one failure turns off the whole variant, with
            // exactly one warning.
            assertFalse(plugin.shouldApplyMixin("T", "a.mixin.A"));
            assertFalse(plugin.shouldApplyMixin("T", "a.mixin.b.B"));
            assertEquals(List.of(DISABLED + reason + ")"), plugin.logs);
        });
    }

    @Test
    void aChosenHandlerTheProfileDoesNotListThrows() {
        Plugin plugin = new Plugin();
        // Handler "two" is not in the profile's set {"one"}, so this throws instead of warning.
        plugin.variant = IntegrationVariant.of("two", "A");
        // The lambda covers both load and shouldApplyMixin, so the test passes whichever of them
        // throws.
        assertThrows(IllegalStateException.class, () -> plugin.load().shouldApplyMixin("T", "a.mixin.A"));
    }

    @Test
    void aMissingProfileOrABlankRequiredKeyThrows() {
        assertThrows(IllegalStateException.class, () -> IntegrationProfile.load("absent"));
        // The message names the first missing key, "name".
        var blank = assertThrows(IllegalStateException.class, () -> IntegrationProfile.load("blank"));
        assertEquals("Missing integration property: name", blank.getMessage());
    }
}
