/*
 * Static helpers over ASM class trees: finding methods by name and descriptor, testing public,
 * static, abstract and interface flags, walking superclasses through a ClassSource, locating
 * method calls in instruction lists, and reading Mixin @Inject annotations. Integration plugins
 * use them to decide from a target's bytecode whether its API has the shape a mixin expects. A
 * null method or annotation yields null, false, -1 or 0 instead of throwing, so checks can be
 * chained.
 */
package net.beldavel.crampedness.compat;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public final class BytecodeApi {
    private BytecodeApi() {}

    /**
     * Returns the first method whose name and descriptor both match, or null; overloads with other
     * descriptors are skipped.
     */
    public static MethodNode method(ClassNode owner, String name, String descriptor) {
        return owner.methods.stream()
            .filter(m -> m.name.equals(name) && m.desc.equals(descriptor))
            .findFirst().orElse(null);
    }

    /**
     * Returns the method only when its name is not overloaded: no match, or two same-named
     * methods, gives null even if one of them has the right descriptor. Masking both the static
     * and abstract bits and comparing the result to ACC_STATIC or 0 requires a non-abstract method
     * that is static exactly when staticMethod is set.
     */
    public static MethodNode uniqueMethod(ClassNode owner, String name,
                                          String descriptor, boolean staticMethod) {
        var methods = owner.methods.stream().filter(m -> m.name.equals(name)).toList();
        if (methods.size() != 1) return null;
        var method = methods.get(0);
        return method.desc.equals(descriptor)
                && (method.access & (Opcodes.ACC_STATIC | Opcodes.ACC_ABSTRACT))
                        == (staticMethod ? Opcodes.ACC_STATIC : 0)
            ? method : null;
    }

    /**
     * Requires ACC_PUBLIC, and ACC_INTERFACE exactly when interfaceType asks for it; for example,
     * a public interface checked with interfaceType false fails.
     */
    public static boolean publicType(ClassNode node, boolean interfaceType) {
        return (node.access & (Opcodes.ACC_PUBLIC | Opcodes.ACC_INTERFACE))
            == (Opcodes.ACC_PUBLIC | (interfaceType ? Opcodes.ACC_INTERFACE : 0));
    }

    public static boolean publicMethod(ClassNode owner, String name,
                                       String descriptor, boolean staticMethod) {
        var method = method(owner, name, descriptor);
        // Abstract methods only count when the owner is an interface.
        return method != null
            && (method.access & (Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC))
                == (Opcodes.ACC_PUBLIC | (staticMethod ? Opcodes.ACC_STATIC : 0))
            && ((method.access & Opcodes.ACC_ABSTRACT) == 0
                || (owner.access & Opcodes.ACC_INTERFACE) != 0);
    }

    /**
     * Walks the superclass chain from owner, using internal slash names, until java/lang/Object or
     * a class already visited. The first class that declares the method decides the result, so a
     * non-public override hides a public ancestor.
     */
    public static boolean inheritedMethod(ClassSource classes, String owner,
                                          String name, String descriptor)
            throws ClassNotFoundException, IOException {
        var visited = new HashSet<String>();
        while (owner != null && !owner.equals("java/lang/Object") && visited.add(owner)) {
            var node = classes.read(owner);
            if (method(node, name, descriptor) != null) {
                return publicMethod(node, name, descriptor, false);
            }
            owner = node.superName;
        }
        return false;
    }

    /**
     * The index counts every node in the list, labels and line numbers included, so it is only
     * meaningful when compared with another index from the same method, as poseScope does. A null
     * descriptor matches any call with that owner and name.
     */
    public static int callIndex(MethodNode method, String owner, String name, String descriptor) {
        if (method == null) return -1;
        int index = 0;
        for (var instruction : method.instructions) {
            if (instruction instanceof MethodInsnNode call
                    && call.owner.equals(owner)
                    && call.name.equals(name)
                    && (descriptor == null || call.desc.equals(descriptor))) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Counts every call to owner.name, whatever its descriptor.
     */
    public static long calls(MethodNode method, String owner, String name) {
        if (method == null) return 0;
        long count = 0;
        for (var instruction : method.instructions) {
            if (instruction instanceof MethodInsnNode call
                    && call.owner.equals(owner) && call.name.equals(name)) count++;
        }
        return count;
    }

    public static AnnotationNode annotation(List<AnnotationNode> annotations, String descriptor) {
        return annotations == null ? null : annotations.stream()
            .filter(a -> a.desc.equals(descriptor)).findFirst().orElse(null);
    }

    /**
     * ASM keeps annotation values as a flat list of alternating names and values, so keys sit at
     * even indexes and each value follows its key.
     */
    public static Object value(AnnotationNode node, String key) {
        for (int i = 0; node != null && node.values != null && i < node.values.size(); i += 2) {
            if (key.equals(node.values.get(i))) return node.values.get(i + 1);
        }
        return null;
    }

    /**
     * True only for a cancellable head injection whose body calls CallbackInfo.cancel() at least
     * once.
     */
    public static boolean cancelsAtHead(MethodNode method) {
        if (!cancellableAtHead(method)) return false;
        return callIndex(method,
            "org/spongepowered/asm/mixin/injection/callback/CallbackInfo",
            "cancel", "()V") >= 0;
    }

    public static boolean cancellableAtHead(MethodNode method) {
        if (method == null) return false;
        var inject = annotation(method.visibleAnnotations,
            "Lorg/spongepowered/asm/mixin/injection/Inject;");
        if (!Boolean.TRUE.equals(value(inject, "cancellable"))) return false;
        return value(inject, "at") instanceof List<?> points
            && points.size() == 1
            && points.get(0) instanceof AnnotationNode at
            && "HEAD".equals(value(at, "value"));
    }
}
