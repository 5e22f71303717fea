/*
 * Same retraction hook as GunItemRendererCurrentMixin, but for the render lambda form with no
 * Minecraft argument between the buffers and the light value. Only a class whose lambda has this
 * exact argument list can take the injection.
 */
package net.beldavel.crampedness.compat.pointblank.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.beldavel.crampedness.compat.pointblank.PointBlankRetraction;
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
abstract class GunItemRendererOldMixin {
    @Inject(method = "lambda$renderByItem$0", at = @At(
            value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V", ordinal = 0,
            shift = At.Shift.AFTER, remap = true))
    private void crampedness$retract(@Coerce Object renderContext, Player player, ItemStack stack, ItemDisplayContext context,
                                     PoseStack pose, MultiBufferSource buffers, int light, int overlay, CallbackInfo unused) {
        // Running after the first pushPose keeps the offset local to the gun's own pose scope.
        PointBlankRetraction.apply(stack, context, pose);
    }
}
