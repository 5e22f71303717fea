/*
 * Feeds PointBlankRetraction from vanilla first-person hand rendering. Each arm's player, hand,
 * stack and pose are recorded as it starts rendering, and the recorded data is cleared at the
 * start and end of every renderHandsWithItems pass. Priority 900 is below Mixin's default of 1000.
 */
package net.beldavel.crampedness.compat.pointblank.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.beldavel.crampedness.compat.pointblank.PointBlankRetraction;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ItemInHandRenderer.class, priority = 900)
abstract class HandCaptureMixin {
    /**
     * Clearing at HEAD as well as RETURN drops anything left by an earlier pass that never reached
     * its return, so stale captures cannot apply to a new frame.
     */
    @Inject(method = "renderHandsWithItems", at = {@At("HEAD"), @At("RETURN")})
    private void crampedness$clear(CallbackInfo unused) {
        PointBlankRetraction.clear();
    }

    /**
     * At HEAD, the captured pose is the one handed in, before this method applies any arm
     * transform of its own.
     */
    @Inject(method = "renderArmWithItem", at = @At("HEAD"))
    private void crampedness$capture(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand,
                                     float swingProgress, ItemStack stack, float equipProgress, PoseStack pose,
                                     MultiBufferSource buffers, int light, CallbackInfo unused) {
        PointBlankRetraction.capture(player, hand, stack, pose);
    }
}
