/*
 * BetterCombatApi's selection rules, over ClassNodes read from the playerAnimator and Better Combat
 * stand-ins, and pal types built in the test.
 */
package net.beldavel.crampedness.compat.bettercombat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.beldavel.crampedness.compat.IntegrationVariant;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Checks which IntegrationVariant BetterCombatApi.select picks from the handlers it is offered,
 * over a map of ClassNodes. Before each test, five nodes are read from class files on the test
 * classpath and three pal types are built by type(), so every test starts from the full map. Tests
 * then remove classes, clear access flags, delete methods or move a method to a new superclass,
 * and compare the chosen variant, null, or the exception.
 */
class BetterCombatApiTest {
    private static final String ATTACK = "net/bettercombat/client/animation/PlayerAttackAnimatable";
    private static final String APPLIER = "dev/kosmx/playerAnim/impl/animation/AnimationApplier";
    private static final String PAL = "com/zigythebird/playeranim/";
    private static final String PAL_CONFIG = "com/zigythebird/playeranimcore/api/firstPerson/FirstPersonConfiguration";

    /**
     * Filled again before each test, since tests change the nodes in place.
     */
    private final Map<String, ClassNode> classes = new HashMap<>();

    @BeforeEach
    void read() throws IOException {
        for (String name : new String[] {ATTACK, "dev/kosmx/playerAnim/impl/IAnimatedPlayer", APPLIER,
                "dev/kosmx/playerAnim/api/firstPerson/FirstPersonMode",
                "dev/kosmx/playerAnim/api/firstPerson/FirstPersonConfiguration"}) {
            ClassNode node = new ClassNode();
            try (var bytes = getClass().getClassLoader().getResourceAsStream(name + ".class")) {
                // Flags 0 keep the method code and all attributes in the node.
                new ClassReader(bytes).accept(node, 0);
            }
            classes.put(name, node);
        }
        // An interface, so its methods come out abstract; its getter returns AvatarAnimManager,
        // built next, whose getter returns PAL_CONFIG, linking the three pal types.
        type(PAL + "accessors/IAvatarAnimationState", Opcodes.ACC_INTERFACE | Opcodes.ACC_ABSTRACT,
                "playerAnimLib$isFirstPersonPass ()Z", "playerAnimLib$getAnimManager ()L" + PAL + "animation/AvatarAnimManager;");
        type(PAL + "animation/AvatarAnimManager", 0, "getAvatar ()Lnet/minecraft/world/entity/Avatar;",
                "getFirstPersonConfiguration ()L" + PAL_CONFIG + ";");
        // Both item-visibility getters; one test removes the second to make "pal" unsupported.
        type(PAL_CONFIG, 0, "isShowRightItem ()Z", "isShowLeftItem ()Z");
    }

    /** A public type with public instance methods ("name descriptor"), abstract in an interface. */
    private ClassNode type(String name, int access, String... methods) {
        ClassNode node = new ClassNode();
        node.name = name;
        node.access = Opcodes.ACC_PUBLIC | access;
        node.superName = "java/lang/Object";
        for (String method : methods) {
            // Splits "name descriptor" on its one space: parts[0] is the method name, parts[1] the
            // descriptor.
            String[] parts = method.split(" ");
            // Only the ACC_ABSTRACT bit of the type's access is copied, so an interface gives
            // ACC_PUBLIC | ACC_ABSTRACT methods and a plain class gives public concrete ones.
            node.methods.add(new MethodNode(Opcodes.ACC_PUBLIC | (access & Opcodes.ACC_ABSTRACT), parts[0], parts[1], null, null));
        }
        classes.put(name, node);
        return node;
    }

    private IntegrationVariant select(String... handlers) throws Exception {
        return BetterCombatApi.select(Set.of(handlers), name -> {
            // An unknown name throws rather than returning null, which the removal case relies on.
            if (!classes.containsKey(name)) throw new ClassNotFoundException(name);
            return classes.get(name);
        });
    }

    @Test
    void betterCombatsAnimatableMustBeAPublicInterface() throws Exception {
        // With the animatable intact as an interface, "playeranimator" is chosen with only
        // EntityRenderDispatcherMixin.
        assertEquals(IntegrationVariant.of("playeranimator", "EntityRenderDispatcherMixin"), select("playeranimator"));
        // Clearing the interface bit makes it a class; then neither handler is chosen, even with
        // "pal" offered.
        classes.get(ATTACK).access &= ~Opcodes.ACC_INTERFACE;
        assertNull(select("playeranimator", "pal"));
        classes.remove(ATTACK);
        // A missing class propagates ClassNotFoundException instead of giving null.
        assertThrows(ClassNotFoundException.class, () -> select("playeranimator"));
    }

    @Test
    void playeranimatorWinsOverPalAndPalModernNamesTheVariant() throws Exception {
        // Precedence: "playeranimator" wins whenever offered; of the pal handlers, "pal-modern"
        // wins over "pal" when both are offered.
        assertEquals("playeranimator", select("playeranimator", "pal", "pal-modern").id());
        assertEquals("pal", select("pal").id());
        assertEquals("pal-modern", select("pal", "pal-modern").id());
        assertEquals("pal-modern", select("pal-modern").id());
        // Index 1 is isShowLeftItem, the second method added for PAL_CONFIG; without it "pal" is
        // refused.
        classes.get(PAL_CONFIG).methods.remove(1);
        assertNull(select("pal"));
    }

    @Test
    void aNonPublicOverrideHidesAPublicAncestor() throws Exception {
        ClassNode applier = classes.get(APPLIER);
        MethodNode getter = applier.methods.stream()
                .filter(m -> m.name.equals("getFirstPersonConfiguration")).findFirst().orElseThrow();
        // The getter moves to a new superclass, so it is found only by following superName.
        ClassNode base = type("test/Base", 0);
        base.methods.add(getter);
        applier.methods.remove(getter);
        applier.superName = base.name;
        assertEquals("playeranimator", select("playeranimator").id());

        // A protected method with the same name and descriptor in the subclass is found first and
        // is not public, so nothing is chosen.
        applier.methods.add(new MethodNode(Opcodes.ACC_PROTECTED, getter.name, getter.desc, null, null));
        assertNull(select("playeranimator"));
    }
}
