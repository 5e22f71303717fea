/*
 * Through the Mixin host, a vanilla hand pass captures the correction and Point Blank's gun
 * renderer replays it for first-person contexts of the same stack and arm, unless the gun is aimed.
 */
package net.beldavel.crampedness.compat.pointblank;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vicmatskiv.pointblank.client.GunClientState;
import com.vicmatskiv.pointblank.client.render.GunItemRenderer;
import com.vicmatskiv.pointblank.item.GunItem;

import host.MixinHost;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.beldavel.crampedness.WallWorld;
import net.beldavel.crampedness.client.HandRetraction;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

/**
 * Runs Scenario inside the Mixin host, loaded by class name, so the Point Blank mixins apply. Each
 * draw first renders the vanilla hand with the gun, which captures the correction, then renders a
 * stack through GunItemRenderer in a chosen display context. It labels the first draw's pose
 * against the renderer's own offset, with and without the retraction. The cases vary the context,
 * the stack's identity and arm, and whether the stack's tag or a GunClientState says the gun is
 * aimed.
 */
class PointBlankTest {
    @Test
    void theGunIsMovedInFirstPersonUnlessAimed() throws Exception {
        assertEquals(List.of("first person: moved", "third person: still", "a copy: still",
                        "other arm: still", "stack aims: still",
                        "state not aiming wins: moved", "state aims: still"),
                MixinHost.call(Scenario.class.getName(), "run"));
    }

    public static final class Scenario {
        private static LocalPlayer player;
        private static ItemStack gun;

        public static List<String> run() throws InterruptedException {
            // The stack carries a UUID "id", which the GunClientState created later shares.
            gun = new ItemStack(new GunItem());
            UUID id = UUID.randomUUID();
            gun.getOrCreateTag().putUUID("id", id);
            // Yaw 0 faces +Z, so the wall starts 0.4 ahead.
            player = WallWorld.player(0, new AABB(-8, 56, 0.4, 8, 72, 1.4), gun);
            List<String> seen = new ArrayList<>();
            seen.add("first person: " + draw(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, gun));
            seen.add("third person: " + draw(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, gun));
            // A new stack of the same item has no tag and is not the captured stack, so it is left
            // alone.
            seen.add("a copy: " + draw(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new ItemStack(gun.getItem())));
            // A left-hand context does not match the main-hand pass captured just before, so it is
            // left alone.
            seen.add("other arm: " + draw(ItemDisplayContext.FIRST_PERSON_LEFT_HAND, gun));
            // Setting the tag's "aiming" flag stops the correction.
            gun.getOrCreateTag().putBoolean("aiming", true);
            seen.add("stack aims: " + draw(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, gun));
            // A client state with the same id that is not aiming overrides the tag, so the gun
            // moves again.
            GunClientState state = new GunClientState(id);
            seen.add("state not aiming wins: " + draw(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, gun));
            // Once the state aims, the gun is left alone.
            state.setAiming(true);
            seen.add("state aims: " + draw(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, gun));
            return seen;
        }

        /** Renders the hand (capturing), then `rendered`; says whether it was drawn retracted. */
        private static String draw(ItemDisplayContext context, ItemStack rendered) {
            // Computed from the gun in the main hand before both passes.
            double strength = HandRetraction.renderStrength(InteractionHand.MAIN_HAND, gun);
            // The vanilla pass runs first each time, so every draw has a fresh capture to replay.
            new ItemInHandRenderer().renderArmWithItem(player, 1.0F, 0.0F, InteractionHand.MAIN_HAND,
                    0.0F, gun, 0.0F, new PoseStack(), new MultiBufferSource(), 0);
            MultiBufferSource buffers = new MultiBufferSource();
            new GunItemRenderer().renderByItem(rendered, context, new PoseStack(), buffers, 0, 0);
            Matrix4f drawn = buffers.draws().get(0).pose();
            // Both first-person contexts expect the renderer's (0, -0.1, -0.3) offset; third
            // person expects identity.
            boolean firstPerson = context != ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
            PoseStack plain = new PoseStack();
            plain.translate(0.0, firstPerson ? -0.1 : 0.0, firstPerson ? -0.3 : 0.0);
            PoseStack moved = new PoseStack();
            // Expected moved pose: the retraction at this strength, then the renderer's own offset
            // multiplied after it.
            HandRetraction.apply(moved, strength);
            moved.last().pose().mul(plain.last().pose());
            // Strength must exceed 0.3 so "moved" cannot match an almost-identity retraction.
            return strength > 0.3 && drawn.equals(moved.last().pose(), 1e-5f) ? "moved"
                    : drawn.equals(plain.last().pose(), 1e-5f) ? "still" : "elsewhere";
        }
    }
}
