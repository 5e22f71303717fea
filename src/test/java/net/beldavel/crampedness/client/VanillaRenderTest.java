/*
 * Through the Mixin host, the vanilla hand renderer draws the held item moved and tilted by the
 * hand's eased amount, except for maps and items that opt out, and leaves the caller's pose as it was.
 */
package net.beldavel.crampedness.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import host.MixinHost;

import net.beldavel.crampedness.WallWorld;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/**
 * Scenario runs inside MixinHost so that the mixins apply to the renderer; it returns the drawn
 * item's translation x, y, z, its X rotation in radians, and the hand's strength.
 */
class VanillaRenderTest {
    @Test
    void theHeldItemIsDrawnMovedUnlessItIsAMapOrOptsOut() throws Exception {
        float[] sword = (float[]) MixinHost.call(Scenario.class.getName(), "draw", "sword");
        float strength = sword[4];
        assertTrue(strength > 0.3, "strength " + strength);
        assertEquals(0.0, sword[0], 1e-5);
        // Offsets scale with strength s: for s = 0.5 the item moves down 0.025 and along z by
        // 0.10, and tilts by -5 degrees about X.
        assertEquals(-0.05 * strength, sword[1], 1e-5);
        assertEquals(0.20 * strength, sword[2], 1e-5);
        assertEquals(-10.0 * strength, Math.toDegrees(sword[3]), 1e-3);

        float[] still = {0, 0, 0, 0, 0};
        // Map items and items that opt out draw with no offset or tilt, and their strength is zero
        // as well.
        assertArrayEquals(still, (float[]) MixinHost.call(Scenario.class.getName(), "draw", "map"), 1e-6f);
        assertArrayEquals(still, (float[]) MixinHost.call(Scenario.class.getName(), "draw", "still"), 1e-6f);
    }

    public static final class Scenario {
        public static float[] draw(String kind) throws InterruptedException {
            Item item = switch (kind) {
                case "map" -> new MapItem();
                case "still" -> new StillItem();
                default -> new Item();
            };
            ItemStack stack = new ItemStack(item);
            // A full-width wall from z 0.4 to 1.4 in front of a player at yaw 0; WallWorld runs
            // frames so the amount has already risen.
            LocalPlayer player = WallWorld.player(0, new AABB(-8, 56, 0.4, 8, 72, 1.4), stack);
            MultiBufferSource buffers = new MultiBufferSource();
            PoseStack caller = new PoseStack();
            new ItemInHandRenderer().renderHandsWithItems(1.0F, caller, buffers, player, 0);
            // The caller's pose is still identity after rendering, so every push made inside the
            // renderer, including the injected one, is matched by a pop.
            assertEquals(new Matrix4f(), caller.last().pose());
            // The first recorded draw carries the held item's final pose.
            Matrix4f pose = buffers.draws().get(0).pose();
            Vector3f offset = pose.getTranslation(new Vector3f());
            return new float[] {offset.x, offset.y, offset.z, pose.getEulerAnglesXYZ(new Vector3f()).x,
                    (float) HandRetraction.renderStrength(InteractionHand.MAIN_HAND, stack)};
        }
    }

    /**
     * Opts out for any stack it is given, which is what turns off the retraction in the "still"
     * case.
     */
    static final class StillItem extends Item implements ItemRetractionPolicy {
        @Override
        public boolean crampedness$suppressesRetraction(Object stack) {
            return true;
        }
    }
}
