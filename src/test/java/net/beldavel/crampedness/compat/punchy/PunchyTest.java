/*
 * Through the Mixin host, the applied Punchy mixin retracts the arm and item that Punchy
 * draws on a retracting side and leaves the other side alone.
 */
package net.beldavel.crampedness.compat.punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import host.MixinHost;

import java.util.Map;
import java.util.stream.Collectors;

import net.beldavel.crampedness.WallWorld;
import net.beldavel.crampedness.client.HandRetraction;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import punchy.client.render.PunchyArmRenderer;

/**
 * Runs Scenario inside the Mixin host, so the Punchy mixin applies to PunchyArmRenderer. The
 * scenario renders Punchy's first-person pass once for a player facing a wall, collects each
 * draw's pose by its label, and compares each pose with an expected one. That expected pose is
 * retracted on the right side and not on the left. A second host call returns the strength stored
 * during that render, so the test can check it was large enough to matter.
 */
class PunchyTest {
    @Test
    void theRetractingSideIsDrawnMovedAndTheOtherSideIsNot() throws Exception {
        // Three draws are expected: both arms and only the right item.
        assertEquals(Map.of("LEFT arm", true, "RIGHT arm", true, "RIGHT item", true),
                MixinHost.call(Scenario.class.getName(), "drawnAsExpected"));
        // Reads the strength that the first call's render stored in the static field.
        double strength = (Double) MixinHost.call(Scenario.class.getName(), "strength");
        assertTrue(strength > 0.3, "strength " + strength);
    }

    public static final class Scenario {
        private static double strength;

        public static double strength() {
            return strength;
        }

        /** For each draw, whether it has the expected pose: the right side retracted, the left not. */
        public static Map<String, Boolean> drawnAsExpected() throws InterruptedException {
            // render() runs before any lambda, so strength is already set when the lambdas read
            // it.
            return render().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, draw -> {
                boolean right = draw.getKey().startsWith("RIGHT");
                boolean arm = draw.getKey().endsWith("arm");
                PoseStack expected = new PoseStack();
                // The left side gets strength 0.0, so only the right is expected to move.
                HandRetraction.apply(expected, right ? strength : 0.0);
                // Offsets per draw: arms at y -0.5, z -0.6, items at y -0.4, z -0.8, right at x
                // +0.4; so "RIGHT item" expects (0.4, -0.4, -0.8) after retraction.
                expected.translate(right ? 0.4 : -0.4, arm ? -0.5 : -0.4, arm ? -0.6 : -0.8);
                return expected.last().pose().equals(draw.getValue(), 1e-5f);
            }));
        }

        private static Map<String, Matrix4f> render() throws InterruptedException {
            // Yaw 0 faces +Z; the wall starts 0.4 ahead, so the main hand should retract.
            LocalPlayer player = WallWorld.player(0, new AABB(-8, 56, 0.4, 8, 72, 1.4), new ItemStack(new Item()));
            strength = HandRetraction.renderStrength(InteractionHand.MAIN_HAND, player.getMainHandItem());
            MultiBufferSource buffers = new MultiBufferSource();
            PunchyArmRenderer.renderFirstPersonInternal(new ItemInHandRenderer(), player, 1.0F,
                    new PoseStack(), buffers, 0);
            // Collectors.toMap throws IllegalStateException on a repeated label, so each label
            // must be drawn only once.
            return buffers.draws().stream().collect(
                    Collectors.toMap(MultiBufferSource.Draw::what, MultiBufferSource.Draw::pose));
        }
    }
}
