/*
 * Stand-in for Minecraft's first-person hand renderer. renderHandsWithItems renders each hand that
 * holds an item; renderArmWithItem pushes a pose, draws the item in it and pops.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    public void renderHandsWithItems(float partialTicks, PoseStack pose, MultiBufferSource buffers,
                                     LocalPlayer player, int light) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (!stack.isEmpty()) {
                renderArmWithItem(player, partialTicks, player.getXRot(), hand, 0.0F, stack, 0.0F,
                        pose, buffers, light);
            }
        }
    }

    /** Public here, unlike the game's, so a run can render one hand alone. */
    public void renderArmWithItem(AbstractClientPlayer player, float partialTicks, float pitch,
                                  InteractionHand hand, float swingProgress, ItemStack stack,
                                  float equipProgress, PoseStack pose, MultiBufferSource buffers,
                                  int light) {
        pose.pushPose();
        buffers.draw(hand.name(), pose);
        pose.popPose();
    }
}
