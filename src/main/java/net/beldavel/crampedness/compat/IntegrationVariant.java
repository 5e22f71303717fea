/*
 * Names one supported API shape of an integration and the mixin names, relative to the mixin
 * package, to apply for it; a blank id or an empty mixin set is rejected.
 */
package net.beldavel.crampedness.compat;

import java.util.Set;

public record IntegrationVariant(String id, Set<String> mixins) {
    public IntegrationVariant {
        if (id == null || id.isBlank() || mixins.isEmpty()) {
            throw new IllegalArgumentException("Empty integration variant");
        }
        mixins = Set.copyOf(mixins);
    }

    /**
     * Set.of throws on duplicate mixin names.
     */
    public static IntegrationVariant of(String id, String... mixins) {
        return new IntegrationVariant(id, Set.of(mixins));
    }
}
