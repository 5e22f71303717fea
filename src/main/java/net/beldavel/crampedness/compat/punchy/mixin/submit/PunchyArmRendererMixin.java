/*
 * Moves Punchy's first-person arm and held item by Crampedness's hand retraction. Both correction
 * holders are cleared when renderFirstPerson starts and when it returns. Right after its first
 * pushPose, each arm's retraction is captured against that pose. When renderArm or
 * renderItemInHand has pushed its own pose, the holder for the arm being drawn applies its
 * correction to it. The two static holders are the only state shared between these hooks, so a
 * capture must run before the applies in the same frame.
 */
package net.beldavel.crampedness.compat.punchy.mixin.submit;

import com.mojang.blaze3d.vertex.PoseStack;

import net.beldavel.crampedness.client.HandRetraction;
import net.beldavel.crampedness.compat.punchy.PunchyHandStrength;
import net.beldavel.crampedness.compat.render.CameraSpaceRetraction;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.state.HandEquipStateMachine;

/**
 * Applies hand retraction inside Punchy's first-person arm and item rendering.
 */
@Pseudo
@Mixin(targets = "punchy.client.render.PunchyArmRenderer", remap = false)
abstract class PunchyArmRendererMixin {
	/**
	 * Correction for the left arm. It is static because the injected target methods are static. It
	 * holds valid data only between the capture in renderFirstPerson and the clear when that
	 * method returns.
	 */
	@Unique
	private static final CameraSpaceRetraction crampedness$left = new CameraSpaceRetraction();
	@Unique
	private static final CameraSpaceRetraction crampedness$right = new CameraSpaceRetraction();

	// Reset at both ends of the frame so no stale correction leaks into other rendering.
	@Inject(method = "renderFirstPerson", at = { @At("HEAD"), @At("RETURN") })
	private static void crampedness$clearFrame (
			final ItemInHandRenderer unused,
			final LocalPlayer player,
			final float partialTick,
			final PoseStack pose,
			final SubmitNodeCollector buffers,
			final int light,
			final CallbackInfo ci
	) {
		// Once a holder is cleared, its apply does nothing, so arm or item rendering reached
		// outside this window draws without any retraction.
		crampedness$left.clear();
		crampedness$right.clear();
	}

	/**
	 * Shift.AFTER runs the capture on the freshly pushed pose, so that pose becomes the basis. The
	 * mixin as a whole is remap = false, so remap = true is needed here to resolve the vanilla
	 * PoseStack target.
	 */
	@Inject(
			method = "renderFirstPerson",
			at = @At(
					value = "INVOKE",
					target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V",
					ordinal = 0,
					shift = At.Shift.AFTER,
					remap = true
			)
	)
	private static void crampedness$captureFrame (
			final ItemInHandRenderer unused,
			final LocalPlayer player,
			final float partialTick,
			final PoseStack pose,
			final SubmitNodeCollector buffers,
			final int light,
			final CallbackInfo ci
	) {
		// A strength of exactly 0 leaves that arm's holder inactive, and its later apply does
		// nothing.
		crampedness$left.capture(pose, PunchyHandStrength.strength(player, HumanoidArm.LEFT));
		crampedness$right.capture(pose, PunchyHandStrength.strength(player, HumanoidArm.RIGHT));
	}

	@Unique
	private static double crampedness$strength (final LocalPlayer player, final HumanoidArm arm) {
		final InteractionHand hand =
				arm == player.getMainArm() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
		ItemStack stack = hand == InteractionHand.OFF_HAND && !player.isUsingItem()
				? HandEquipStateMachine.getVisualOffhandStack(player)
				: player.getItemInHand(hand);
		stack = PunchyAnimationManager.resolveRenderStack(player, arm, stack);
		return HandRetraction.renderStrength(hand, stack);
	}

	/**
	 * The correction goes into the level that renderArm has just pushed, so it is dropped again
	 * when that level is popped.
	 */
	@Inject(
			method = "renderArm",
			at = @At(
					value = "INVOKE",
					target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V",
					ordinal = 0,
					shift = At.Shift.AFTER,
					remap = true
			)
	)
	private static void crampedness$retractArm (
			final PlayerModel model,
			final AbstractClientPlayer player,
			final HumanoidArm arm,
			final PoseStack pose,
			final SubmitNodeCollector buffers,
			final int light,
			final Identifier texture,
			final boolean translucent,
			final float ageInTicks,
			final CallbackInfo ci
	) {
		(arm == HumanoidArm.LEFT ? crampedness$left : crampedness$right).apply(pose);
	}

	/**
	 * The item uses the same per-arm holder as the arm, so the arm and the item it holds move by
	 * the same correction.
	 */
	@Inject(
			method = "renderItemInHand",
			at = @At(
					value = "INVOKE",
					target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V",
					ordinal = 0,
					shift = At.Shift.AFTER,
					remap = true
			)
	)
	private static void crampedness$retractItem (
			final ItemInHandRenderer unused,
			final PlayerModel model,
			final AvatarRenderState state,
			final LocalPlayer player,
			final HumanoidArm arm,
			final PoseStack pose,
			final SubmitNodeCollector buffers,
			final int light,
			final Matrix4f transform,
			final ModelPart root,
			final ModelPart item,
			final ModelPart tip,
			final float modelScale,
			final CallbackInfo ci
	) {
		(arm == HumanoidArm.LEFT ? crampedness$left : crampedness$right).apply(pose);
	}
}
