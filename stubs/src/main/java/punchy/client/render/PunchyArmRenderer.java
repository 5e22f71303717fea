/*
 * Stand-in for Punchy's first-person arm renderer, in the "legacy" shape Crampedness supports:
 * renderFirstPersonInternal pushes a pose and renders both arms and both held items in it, and
 * renderArm and renderItemInHand each push, draw through the recording buffer and pop.
 */
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.boat.BoatPaddles;
import punchy.client.state.HandEquipStateMachine;

public final class PunchyArmRenderer {
    private PunchyArmRenderer() {
    }

    public static void renderFirstPersonInternal(ItemInHandRenderer renderer, LocalPlayer player,
                                                 float partialTick, PoseStack pose,
                                                 MultiBufferSource buffers, int light) {
        pose.pushPose();
        renderArm(null, player, HumanoidArm.LEFT, pose, buffers, light, null, false, partialTick);
        renderArm(null, player, HumanoidArm.RIGHT, pose, buffers, light, null, false, partialTick);
        renderItemInHand(renderer, null, player, HumanoidArm.LEFT, pose, buffers, light,
                new Matrix4f(), null, null, null, partialTick);
        renderItemInHand(renderer, null, player, HumanoidArm.RIGHT, pose, buffers, light,
                new Matrix4f(), null, null, null, partialTick);
        pose.popPose();
    }

    public static void renderArm(PlayerModel<?> model, AbstractClientPlayer player, HumanoidArm arm,
                                 PoseStack pose, MultiBufferSource buffers, int light,
                                 ResourceLocation skin, boolean translucent, float partialTick) {
        pose.pushPose();
        pose.translate(arm == HumanoidArm.RIGHT ? 0.4 : -0.4, -0.5, -0.6);
        buffers.draw(arm + " arm", pose);
        pose.popPose();
    }

    public static void renderItemInHand(ItemInHandRenderer renderer, PlayerModel<?> model,
                                        LocalPlayer player, HumanoidArm arm, PoseStack pose,
                                        MultiBufferSource buffers, int light, Matrix4f transform,
                                        ModelPart root, ModelPart item, ModelPart tip,
                                        float partialTick) {
        ItemStack held = arm == player.getMainArm()
                ? player.getMainHandItem() : HandEquipStateMachine.getVisualOffhandStack(player);
        ItemStack stack = PunchyAnimationManager.resolveRenderStack(player, arm, held);
        if (stack.isEmpty() || BoatPaddles.itemPutAway(player, arm)) {
            return;
        }
        pose.pushPose();
        pose.translate(arm == HumanoidArm.RIGHT ? 0.4 : -0.4, -0.4, -0.8);
        buffers.draw(arm + " item", pose);
        pose.popPose();
    }
}
