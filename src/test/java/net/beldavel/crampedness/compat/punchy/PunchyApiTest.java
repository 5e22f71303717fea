/*
 * PunchyApi's shape rules, over ClassNodes read from the Punchy stand-in ("legacy" shape) and
 * reshaped in the test: the submit descriptors, the call counts, and the original$ wrapper forms.
 */
package net.beldavel.crampedness.compat.punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.beldavel.crampedness.compat.IntegrationVariant;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Checks which variant PunchyApi.select picks from Punchy renderer classes read from the test
 * classpath. These are remapped on read into a newer naming, or reshaped afterwards by editing
 * descriptors, removing calls or inserting wrapper methods. Each shape is a case the selection
 * accepts for one handler or refuses. Tests clear the map and read it again before each further
 * case, so edits from one case do not carry into the next.
 */
class PunchyApiTest {
    private static final String RENDERER = "punchy/client/render/PunchyArmRenderer";
    private static final Set<String> BOTH = Set.of("legacy", "submit");

    private final Map<String, ClassNode> classes = new HashMap<>();

    /**
     * The empty map keeps the classes as compiled; SimpleRemapper keys are internal type names, or
     * "owner.name" plus a descriptor for a method.
     */
    private void read(Map<String, String> renames) throws IOException {
        for (String name : new String[] {RENDERER, "punchy/client/animation/PunchyAnimationManager",
                "punchy/client/state/HandEquipStateMachine", "punchy/mixin/client/ItemInHandRendererMixin"}) {
            ClassNode node = new ClassNode();
            try (var bytes = getClass().getClassLoader().getResourceAsStream(name + ".class")) {
                new ClassReader(bytes).accept(new ClassRemapper(node, new SimpleRemapper(renames)), 0);
            }
            classes.put(name, node);
        }
    }

    private IntegrationVariant select(Set<String> handlers) throws Exception {
        return PunchyApi.select(handlers, classes::get);
    }

    /**
     * Returns the first method with that name; after wrap this is the wrapper, since the body was
     * renamed.
     */
    private MethodNode method(String name) {
        return classes.get(RENDERER).methods.stream().filter(m -> m.name.equals(name)).findFirst().orElseThrow();
    }

    /** Renames the method to original$<name> and puts in its place a static wrapper making these calls. */
    private void wrap(String name, String... calls) {
        MethodNode body = method(name);
        // The wrapper keeps the body's access and descriptor and starts with no instructions but
        // the calls added below.
        MethodNode wrapper = new MethodNode(body.access, name, body.desc, null, null);
        body.name = "original$" + name;
        InsnList instructions = wrapper.instructions;
        for (String call : calls) {
            String[] parts = call.split(" ");
            // A call with no third part takes the body's descriptor, as the calls to original$ do.
            instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, parts[0], parts[1],
                    parts.length > 2 ? parts[2] : body.desc));
        }
        classes.get(RENDERER).methods.add(wrapper);
    }

    @Test
    void eachHandlerMatchesOnlyItsOwnDescriptors() throws Exception {
        read(Map.of());
        // As compiled, the classes fit "legacy" only.
        assertEquals(IntegrationVariant.of("legacy", "PunchyArmRendererMixin"), select(BOTH));
        assertNull(select(Set.of("submit")));

        classes.clear();
        // Renames three types and renderFirstPersonInternal to renderFirstPerson, giving the
        // "submit" shape.
        read(Map.of("net/minecraft/client/renderer/MultiBufferSource", "net/minecraft/client/renderer/SubmitNodeCollector",
                "net/minecraft/client/model/PlayerModel", "net/minecraft/client/model/player/PlayerModel",
                "net/minecraft/resources/ResourceLocation", "net/minecraft/resources/Identifier",
                RENDERER + ".renderFirstPersonInternal(Lnet/minecraft/client/renderer/ItemInHandRenderer;"
                        + "Lnet/minecraft/client/player/LocalPlayer;FLcom/mojang/blaze3d/vertex/PoseStack;"
                        + "Lnet/minecraft/client/renderer/MultiBufferSource;I)V", "renderFirstPerson"));
        String model = "Lnet/minecraft/client/model/player/PlayerModel;";
        String state = model + "Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;";
        // Adds an AvatarRenderState after the model in renderItemInHand's descriptor and in
        // renderFirstPerson's calls to it, so the call still matches the declaration.
        method("renderItemInHand").desc = method("renderItemInHand").desc.replace(model, state);
        method("renderFirstPerson").instructions.forEach(instruction -> {
            if (instruction instanceof MethodInsnNode call && call.name.equals("renderItemInHand")) {
                call.desc = call.desc.replace(model, state);
            }
        });
        // The "submit" variant's mixin is in the submit subpackage; this shape is refused for
        // "legacy".
        assertEquals(IntegrationVariant.of("submit", "submit.PunchyArmRendererMixin"), select(BOTH));
        assertNull(select(Set.of("legacy")));
    }

    @Test
    void theRootMustRenderEachArmAndItemTwice() throws Exception {
        read(Map.of());
        var root = method("renderFirstPersonInternal").instructions;
        for (var instruction : root) {
            if (instruction instanceof MethodInsnNode call && call.name.equals("renderArm")) {
                // Removing the first renderArm call leaves one, and the root needs two of each.
                root.remove(call);
                break;
            }
        }
        assertNull(select(BOTH));
    }

    @Test
    void wrappersPassOnlyWithTheirGatesAndCallsInOrder() throws Exception {
        String registry = "punchy/client/api/ApiRegistry ";
        String original = RENDERER + " original$renderArm";
        String draw = "punchy/client/render/MinecraftHands draw ()V";
        read(Map.of());
        // The accepted order: armsHidden, original body, minecraftHandsWanted, original body
        // again, then draw.
        wrap("renderArm", registry + "armsHidden ()Z", original,
                registry + "minecraftHandsWanted (Ljava/lang/Object;Z)Z", original, draw);
        assertEquals("legacy", select(BOTH).id());
        classes.clear();
        read(Map.of());
        // The same calls with the two gates swapped and both originals together are refused.
        wrap("renderArm", registry + "minecraftHandsWanted (Ljava/lang/Object;Z)Z", registry + "armsHidden ()Z",
                original, original, draw);
        assertNull(select(BOTH));

        String hides = "punchy/client/api/ArmLooks hides (Ljava/lang/Object;ZI)Z";
        String clear = "punchy/client/render/FishingLineAttachment clear (Lnet/minecraft/world/entity/HumanoidArm;)V";
        String body = RENDERER + " original$renderItemInHand";
        classes.clear();
        read(Map.of());
        // hides before clear, then the body, is accepted; the reverse order of the first two is
        // refused.
        wrap("renderItemInHand", hides, clear, body);
        assertEquals("legacy", select(BOTH).id());
        classes.clear();
        read(Map.of());
        wrap("renderItemInHand", clear, hides, body);
        assertNull(select(BOTH));
    }
}
