/*
 * Holds the pose push and pop method names for three naming schemes, and rewrites descriptors and
 * the pose owner for INTERMEDIARY, so bytecode checks can match a target built under any of them.
 * poseScope uses BytecodeApi.callIndex to tell whether a method pushes a pose and later pops it.
 */
package net.beldavel.crampedness.compat;

import java.util.Map;

import org.objectweb.asm.tree.MethodNode;

public enum MinecraftNames {
    NAMED("pushPose", "popPose"),
    SRG("m_85836_", "m_85849_"),
    INTERMEDIARY("method_22903", "method_22909");

    public final String push;
    public final String pop;
    MinecraftNames(String push, String pop) { this.push = push; this.pop = pop; }

    /**
     * NAMED and SRG return the descriptor unchanged. For INTERMEDIARY each listed class reference
     * is rewritten; for example, "(Lcom/mojang/blaze3d/vertex/PoseStack;)V" becomes
     * "(Lnet/minecraft/class_4587;)V", and types missing from TYPES stay as they are.
     */
    public String descriptor(String named) {
        if (this != INTERMEDIARY) return named;
        for (var type : TYPES.entrySet()) {
            named = named.replace("L" + type.getKey() + ";",
                "Lnet/minecraft/" + type.getValue() + ";");
        }
        return named;
    }
    /**
     * Owner of the push and pop calls; SRG uses the same class path as NAMED.
     */
    public String pose() {
        return this == INTERMEDIARY
            ? "net/minecraft/class_4587" : "com/mojang/blaze3d/vertex/PoseStack";
    }

    /**
     * Only the first push and the first pop are compared: a push at index 5 and a pop at index 12
     * pass, but a method whose first pop comes before its first push fails even if a later pair
     * exists.
     */
    public boolean poseScope(MethodNode method) {
        int start = BytecodeApi.callIndex(method, pose(), push, "()V");
        int end = BytecodeApi.callIndex(method, pose(), pop, "()V");
        return start >= 0 && end > start;
    }

    /**
     * Several named types map to the same value, such as both PlayerModel paths, or
     * ResourceLocation and Identifier, so descriptors written with either name convert the same
     * way.
     */
    private static final Map<String, String> TYPES = Map.ofEntries(
        Map.entry("com/mojang/blaze3d/vertex/PoseStack", "class_4587"),
        Map.entry("net/minecraft/client/renderer/ItemInHandRenderer", "class_759"),
        Map.entry("net/minecraft/client/player/LocalPlayer", "class_746"),
        Map.entry("net/minecraft/client/player/AbstractClientPlayer", "class_742"),
        Map.entry("net/minecraft/client/renderer/MultiBufferSource", "class_4597"),
        Map.entry("net/minecraft/client/renderer/SubmitNodeCollector", "class_11659"),
        Map.entry("net/minecraft/client/model/PlayerModel", "class_591"),
        Map.entry("net/minecraft/client/model/player/PlayerModel", "class_591"),
        Map.entry("net/minecraft/client/model/geom/ModelPart", "class_630"),
        Map.entry("net/minecraft/client/renderer/entity/state/AvatarRenderState", "class_10055"),
        Map.entry("net/minecraft/world/entity/HumanoidArm", "class_1306"),
        Map.entry("net/minecraft/resources/ResourceLocation", "class_2960"),
        Map.entry("net/minecraft/resources/Identifier", "class_2960"),
        Map.entry("net/minecraft/world/item/ItemStack", "class_1799"),
        Map.entry("net/minecraft/world/item/ItemDisplayContext", "class_811"),
        Map.entry("net/minecraft/world/entity/player/Player", "class_1657"),
        Map.entry("net/minecraft/world/entity/Avatar", "class_11890"),
        Map.entry("net/minecraft/world/InteractionHand", "class_1268"),
        Map.entry("net/minecraft/client/Minecraft", "class_310"));
}
