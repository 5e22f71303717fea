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

/** Owns client obstacle state and applies the resulting held-item transform. */
public final class HandRetraction {
    private static ClientLevel lastLevel;
    private static LocalPlayer lastPlayer;
    private static final HandState MAIN_HAND = new HandState();
    private static final HandState OFF_HAND = new HandState();
    private static HumanoidArm lastArm;
    private static long lastFrameTime;
    private static boolean wasPaused;

    private HandRetraction() {
    }

    public static void onFrame(float partialTicks) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        long frameTime = System.nanoTime();
        if (player == null
                || minecraft.level == null
                || !minecraft.options.getCameraType().isFirstPerson()
                || minecraft.getCameraEntity() != player
                || player.isSpectator()
                || !Config.ENABLED.get()) {
            clear();
            return;
        }

        // Changing level, player or main arm drops both hand states, so no amount carries over to
        // the wrong hand.
        boolean resetState = lastLevel != minecraft.level
                || lastPlayer != player
                || lastArm != player.getMainArm();
        if (resetState) {
            MAIN_HAND.clear();
            OFF_HAND.clear();
            lastFrameTime = 0L;
        }
        lastLevel = minecraft.level;
        lastPlayer = player;
        lastArm = player.getMainArm();

        boolean paused = minecraft.isPaused();
        // On the first frame and on frames next to a pause, no time passes, so the animation does
        // not jump. Longer gaps are capped: a 250 ms stall counts as 100 ms.
        double elapsedSeconds = lastFrameTime == 0L || paused || wasPaused
                ? 0.0
                : Math.min((frameTime - lastFrameTime) / 1_000_000_000.0, 0.10);
        lastFrameTime = frameTime;
        wasPaused = paused;

        // While paused, using an item or scoping, the entity search is skipped and both targets
        // are 0.
        boolean suppressProbe = paused || player.isUsingItem() || player.isScoping();
        List<AABB> entityBounds = suppressProbe
                ? List.of()
                : EntityObstacleProbe.bounds(player, partialTicks);
        double mainTarget = target(player, InteractionHand.MAIN_HAND, partialTicks,
                suppressProbe, entityBounds);
        double offHandTarget = target(player, InteractionHand.OFF_HAND, partialTicks,
                suppressProbe, entityBounds);
        // Mining damps only the main hand; the off hand always passes false.
        boolean mining = minecraft.gameMode != null && minecraft.gameMode.isDestroying();
        MAIN_HAND.update(player, InteractionHand.MAIN_HAND, mainTarget, elapsedSeconds,
                paused, mining);
        OFF_HAND.update(player, InteractionHand.OFF_HAND, offHandTarget, elapsedSeconds,
                paused, false);
    }

    private static double target(
            LocalPlayer player, InteractionHand hand, float partialTicks, boolean suppressProbe,
            List<AABB> entityBounds) {
        ItemStack stack = player.getItemInHand(hand);
        if (suppressProbe
                || stack.isEmpty()
                || stack.getItem() instanceof MapItem
                || ItemRetractionPolicy.suppresses(stack.getItem(), stack)) {
            return 0.0;
        }

        HumanoidArm arm = hand == InteractionHand.MAIN_HAND
                ? player.getMainArm()
                : player.getMainArm().getOpposite();
        return ProximityAnimation.intensity(
                ForwardObstacleProbe.distance(player, partialTicks, arm, entityBounds));
    }

    public static void apply(InteractionHand hand, PoseStack poseStack, ItemStack stack) {
        double strength = renderStrength(hand, stack);
        apply(poseStack, strength);
    }

    public static double renderStrength(InteractionHand hand, ItemStack stack) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        HandState state = hand == InteractionHand.MAIN_HAND ? MAIN_HAND : OFF_HAND;
        // Mirrors the per-frame checks. It also returns 0 when the tracked player or level is
        // stale, or when the held item differs from the one the state was updated for, so a
        // swapped item never shows an old amount.
        if (player == null
                || player != lastPlayer
                || minecraft.level != lastLevel
                || !minecraft.options.getCameraType().isFirstPerson()
                || !Config.ENABLED.get()
                || player.isUsingItem()
                || player.isScoping()
                || stack.isEmpty()
                || ItemRetractionPolicy.suppresses(stack.getItem(), stack)
                || stack.getItem() instanceof MapItem
                || stack.getItem() != state.lastItem) {
            return 0.0;
        }

        // The eased amount in [0, 1] is scaled by the configured strength.
        return state.amount * Config.STRENGTH.get();
    }

    public static void apply(PoseStack poseStack, double strength) {
        // Zero strength leaves the pose untouched.
        if (strength == 0.0) {
            return;
        }
        // At strength 1 the item moves 0.05 down and 0.20 along +Z, then tilts 10 degrees about X.
        poseStack.translate(0.0, -0.05 * strength, 0.20 * strength);
        poseStack.mulPose(Axis.XP.rotationDegrees((float) (-10.0 * strength)));
    }

    /**
     * After a clear, the next active frame always resets both hands and the frame clock.
     */
    private static void clear() {
        lastLevel = null;
        lastPlayer = null;
        MAIN_HAND.clear();
        OFF_HAND.clear();
        lastArm = null;
        lastFrameTime = 0L;
        wasPaused = false;
    }

    /**
     * Animation amount for one hand, plus the item and slot it was computed for.
     */
    private static final class HandState {
        private Item lastItem;
        /**
         * -1 marks the off hand, or no slot seen yet.
         */
        private int lastSlot = -1;
        private double amount;

        private void update(
                LocalPlayer player, InteractionHand hand, double target, double elapsedSeconds,
                boolean paused, boolean mining) {
            ItemStack stack = player.getItemInHand(hand);
            int slot = hand == InteractionHand.MAIN_HAND ? player.getInventory().getSelectedSlot() : -1;
            // A new item or hotbar slot restarts from 0 and skips easing on this frame.
            if (lastItem != stack.getItem() || lastSlot != slot) {
                amount = 0.0;
                elapsedSeconds = 0.0;
            }
            lastItem = stack.getItem();
            lastSlot = slot;

            if (stack.isEmpty() || stack.getItem() instanceof MapItem
                    || player.isUsingItem() || player.isScoping()
                    || ItemRetractionPolicy.suppresses(stack.getItem(), stack)) {
                // Suppressed or empty stacks snap to 0 without easing.
                amount = 0.0;
            } else if (!paused) {
                if (mining
                        || (player.swinging && player.swingingArm == hand)) {
                    // While mining or swinging this hand, the target drops to a quarter: 0.8
                    // becomes 0.2.
                    target *= 0.25;
                }
                amount = ProximityAnimation.approach(amount, target, elapsedSeconds);
            }
        }

        private void clear() {
            lastItem = null;
            lastSlot = -1;
            amount = 0.0;
        }
    }
}
