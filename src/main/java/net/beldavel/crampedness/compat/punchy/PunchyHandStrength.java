/*
 * Computes how strongly a Punchy-rendered first-person hand retracts. The result is zero when
 * Punchy's boat paddles have put the item away. Otherwise it is HandRetraction's render strength
 * for the stack Punchy would actually draw in that hand. The paddle check is probed once, because
 * builds without BoatPaddles.itemPutAway are allowed.
 */
package net.beldavel.crampedness.compat.punchy;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.beldavel.crampedness.client.HandRetraction;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.boat.BoatPaddles;
import punchy.client.state.HandEquipStateMachine;

public final class PunchyHandStrength {
    /**
     * Fixed at class initialisation; when false, the BoatPaddles call below is never executed.
     */
    private static final boolean HAS_BOAT_VISIBILITY = hasBoatVisibility();

    private PunchyHandStrength() {}

    public static double strength(LocalPlayer player, HumanoidArm arm) {
        if (HAS_BOAT_VISIBILITY && BoatPaddles.itemPutAway(player, arm)) return 0.0;
        // The main arm maps to MAIN_HAND, so for a left-handed player the left arm is the main
        // hand.
        var hand = arm == player.getMainArm() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        // The offhand shows Punchy's visual offhand stack, except while the player is using an
        // item, when the real held stack is used.
        var stack = hand == InteractionHand.OFF_HAND && !player.isUsingItem()
                ? HandEquipStateMachine.getVisualOffhandStack(player) : player.getItemInHand(hand);
        // Use the stack Punchy actually renders in this hand.
        return HandRetraction.renderStrength(hand, PunchyAnimationManager.resolveRenderStack(player, arm, stack));
    }

    /** Whether the optional BoatPaddles.itemPutAway check is present; false when it is missing. */
    private static boolean hasBoatVisibility() {
        try {
            // initialize = false keeps the probe from running BoatPaddles' static initialiser.
            // Punchy's own loader is used to resolve the class.
            var paddles = Class.forName("punchy.client.boat.BoatPaddles", false,
                    PunchyAnimationManager.class.getClassLoader());
            MethodHandles.lookup().findStatic(paddles, "itemPutAway",
                    MethodType.methodType(boolean.class, Player.class, HumanoidArm.class));
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException unavailable) {
            return false;
        }
    }
}
