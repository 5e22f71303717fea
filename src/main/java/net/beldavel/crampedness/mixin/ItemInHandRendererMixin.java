/*
 * Moves the held item of each first-person hand while vanilla renders it. Right after
 * renderArmWithItem pushes its pose, HandRetraction applies that hand's eased amount to the pushed
 * entry, so the method's own pop undoes it.
 */
package net.beldavel.crampedness.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.beldavel.crampedness.client.HandRetraction;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
abstract class ItemInHandRendererMixin {
    @Inject(method = "renderArmWithItem", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V", ordinal = 0,
            shift = At.Shift.AFTER))
    private void crampedness$retract(AbstractClientPlayer player, float partialTick, float pitch,
                                     InteractionHand hand, float swingProgress, ItemStack stack,
                                     float equipProgress, PoseStack pose, MultiBufferSource buffers,
                                     int light, CallbackInfo ci) {
        HandRetraction.apply(hand, pose, stack);
    }
}
