/*
 * Hooks Point Blank's gun item render lambda just after its first pushPose, so the retraction
 * transform lands inside that pushed pose and is undone when the renderer pops it. This variant
 * matches the lambda form whose arguments include a Minecraft instance. GunItemRendererOldMixin
 * covers the form without it.
 */
package net.beldavel.crampedness.compat.pointblank.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.beldavel.crampedness.compat.pointblank.PointBlankRetraction;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.vicmatskiv.pointblank.client.render.GunItemRenderer", remap = false)
abstract class GunItemRendererCurrentMixin {
    @Inject(method = "lambda$renderByItem$0", at = @At(
            value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V", ordinal = 0,
            shift = At.Shift.AFTER, remap = true))
    private void crampedness$retract(@Coerce Object renderContext, Player player, ItemStack stack, ItemDisplayContext context,
                                     PoseStack pose, MultiBufferSource buffers, Minecraft minecraft,
                                     int light, int overlay, CallbackInfo unused) {
        PointBlankRetraction.apply(stack, context, pose);
    }
}
