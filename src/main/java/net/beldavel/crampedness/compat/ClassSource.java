/*
 * Supplies ASM class trees by internal name. cached() wraps a source so that repeated lookups of
 * one name reuse the first result for as long as that wrapper lives.
 */
package net.beldavel.crampedness.compat;

import java.io.IOException;
import java.util.HashMap;

import org.objectweb.asm.tree.ClassNode;

@FunctionalInterface
public interface ClassSource {
    ClassNode read(String internalName) throws ClassNotFoundException, IOException;

    default ClassSource cached() {
        var cache = new HashMap<String, ClassNode>();
        return name -> {
            var node = cache.get(name);
            // A failing read throws before put, so nothing is cached for that name.
            if (node == null) {
                node = read(name);
                cache.put(name, node);
            }
            return node;
        };
    }
}
