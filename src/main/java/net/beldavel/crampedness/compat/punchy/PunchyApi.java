/*
 * Inspects Punchy's class bytecode to decide whether the installed build has the shapes
 * PunchyArmRendererMixin depends on. select tries the "legacy" then "submit" handler, if the
 * profile enables it, against every MinecraftNames mapping. matches builds that handler's
 * descriptors and then checks several things: the root, arm and item methods must scope the pose,
 * and the root must call arm and item twice each after its first push. The hand mixin must also
 * cancel vanilla arms at its head, and two public lookups must exist. Wrapper-aware helpers also
 * accept a method that delegates to an original$ body.
 */
package net.beldavel.crampedness.compat.punchy;

import java.io.IOException;
import java.util.Set;

import net.beldavel.crampedness.compat.BytecodeApi;
import net.beldavel.crampedness.compat.ClassSource;
import net.beldavel.crampedness.compat.IntegrationVariant;
import net.beldavel.crampedness.compat.MinecraftNames;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

final class PunchyApi {
    /**
     * Punchy classes are held as internal names, and Minecraft types as field descriptors, to
     * match call owners and assemble method descriptors.
     */
    private static final String RENDERER = "punchy/client/render/PunchyArmRenderer";
    private static final String HAND_MIXIN = "punchy/mixin/client/ItemInHandRendererMixin";
    private static final String REGISTRY = "punchy/client/api/ApiRegistry";
    private static final String CONFIG = "punchy/config/PunchyConfig";
    private static final String POSE = "Lcom/mojang/blaze3d/vertex/PoseStack;";
    private static final String HAND_RENDERER = "Lnet/minecraft/client/renderer/ItemInHandRenderer;";
    private static final String PLAYER = "Lnet/minecraft/client/player/LocalPlayer;";
    private static final String ARM = "Lnet/minecraft/world/entity/HumanoidArm;";
    private static final String STACK = "Lnet/minecraft/world/item/ItemStack;";
    private static final String PART = "Lnet/minecraft/client/model/geom/ModelPart;";

    private PunchyApi() {}

    /**
     * All four classes are read before any matching, so a failure from source.read propagates
     * instead of yielding null. The first handler in legacy, submit order that matches under any
     * mapping is returned.
     */
    static IntegrationVariant select(Set<String> handlers, ClassSource source) throws ClassNotFoundException, IOException {
        var renderer = source.read(RENDERER);
        var animation = source.read("punchy/client/animation/PunchyAnimationManager");
        var equip = source.read("punchy/client/state/HandEquipStateMachine");
        var hand = source.read(HAND_MIXIN);
        for (var handler : new String[] { "legacy", "submit" }) {
            if (!handlers.contains(handler)) continue;
            boolean submit = handler.equals("submit");
            for (var names : MinecraftNames.values())
                if (matches(renderer, animation, equip, hand, submit, names))
                    return IntegrationVariant.of(handler,
                            submit ? "submit.PunchyArmRendererMixin" : "PunchyArmRendererMixin");
        }
        return null;
    }

    private static boolean matches(ClassNode renderer, ClassNode animation, ClassNode equip,
                                   ClassNode hand, boolean submit, MinecraftNames names) {
        // The submit handler swaps in newer type names. For example, buffers becomes
        // "Lnet/minecraft/client/renderer/SubmitNodeCollector;" instead of the MultiBufferSource
        // descriptor, and the model moves under player/.
        var buffers = "Lnet/minecraft/client/renderer/" +
                (submit ? "SubmitNodeCollector" : "MultiBufferSource") + ";";
        var model = "Lnet/minecraft/client/model/" + (submit ? "player/" : "") + "PlayerModel;";
        var resource = "Lnet/minecraft/resources/" + (submit ? "Identifier" : "ResourceLocation") + ";";
        // The root entry point is named differently per handler; every descriptor goes through
        // names.descriptor for the mapping being tried.
        var rootName = submit ? "renderFirstPerson" : "renderFirstPersonInternal";
        var root = BytecodeApi.uniqueMethod(renderer, rootName, names.descriptor(
                "(Lnet/minecraft/client/renderer/ItemInHandRenderer;Lnet/minecraft/client/" +
                        "player/LocalPlayer;FLcom/mojang/blaze3d/vertex/PoseStack;" +
                        buffers + "I)V"), true);
        var arm = BytecodeApi.uniqueMethod(renderer, "renderArm", names.descriptor("(" + model +
                "Lnet/minecraft/client/player/AbstractClientPlayer;" +
                "Lnet/minecraft/world/entity/HumanoidArm;" +
                "Lcom/mojang/blaze3d/vertex/PoseStack;" +
                buffers + "I" + resource + "ZF)V"), true);
        // Only the submit form takes an AvatarRenderState between the model and the player.
        var item = BytecodeApi.uniqueMethod(renderer, "renderItemInHand", names.descriptor("(" +
                "Lnet/minecraft/client/renderer/ItemInHandRenderer;" + model +
                (submit ? "Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;" : "") +
                "Lnet/minecraft/client/player/LocalPlayer;" +
                "Lnet/minecraft/world/entity/HumanoidArm;" +
                "Lcom/mojang/blaze3d/vertex/PoseStack;" +
                buffers +
                "ILorg/joml/Matrix4f;" + PART + PART + PART + "F)V"), true);
        if (!names.poseScope(root) || !armScope(renderer, arm, names) ||
                !itemScope(renderer, item, names))
            return false;
        // The push call's index is the reference point. The root must call each of renderArm and
        // renderItemInHand exactly twice, and the signature-matched calls must sit after that
        // push, so they render inside the pushed pose.
        int capture = BytecodeApi.callIndex(root, names.pose(), names.push, "()V");
        long vanillaArms = BytecodeApi.calls(root, RENDERER, "renderArm");
        long vanillaItems = BytecodeApi.calls(root, RENDERER, "renderItemInHand");
        if (vanillaArms != 2L || vanillaItems != 2L ||
                BytecodeApi.callIndex(root, RENDERER, "renderArm", arm.desc) <= capture ||
                BytecodeApi.callIndex(root, RENDERER, "renderItemInHand", item.desc) <= capture)
            return false;
        var cancel = BytecodeApi.uniqueMethod(hand, "punchy$cancelVanillaArms",
                names.descriptor("(Lnet/minecraft/client/player/AbstractClientPlayer;FF" +
                        "Lnet/minecraft/world/InteractionHand;F" + STACK +
                        "F" + POSE + buffers + "ILorg/spongepowered/asm/mixin/" +
                        "injection/callback/CallbackInfo;)V"), false);
        // Punchy's animation manager and equip state machine must be public types, since
        // PunchyHandStrength calls them directly.
        if (!cancelsVanillaAtHead(hand, cancel) || !BytecodeApi.publicType(animation, false) ||
                !BytecodeApi.publicType(equip, false)) return false;
        // These are the two lookups PunchyHandStrength invokes, so a build lacking either public
        // signature is rejected.
        return BytecodeApi.publicMethod(animation, "resolveRenderStack", names.descriptor(
                "(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/" +
                        "world/entity/HumanoidArm;" + STACK + ")" + STACK), true)
                && BytecodeApi.publicMethod(equip, "getVisualOffhandStack", names.descriptor(
                "(Lnet/minecraft/client/player/LocalPlayer;)" + STACK), true);
    }

    /**
     * Accepts renderArm when it scopes the pose itself, or when it wraps an original$renderArm
     * body that does, drawing Minecraft hands once behind the registry gate.
     */
    private static boolean armScope(ClassNode renderer, MethodNode arm, MinecraftNames names) {
        if (arm == null) return false;
        if (names.poseScope(arm)) return true;
        var original = BytecodeApi.uniqueMethod(renderer, "original$renderArm", arm.desc, true);
        // The wrapper path needs a pose-scoping original$renderArm called exactly twice with a
        // matching signature, plus exactly one MinecraftHands.draw.
        if (!names.poseScope(original) || !delegatesTo(arm, RENDERER, original, 2) ||
                BytecodeApi.calls(arm, "punchy/client/render/MinecraftHands", "draw") != 1L)
            return false;
        // A no-arg minecraftHandsWanted gate is enough. Otherwise armsHidden must come first with
        // the two-argument gate after it: armsHidden at index 5 and the gate at 9 passes, while a
        // gate at 3 fails.
        if (staticCallIndex(arm, REGISTRY, "minecraftHandsWanted", "()Z") >= 0) return true;
        int hidden = staticCallIndex(arm, REGISTRY, "armsHidden", "()Z");
        return hidden >= 0 && staticCallIndex(arm, REGISTRY,
                "minecraftHandsWanted", "(Ljava/lang/Object;Z)Z") > hidden;
    }

    private static boolean itemScope(ClassNode renderer, MethodNode item, MinecraftNames names) {
        if (item == null) return false;
        // Without an original$ body the item method itself must scope the pose. With one, the
        // wrapper must call it once, in the order ArmLooks.hides, then
        // FishingLineAttachment.clear, then the body call.
        var body = BytecodeApi.uniqueMethod(renderer, "original$renderItemInHand", item.desc, true);
        if (body == null) return names.poseScope(item);
        if (!names.poseScope(body) || !delegatesTo(item, RENDERER, body, 1)) return false;
        int hides = staticCallIndex(item, "punchy/client/api/ArmLooks", "hides", "(Ljava/lang/Object;ZI)Z");
        int clear = staticCallIndex(item, "punchy/client/render/FishingLineAttachment", "clear", names.descriptor("(" + ARM + ")V"));
        // A missing call yields -1, so the strict ordering also proves every call is present.
        return hides >= 0 && clear > hides && BytecodeApi.callIndex(item, RENDERER, body.name, body.desc) > clear;
    }

    private static boolean cancelsVanillaAtHead(ClassNode hand, MethodNode cancel) {
        // A handler that cancels right at its head is accepted directly; otherwise it must at
        // least be cancellable there and wrap an original$ body.
        if (BytecodeApi.cancelsAtHead(cancel)) return true;
        if (!BytecodeApi.cancellableAtHead(cancel)) return false;
        var original = BytecodeApi.uniqueMethod(hand, "original$punchy$cancelVanillaArms", cancel.desc, false);
        // The wrapped body must be called once with its exact signature and must itself call
        // CallbackInfo.cancel.
        if (!delegatesTo(cancel, HAND_MIXIN, original, 1) || BytecodeApi.callIndex(original,
                "org/spongepowered/asm/mixin/injection/callback/CallbackInfo", "cancel", "()V") < 0)
            return false;
        int delegate = BytecodeApi.callIndex(cancel, HAND_MIXIN, original.name, original.desc);
        int leave = staticCallIndex(cancel, REGISTRY, "leftToMinecraft", "(Ljava/lang/Object;)Z");
        // Some gate has to run before the delegate. Either leftToMinecraft alone is enough, or
        // emptyHandVanilla followed by showEmptyOffhand, both ahead of the delegate call.
        if (leave >= 0 && leave < delegate) return true;
        int emptyHand = staticCallIndex(cancel, CONFIG, "emptyHandVanilla", "()Z");
        int offhand = staticCallIndex(cancel, CONFIG, "showEmptyOffhand", "()Z");
        return emptyHand >= 0 && offhand > emptyHand && offhand < delegate;
    }

    /**
     * Returns -1 unless the call exists and is INVOKESTATIC, so an instance method with the same
     * owner, name and descriptor does not count.
     */
    private static int staticCallIndex(MethodNode method, String owner, String name, String descriptor) {
        int index = BytecodeApi.callIndex(method, owner, name, descriptor);
        return index >= 0 && method.instructions.get(index).getOpcode() == Opcodes.INVOKESTATIC
                ? index : -1;
    }

    /** True when the wrapper calls the body exactly {@code count} times and never with a mismatched signature. */
    private static boolean delegatesTo(MethodNode wrapper, String owner, MethodNode body, int count) {
        if (body == null) return false;
        int actual = 0;
        // Any call sharing owner and name but differing in descriptor or static-ness fails at
        // once. With count 2, two matching calls plus one overload call still return false.
        boolean isStatic = (body.access & Opcodes.ACC_STATIC) != 0;
        for (var instruction : wrapper.instructions) {
            if (!(instruction instanceof MethodInsnNode call) ||
                    !call.owner.equals(owner) || !call.name.equals(body.name)) continue;
            if (!call.desc.equals(body.desc) || (call.getOpcode() == Opcodes.INVOKESTATIC) != isStatic)
                return false;
            actual++;
        }
        return actual == count;
    }
}
