/*
 * Stand-in for Point Blank's hierarchical render context: which player's stack a gun's parts are
 * rendered for, and where.
 */
package com.vicmatskiv.pointblank.client.render;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public record HierarchicalRenderContext(Player player, ItemStack stack, ItemDisplayContext context) {
    public boolean renders(Player player, ItemStack stack, ItemDisplayContext context) {
        return this.player == player && this.stack == stack && this.context == context;
    }
}
