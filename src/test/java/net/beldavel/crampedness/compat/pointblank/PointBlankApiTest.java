/*
 * PointBlankApi's selection rules, over ClassNodes read from the Point Blank stand-in ("old" shape)
 * and changed in the test.
 */
package net.beldavel.crampedness.compat.pointblank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.beldavel.crampedness.compat.BytecodeApi;
import net.beldavel.crampedness.compat.IntegrationVariant;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

class PointBlankApiTest {
    private static final String ROOT = "com/vicmatskiv/pointblank/";
    private static final String RENDERER = ROOT + "client/render/GunItemRenderer";
    private static final String HAND = ROOT + "mixin/ItemInHandRendererMixin";
    /**
     * The handlers offered without "vanilla", so the lambda's shape decides.
     */
    private static final Set<String> LEGACY = Set.of("old", "current");

    private final Map<String, ClassNode> classes = new HashMap<>();

    @BeforeEach
    void read() throws IOException {
        for (String name : new String[] {ROOT + "item/GunItem", ROOT + "client/GunClientState", RENDERER, HAND}) {
            ClassNode node = new ClassNode();
            try (var bytes = getClass().getClassLoader().getResourceAsStream(name + ".class")) {
                new ClassReader(bytes).accept(node, 0);
            }
            classes.put(name, node);
        }
    }

    private IntegrationVariant select(Set<String> handlers) throws Exception {
        // Map.get returns null for an unknown name, unlike a lookup that throws.
        return PointBlankApi.select(handlers, classes::get);
    }

    /**
     * Looked up again on each call, since read() replaces the renderer node.
     */
    private MethodNode lambda() {
        return classes.get(RENDERER).methods.stream()
                .filter(m -> m.name.equals("lambda$renderByItem$0")).findFirst().orElseThrow();
    }

    private MethodInsnNode poseCall(String name) {
        return new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "com/mojang/blaze3d/vertex/PoseStack", name, "()V");
    }

    @Test
    void vanillaWinsWhenListedAndTheLambdaDescriptorPicksOldOrCurrent() throws Exception {
        // "vanilla" wins when offered, with only GunItemMixin.
        assertEquals(IntegrationVariant.of("vanilla", "GunItemMixin"), select(Set.of("vanilla", "old", "current")));
        // The lambda as compiled ends "II)V", which picks "old"; offering only "current" then
        // gives null.
        assertEquals(IntegrationVariant.of("old", "GunItemMixin", "HandCaptureMixin", "GunItemRendererOldMixin"),
                select(LEGACY));
        assertNull(select(Set.of("current")));

        // A Minecraft parameter before the two trailing ints turns the same class into the
        // "current" shape.
        lambda().desc = lambda().desc.replace("II)V", "Lnet/minecraft/client/Minecraft;II)V");
        assertEquals(IntegrationVariant.of("current", "GunItemMixin", "HandCaptureMixin",
                "GunItemRendererCurrentMixin"), select(LEGACY));
    }

    @Test
    void aSecondPushOrTheAlignCallOutsideThePushedPoseRejects() throws Exception {
        // A second pushPose at the end of the lambda is refused.
        lambda().instructions.add(poseCall("pushPose"));
        assertNull(select(LEGACY));

        // A fresh read drops the extra push; the align call is then put first, before any push.
        read();
        lambda().instructions.insert(new MethodInsnNode(Opcodes.INVOKESPECIAL, RENDERER, "adjustFirstPersonPose", "()V"));
        assertNull(select(LEGACY));
    }

    @Test
    void theHandMixinMustRunAfterTheCaptureAndTargetOnlyRenderArmWithItem() throws Exception {
        // AnnotationNode.values alternates names and values, so adding "priority", 900 sets that
        // element on @Mixin; this priority is refused.
        AnnotationNode mixin = BytecodeApi.annotation(classes.get(HAND).invisibleAnnotations,
                "Lorg/spongepowered/asm/mixin/Mixin;");
        mixin.values.addAll(List.of("priority", 900));
        assertNull(select(LEGACY));

        read();
        MethodNode handler = classes.get(HAND).methods.stream()
                .filter(m -> m.name.equals("onRenderArmWithItem")).findFirst().orElseThrow();
        AnnotationNode inject = BytecodeApi.annotation(handler.visibleAnnotations,
                "Lorg/spongepowered/asm/mixin/injection/Inject;");
        // The value after "method" is replaced with two targets; an extra target besides
        // renderArmWithItem is refused.
        inject.values.set(inject.values.indexOf("method") + 1, List.of("renderArmWithItem", "renderItem"));
        assertNull(select(LEGACY));
    }
}
