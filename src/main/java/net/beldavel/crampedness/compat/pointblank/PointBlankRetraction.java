/*
 * Keeps one static HandCapture per interaction hand. capture records the correction while the arm
 * is rendered, and apply replays it when Point Blank renders a first-person item for the same
 * stack and arm. clear drops both captures.
 */
package net.beldavel.crampedness.compat.pointblank;

import com.mojang.blaze3d.vertex.PoseStack;

import net.beldavel.crampedness.client.HandRetraction;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class PointBlankRetraction {
    private static final HandCapture MAIN = new HandCapture();
    private static final HandCapture OFF = new HandCapture();

    private PointBlankRetraction() {
    }

    public static void clear() {
        MAIN.clear();
        OFF.clear();
    }

    public static void capture(AbstractClientPlayer player, InteractionHand hand, ItemStack stack, PoseStack pose) {
        HandCapture capture = hand == InteractionHand.MAIN_HAND ? MAIN : OFF;
        // The slot is cleared before any early return, so a capture from an earlier call is not
        // replayed when the current one is skipped.
        capture.clear();
        Minecraft minecraft = Minecraft.getInstance();
        if (player != minecraft.player || minecraft.getCameraEntity() != player
                || !minecraft.options.getCameraType().isFirstPerson())
            return;
        double strength = HandRetraction.renderStrength(hand, stack);
        if (strength == 0.0)
            return;
        // The off hand uses the opposite of the main arm, so a left-handed player's off hand is
        // RIGHT.
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND
                ? player.getMainArm() : player.getMainArm().getOpposite();
        capture.capture(stack, arm, pose, strength);
    }

    public static void apply(ItemStack stack, ItemDisplayContext context, PoseStack pose) {
        if (context != ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                && context != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND)
            return;
        HumanoidArm arm = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
        // Both slots are offered the call, and each one applies only if its stored stack and arm
        // match.
        MAIN.apply(stack, arm, pose);
        OFF.apply(stack, arm, pose);
    }
}
