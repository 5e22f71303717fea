/*
 * Loads an integration's settings from the classpath resource /crampedness.<id>.properties: the
 * mod id, display name, version label, allowed handler ids and optional required mods. A missing
 * resource, an unreadable stream or a blank required key throws IllegalStateException.
 */
package net.beldavel.crampedness.compat;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

public record IntegrationProfile(String modId, String name, String crampednessVersion,
                                 Set<String> handlers, List<String> requiredMods) {
    /**
     * Both collections are copied into immutable ones, so the record never shares the caller's
     * collections.
     */
    public IntegrationProfile {
        handlers = Set.copyOf(handlers);
        requiredMods = List.copyOf(requiredMods);
    }

    public static IntegrationProfile load(String id) {
        String resource = "/crampedness." + id + ".properties";
        Properties values = new Properties();
        try (var stream = IntegrationProfile.class.getResourceAsStream(resource)) {
            if (stream == null) throw new IllegalStateException("Missing integration profile: " + resource);
            values.load(stream);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read integration profile: " + resource, exception);
        }
        return new IntegrationProfile(
            required(values, "modId"),
            required(values, "name"),
            required(values, "crampednessVersion"),
            split(required(values, "handlers")),
            List.copyOf(split(values.getProperty("requiredMod", ""))));
    }

    /**
     * For example, " a, ,b,a " yields {a, b}; an empty string yields an empty set because its
     * single empty piece is filtered out.
     */
    private static Set<String> split(String value) {
        return Arrays.stream(value.split(","))
            .map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toSet());
    }

    /**
     * A whitespace-only value counts as missing; a present value is returned untrimmed.
     */
    private static String required(Properties values, String key) {
        var value = values.getProperty(key);
        if (value == null || value.isBlank()) {
            throw new IllegalStateException("Missing integration property: " + key);
        }
        return value;
    }
}
