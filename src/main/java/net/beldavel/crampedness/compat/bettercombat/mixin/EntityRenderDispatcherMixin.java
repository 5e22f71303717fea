/*
 * Retracts the local player's body in playerAnimator's first-person pass, where Better Combat's
 * attack animations show the held items. Right after render pushes its pose, and only for the
 * local player during that pass, the animation's show-item flags give a strength from
 * BetterCombatRetraction, which WorldSpaceRetraction applies in the camera's orientation.
 */
package net.beldavel.crampedness.compat.bettercombat.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.impl.IAnimatedPlayer;

import net.beldavel.crampedness.compat.bettercombat.BetterCombatRetraction;
import net.beldavel.crampedness.compat.bettercombat.WorldSpaceRetraction;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderDispatcher.class)
abstract class EntityRenderDispatcherMixin {
    @Shadow
    public abstract Quaternionf cameraOrientation();

    @Inject(method = "render", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V", ordinal = 0,
            shift = At.Shift.AFTER))
    private void crampedness$retract(Entity entity, double x, double y, double z, float yaw,
                                     float partialTick, PoseStack pose, MultiBufferSource buffers,
                                     int light, CallbackInfo ci) {
        if (entity != Minecraft.getInstance().player || !FirstPersonMode.isFirstPersonPass()) {
            return;
        }
        FirstPersonConfiguration config =
                ((IAnimatedPlayer) entity).playerAnimator_getAnimation().getFirstPersonConfiguration();
        WorldSpaceRetraction.apply(pose, cameraOrientation(),
                BetterCombatRetraction.strength(config.isShowRightItem(), config.isShowLeftItem()));
    }
}
