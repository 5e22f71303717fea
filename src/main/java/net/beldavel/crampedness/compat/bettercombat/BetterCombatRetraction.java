/*
 * Turns Better Combat's per-side show-item flags into one retraction strength for the local
 * first-person view. It asks HandRetraction for each shown hand and keeps the larger value.
 */
package net.beldavel.crampedness.compat.bettercombat;

import net.beldavel.crampedness.client.HandRetraction;
import net.beldavel.crampedness.client.ItemRetractionPolicy;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;

/** Retraction strength for the hands Better Combat shows in first person. */
public final class BetterCombatRetraction {
    private BetterCombatRetraction() {
    }

    public static double strength(boolean showRightItem, boolean showLeftItem) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // Any view other than the local player seen through its own eyes in first person gets no
        // retraction, and neither does a spectator.
        if (player == null || minecraft.getCameraEntity() != player
                || !minecraft.options.getCameraType().isFirstPerson() || player.isSpectator())
            return 0.0;
        boolean mainRight = player.getMainArm() == HumanoidArm.RIGHT;
        // The flags are per screen side, so they are mapped through the main arm: a left-handed
        // player with only showRightItem set ends up with main false and off true.
        boolean main = mainRight ? showRightItem : showLeftItem;
        boolean off = mainRight ? showLeftItem : showRightItem;
        // If one shown hand holds a map or a suppressed item, retraction is cancelled for both
        // hands, not just for that one.
        if (main && keepsPoseStill(player.getMainHandItem()) || off && keepsPoseStill(player.getOffhandItem()))
            return 0.0;
        double mainStrength = main ? HandRetraction.renderStrength(InteractionHand.MAIN_HAND, player.getMainHandItem()) : 0.0;
        double offStrength = off ? HandRetraction.renderStrength(InteractionHand.OFF_HAND, player.getOffhandItem()) : 0.0;
        return Math.max(mainStrength, offStrength);
    }

    private static boolean keepsPoseStill(ItemStack stack) {
        return !stack.isEmpty() && (stack.getItem() instanceof MapItem
                || ItemRetractionPolicy.suppresses(stack.getItem(), stack));
    }
}
