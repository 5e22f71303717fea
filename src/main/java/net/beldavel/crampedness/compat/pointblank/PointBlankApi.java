/*
 * Checks Point Blank's classes by bytecode and picks the integration variant whose required hooks
 * are present. select always reads the gun item and client state classes. It reads the gun
 * renderer and the mod's hand-rendering mixin only for the old or current handlers. For each
 * MinecraftNames value it requires aimingApi. vanilla needs nothing more, while old and current
 * also need captureApi on the hand mixin and rendererApi on the matching renderer lambda.
 */
package net.beldavel.crampedness.compat.pointblank;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import net.beldavel.crampedness.compat.BytecodeApi;
import net.beldavel.crampedness.compat.ClassSource;
import net.beldavel.crampedness.compat.IntegrationVariant;
import net.beldavel.crampedness.compat.MinecraftNames;

import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

final class PointBlankApi {
    private static final String ROOT = "com/vicmatskiv/pointblank/";
    private static final String POSE = "Lcom/mojang/blaze3d/vertex/PoseStack;";

    private PointBlankApi() {
    }

    static IntegrationVariant select(Set<String> handlers, ClassSource source)
            throws ClassNotFoundException, IOException {
        ClassNode gun = source.read(ROOT + "item/GunItem");
        ClassNode state = source.read(ROOT + "client/GunClientState");
        // When neither legacy handler is listed, the renderer and hand mixin classes are not read
        // and those nodes stay null.
        boolean legacy = handlers.contains("old") || handlers.contains("current");
        ClassNode renderer = legacy ? source.read(ROOT + "client/render/GunItemRenderer") : null;
        ClassNode handMixin = legacy ? source.read(ROOT + "mixin/ItemInHandRendererMixin") : null;
        for (MinecraftNames names : MinecraftNames.values()) {
            if (aimingApi(gun, state, names)) {
                // vanilla is returned before any legacy handler is tried, so it wins whenever it
                // is listed and the aiming checks pass.
                if (handlers.contains("vanilla"))
                    return IntegrationVariant.of("vanilla", "GunItemMixin");
                if (legacy && captureApi(handMixin, names))
                    for (String handler : new String[]{"old", "current"})
                        if (handlers.contains(handler) && rendererApi(renderer, names, handler.equals("current")))
                            return IntegrationVariant.of(handler, "GunItemMixin",
                                    "HandCaptureMixin", handler.equals("old")
                                            ? "GunItemRendererOldMixin" : "GunItemRendererCurrentMixin");
            }
        }
        return null;
    }

    private static boolean aimingApi(ClassNode gun, ClassNode state, MinecraftNames names) {
        String stack = names.descriptor("Lnet/minecraft/world/item/ItemStack;");
        return BytecodeApi.publicType(gun, false)
                && BytecodeApi.publicType(state, false)
                && BytecodeApi.publicMethod(gun, "getItemStackId", "(" + stack + ")Ljava/util/UUID;", true)
                && BytecodeApi.publicMethod(gun, "isAiming", "(" + stack + ")Z", true)
                && BytecodeApi.publicMethod(state, "getState",
                "(Ljava/util/UUID;)Lcom/vicmatskiv/pointblank/client/GunClientState;", true)
                && BytecodeApi.publicMethod(state, "isAiming", "()Z", false);
    }

    private static boolean rendererApi(ClassNode owner, MinecraftNames names, boolean current) {
        String descriptor = "(Lcom/vicmatskiv/pointblank/client/render/HierarchicalRenderContext;"
                + "Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;"
                + "Lnet/minecraft/world/item/ItemDisplayContext;" + POSE
                + "Lnet/minecraft/client/renderer/MultiBufferSource;"
                + (current ? "Lnet/minecraft/client/Minecraft;" : "")
                + "II)V";
        MethodNode method = BytecodeApi.uniqueMethod(owner, "lambda$renderByItem$0",
                names.descriptor(descriptor), false);
        // Each index is a call position in the lambda. push >= 0 rules out a missing push, and the
        // chain push < align < pop requires the alignment call to sit strictly between the push
        // and the pop. For example, positions 3, 7 and 12 pass, while an align at 2 fails.
        int push = BytecodeApi.callIndex(method, names.pose(), names.push, "()V");
        int align = BytecodeApi.callIndex(method, owner.name, "adjustFirstPersonPose", null);
        int pop = BytecodeApi.callIndex(method, names.pose(), names.pop, "()V");
        // A second push call anywhere in the lambda also rejects the renderer.
        return BytecodeApi.calls(method, names.pose(), names.push) == 1
                && push >= 0 && push < align && align < pop;
    }

    private static boolean captureApi(ClassNode mixin, MinecraftNames names) {
        // @Mixin has class retention, so it is stored among the invisible annotations rather than
        // the visible ones.
        AnnotationNode declaration = BytecodeApi.annotation(mixin.invisibleAnnotations,
                "Lorg/spongepowered/asm/mixin/Mixin;");
        if (declaration == null)
            return false;
        Object priority = BytecodeApi.value(declaration, "priority");
        // A declared priority of 900 or lower rejects the mixin, so 1000 passes and 900 fails. A
        // value that is not an Integer skips this check.
        if (priority instanceof Integer number && number <= 900)
            return false;
        String descriptor = "(Lnet/minecraft/client/player/AbstractClientPlayer;FF"
                + "Lnet/minecraft/world/InteractionHand;FLnet/minecraft/world/item/ItemStack;F" + POSE
                + "Lnet/minecraft/client/renderer/MultiBufferSource;I"
                + "Lorg/spongepowered/asm/mixin/injection/callback/CallbackInfo;)V";
        MethodNode method = BytecodeApi.uniqueMethod(mixin, "onRenderArmWithItem",
                names.descriptor(descriptor), false);
        if (!BytecodeApi.cancelsAtHead(method))
            return false;
        AnnotationNode inject = BytecodeApi.annotation(method.visibleAnnotations,
                "Lorg/spongepowered/asm/mixin/injection/Inject;");
        // The Inject target list must be exactly the single name renderArmWithItem; extra targets
        // or a different name fail.
        return List.of("renderArmWithItem").equals(BytecodeApi.value(inject, "method"));
    }
}
