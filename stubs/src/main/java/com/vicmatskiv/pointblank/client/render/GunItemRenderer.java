/*
 * Stand-in for Point Blank's gun renderer, in the "old" shape Crampedness supports: renderByItem
 * renders in a lambda that pushes a pose, adjusts it for first person, draws the gun through the
 * recording buffer and pops.
 */
package com.vicmatskiv.pointblank.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class GunItemRenderer {
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack pose,
                             MultiBufferSource buffers, int light, int overlay) {
        Player player = Minecraft.getInstance().player;
        HierarchicalRenderContext hierarchy = new HierarchicalRenderContext(player, stack, context);
        Runnable render = () -> {
            if (!hierarchy.renders(player, stack, context)) {
                return;
            }
            pose.pushPose();
            adjustFirstPersonPose(context, pose);
            draw(pose, buffers, light, overlay);
            pose.popPose();
        };
        render.run();
    }

    private void adjustFirstPersonPose(ItemDisplayContext context, PoseStack pose) {
        if (context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) {
            pose.translate(0.0, -0.1, -0.3);
        }
    }

    private void draw(PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        buffers.draw("gun", pose);
    }
}
