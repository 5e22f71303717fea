/*
 * Shifts first-person arms and held items per side inside a renderer that is found by class name.
 * Each call of renderFirstPersonInternal clears both sides. It then captures the pose stack just
 * after its first push, together with a per-arm strength from PunchyHandStrength. Later renderArm
 * and renderItemInHand calls push the pose, apply their side's captured state, and pop it on
 * return. The two static fields are the only state, shared by every call.
 */
package net.beldavel.crampedness.compat.punchy.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.beldavel.crampedness.compat.punchy.PunchyHandStrength;
import net.beldavel.crampedness.compat.render.CameraSpaceRetraction;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "punchy.client.render.PunchyArmRenderer", remap = false)
abstract class PunchyArmRendererMixin {

    @Unique private static final CameraSpaceRetraction left = new CameraSpaceRetraction();
    @Unique private static final CameraSpaceRetraction right = new CameraSpaceRetraction();

    /**
     * Clearing at both entry and exit keeps state captured in one frame from reaching arm or item
     * renders made outside it.
     */
    @Inject(method = "renderFirstPersonInternal", at = {@At("HEAD"), @At("RETURN")})
    private static void clearFrame(ItemInHandRenderer unused, LocalPlayer player, float partialTick, PoseStack pose, MultiBufferSource buffers, int lightCoords, CallbackInfo ci) {
        left.clear();
        right.clear();
    }

    /**
     * Ordinal 0 picks the first pushPose call, and AFTER lets capture see the freshly pushed pose;
     * remap is on because pushPose is a Minecraft method.
     */
    @Inject(method = "renderFirstPersonInternal",
            at = @At(value = "INVOKE",
                     target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V",
                     ordinal = 0, shift = At.Shift.AFTER, remap = true))
    private static void captureFrame(ItemInHandRenderer unused, LocalPlayer player, float partialTick, PoseStack pose, MultiBufferSource buffers, int lightCoords, CallbackInfo ci) {
        left.capture(pose, PunchyHandStrength.strength(player, HumanoidArm.LEFT));
        right.capture(pose, PunchyHandStrength.strength(player, HumanoidArm.RIGHT));
    }

    @Inject(method = "renderArm", at = @At("HEAD"))
    private static void retractArm(PlayerModel<?> model, AbstractClientPlayer player, HumanoidArm side, PoseStack pose, MultiBufferSource buffers, int lightCoords, ResourceLocation texture, boolean translucent, float ageInTicks, CallbackInfo ci) {
        // This push is matched by the pop in restoreArm, so the stack stays balanced and the
        // retraction touches only this arm.
        pose.pushPose();
        var retraction = side == HumanoidArm.LEFT ? left : right;
        retraction.apply(pose);
    }

    @Inject(method = "renderArm", at = @At("RETURN"))
    private static void restoreArm(PlayerModel<?> model, AbstractClientPlayer player, HumanoidArm side, PoseStack pose, MultiBufferSource buffers, int lightCoords, ResourceLocation texture, boolean translucent, float ageInTicks, CallbackInfo ci) {
        pose.popPose();
    }

    @Inject(method = "renderItemInHand", at = @At("HEAD"))
    private static void retractItem(ItemInHandRenderer unused, PlayerModel<?> model, LocalPlayer player, HumanoidArm side, PoseStack pose, MultiBufferSource buffers, int lightCoords, Matrix4f transform, ModelPart armPart, ModelPart sleeve, ModelPart itemArm, float partialTick, CallbackInfo ci) {
        // Same push, apply and pop pairing as for the arm, so held items follow their side's
        // retraction.
        pose.pushPose();
        var retraction = side == HumanoidArm.LEFT ? left : right;
        retraction.apply(pose);
    }

    @Inject(method = "renderItemInHand", at = @At("RETURN"))
    private static void restoreItem(ItemInHandRenderer unused, PlayerModel<?> model, LocalPlayer player, HumanoidArm side, PoseStack pose, MultiBufferSource buffers, int lightCoords, Matrix4f transform, ModelPart armPart, ModelPart sleeve, ModelPart itemArm, float partialTick, CallbackInfo ci) {
        pose.popPose();
    }
}
