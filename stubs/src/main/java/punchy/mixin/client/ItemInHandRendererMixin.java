/*
 * Stand-in for Punchy's mixin that cancels vanilla first-person arms so Punchy draws them. Only its
 * bytecode is read (by Crampedness' Punchy check); no stand-in config applies it.
 */
package punchy.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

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
public abstract class ItemInHandRendererMixin {
    @Inject(method = "renderArmWithItem", at = @At("HEAD"), cancellable = true)
    private void punchy$cancelVanillaArms(AbstractClientPlayer player, float partialTicks, float pitch,
                                          InteractionHand hand, float swingProgress, ItemStack stack,
                                          float equipProgress, PoseStack pose, MultiBufferSource buffers,
                                          int light, CallbackInfo ci) {
        ci.cancel();
    }
}
