/*
 * Works out once per frame how far each first-person hand should pull back from obstacles ahead,
 * then shifts and tilts the rendered hand pose by that amount. onFrame gathers entity bounds,
 * turns a probe distance into a target for each hand, and eases each HandState toward it using
 * real elapsed time. apply and renderStrength then read that state while hands render. The static
 * fields remember the last level, player and main arm so that a change resets both hands, and
 * renderStrength returns zero unless it sees the same player and level that onFrame stored.
 */
package net.beldavel.crampedness.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.beldavel.crampedness.Config;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.phys.AABB;

public final class HandRetraction {
    /**
     * lastLevel, lastPlayer and lastArm identify the current session; a change in any of them
     * resets both hands' eased amounts.
     */
    private static ClientLevel lastLevel;
    private static LocalPlayer lastPlayer;
    private static final HandState MAIN_HAND = new HandState();
    private static final HandState OFF_HAND = new HandState();
    private static HumanoidArm lastArm;
    /**
     * System.nanoTime of the previous onFrame call; 0 means there was no previous frame, so the
     * next frame counts zero elapsed time.
     */
    private static long lastFrameTime;
    private static boolean wasPaused;

    private HandRetraction() {
    }

    public static void onFrame(float partialTick) {
        var minecraft = Minecraft.getInstance();
        var player = minecraft.player;
        long now = System.nanoTime();
        if (player == null || minecraft.level == null
                || !minecraft.options.getCameraType().isFirstPerson()
                || minecraft.getCameraEntity() != player
                || player.isSpectator()
                || !Config.ENABLED.get()) {
            // Leaving first person, viewing through another entity, spectating or turning the mod
            // off wipes all state, so coming back starts from a lowered hand.
            clear();
            return;
        }
        boolean newSession = lastLevel != minecraft.level
                || lastPlayer != player
                || lastArm != player.getMainArm();
        if (newSession) {
            MAIN_HAND.clear();
            OFF_HAND.clear();
            lastFrameTime = 0;
        }
        lastLevel = minecraft.level;
        lastPlayer = player;
        lastArm = player.getMainArm();
        boolean paused = minecraft.isPaused();
        // Elapsed seconds are zero on the first frame, while paused and on the first frame after a
        // pause, and are capped at 0.1; for example, a 250 ms hitch counts as 0.1 s, so the hand
        // does not jump.
        double elapsed = lastFrameTime == 0 || paused || wasPaused
                ? 0.0 : Math.min((now - lastFrameTime) / 1_000_000_000.0, 0.1);
        lastFrameTime = now;
        wasPaused = paused;
        // While paused, using an item or scoping, the entity probe is skipped and target() returns
        // zero for both hands.
        boolean suppressCameraProbes = paused || player.isUsingItem() || player.isScoping();
        var entityBounds = suppressCameraProbes
                ? List.<AABB>of()
                : EntityObstacleProbe.bounds(player, partialTick);
        double mainTarget = target(player, InteractionHand.MAIN_HAND, partialTick, suppressCameraProbes, entityBounds);
        double offTarget = target(player, InteractionHand.OFF_HAND, partialTick, suppressCameraProbes, entityBounds);
        // Only the main hand is told about block breaking; the off hand always receives false.
        boolean destroying = minecraft.gameMode != null && minecraft.gameMode.isDestroying();
        MAIN_HAND.update(player, InteractionHand.MAIN_HAND, mainTarget, elapsed, paused, destroying);
        OFF_HAND.update(player, InteractionHand.OFF_HAND, offTarget, elapsed, paused, false);
    }

    /**
     * Returns zero for suppressed probes, empty hands, maps and items that ItemRetractionPolicy
     * suppresses. Otherwise it probes forward on the hand's own side and maps that distance
     * through ProximityAnimation.intensity.
     */
    private static double target(LocalPlayer player, InteractionHand hand,
                                 float partialTick, boolean suppressCameraProbes,
                                 List<AABB> entityBounds) {
        var stack = player.getItemInHand(hand);
        if (suppressCameraProbes || stack.isEmpty()
                || stack.getItem() instanceof MapItem
                || ItemRetractionPolicy.suppresses(stack.getItem(), stack)) {
            return 0.0;
        }
        // The off hand sits on the side opposite the main arm, so a left-handed player's main hand
        // probes on the left.
        var side = hand == InteractionHand.MAIN_HAND
                ? player.getMainArm()
                : player.getMainArm().getOpposite();
        double distance = ForwardObstacleProbe.distance(player, partialTick, side, entityBounds);
        return ProximityAnimation.intensity(distance);
    }

    public static void apply(InteractionHand hand, PoseStack pose, ItemStack renderedStack) {
        apply(pose, renderStrength(hand, renderedStack));
    }

    /**
     * Returns the hand's eased amount times the config strength; for example, an amount of 0.6 at
     * strength 1.5 gives 0.9. It returns zero when the stack being rendered is not the item that
     * update last recorded for this hand, so a stack drawn during a swap, before the next onFrame,
     * does not inherit the old amount.
     */
    public static double renderStrength(InteractionHand hand, ItemStack renderedStack) {
        var minecraft = Minecraft.getInstance();
        var player = minecraft.player;
        var state = hand == InteractionHand.MAIN_HAND ? MAIN_HAND : OFF_HAND;
        if (player == null || player != lastPlayer || minecraft.level != lastLevel
                || !minecraft.options.getCameraType().isFirstPerson()
                || !Config.ENABLED.get()
                || player.isUsingItem() || player.isScoping()
                || renderedStack.isEmpty()
                || ItemRetractionPolicy.suppresses(renderedStack.getItem(), renderedStack)
                || renderedStack.getItem() instanceof MapItem
                || renderedStack.getItem() != state.lastItem) {
            return 0.0;
        }
        return state.amount * Config.STRENGTH.get();
    }

    /**
     * At strength 1 the pose moves by (0, -0.05, 0.20) and then rotates -10 degrees about X; every
     * offset scales linearly, so strength 2 doubles both. The rotation follows the translation, so
     * it turns about the already shifted origin.
     */
    public static void apply(PoseStack pose, double strength) {
        if (strength == 0.0) {
            return;
        }
        pose.translate(0.0, -0.05 * strength, 0.20 * strength);
        pose.mulPose(Axis.XP.rotationDegrees((float) (-10.0 * strength)));
    }

    private static void clear() {
        lastLevel = null;
        lastPlayer = null;
        MAIN_HAND.clear();
        OFF_HAND.clear();
        lastArm = null;
        lastFrameTime = 0;
        wasPaused = false;
    }

    /**
     * Per-hand eased retraction amount, together with the item and hotbar slot seen on the last
     * update, which are used to detect equipment changes.
     */
    private static final class HandState {
        private Item lastItem;
        /**
         * The main hand records the selected hotbar slot, so switching between two slots that hold
         * the same item still counts as a change; the off hand and a cleared state use -1.
         */
        private int lastSlot = -1;
        private double amount;

        private void update(LocalPlayer player, InteractionHand hand, double target, double elapsed,
                            boolean paused, boolean destroying) {
            var stack = player.getItemInHand(hand);
            int slot = hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : -1;
            if (lastItem != stack.getItem() || lastSlot != slot) {
                // Equipment changes put the hand in a fresh lowered state instead
                // of animating from another tool/block's partially extended pose.
                amount = 0.0;
                // Elapsed is zeroed as well, so this frame passes zero time to approach.
                elapsed = 0.0;
            }
            lastItem = stack.getItem();
            lastSlot = slot;
            if (stack.isEmpty() || stack.getItem() instanceof MapItem
                    || player.isUsingItem() || player.isScoping()
                    || ItemRetractionPolicy.suppresses(stack.getItem(), stack)) {
                amount = 0.0;
                return;
            }
            // Returns after recording the item, so while paused the amount freezes instead of
            // easing.
            if (paused) {
                return;
            }
            boolean oneShot = destroying
                    || (player.swinging && player.swingingArm == hand);
            // While mining or swinging this hand, retract to a quarter of the target.
            if (oneShot) {
                // For example, a target of 0.8 becomes 0.2 during the swing.
                target *= 0.25;
            }
            amount = ProximityAnimation.approach(amount, target, elapsed);
        }

        private void clear() {
            lastItem = null;
            lastSlot = -1;
            amount = 0.0;
        }
    }
}
