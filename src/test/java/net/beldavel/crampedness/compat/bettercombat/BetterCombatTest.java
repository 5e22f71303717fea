/*
 * Through the Mixin host, the local player's first-person body pass is retracted along the camera's
 * axes, back from the wall, when an animation shows a hand's item, and left alone otherwise.
 */
package net.beldavel.crampedness.compat.bettercombat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;

import host.MixinHost;

import java.util.ArrayList;
import java.util.List;

import net.beldavel.crampedness.WallWorld;
import net.beldavel.crampedness.client.HandRetraction;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;

/**
 * Runs Scenario inside the Mixin host, loaded by class name through MixinHost.call, so the Better
 * Combat mixins apply to the classes it renders with. The scenario builds a player facing a wall,
 * then, for each case, sets the global first-person pass flag and the animation's per-hand item
 * visibility. It renders through EntityRenderDispatcher and labels the first draw's pose by
 * comparing it with a retraction matrix built in camera space. The test compares the six labels in
 * order.
 */
class BetterCombatTest {
    @Test
    void theFirstPersonBodyPassIsRetractedInCameraSpaceOnlyWhenItShowsAnItem() throws Exception {
        // Labels appear in the order run adds them.
        assertEquals(List.of("main item shown: moved back", "nothing shown: still",
                        "outside the pass: still", "another entity: still", "map shown: still",
                        "left-handed, left item shown: moved back"),
                MixinHost.call(Scenario.class.getName(), "run"));
    }

    public static final class Scenario {
        /**
         * Static so that render always takes strength from this player, even when it draws another
         * entity.
         */
        private static LocalPlayer player;

        public static List<String> run() throws InterruptedException {
            // Facing -X (yaw 90), with a wall 0.4 ahead of the eyes.
            player = WallWorld.player(90, new AABB(-1.4, 56, -8, -0.4, 72, 8), new ItemStack(new Item()));
            List<String> seen = new ArrayList<>();
            // The pass flag is static and global; it is set false again before run returns.
            FirstPersonMode.setFirstPersonPass(true);
            seen.add("main item shown: " + render(player, true, false));
            seen.add("nothing shown: " + render(player, false, false));
            FirstPersonMode.setFirstPersonPass(false);
            seen.add("outside the pass: " + render(player, true, false));
            FirstPersonMode.setFirstPersonPass(true);
            // Strength still comes from player, so "still" here shows the correction depends on
            // which entity is drawn.
            seen.add("another entity: " + render(new LocalPlayer(player.level()), true, false));
            // A map in the off hand leaves the pose still even though both hands' items are shown.
            player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(new MapItem()));
            seen.add("map shown: " + render(player, true, true));
            // With the main arm on the left, showing only the left item is enough to retract.
            player.setMainArm(HumanoidArm.LEFT);
            WallWorld.frames();
            seen.add("left-handed, left item shown: " + render(player, false, true));
            FirstPersonMode.setFirstPersonPass(false);
            return seen;
        }

        private static String render(LocalPlayer entity, boolean showRight, boolean showLeft) {
            // Taken before rendering, from player's main hand, whichever entity is drawn.
            double strength = HandRetraction.renderStrength(InteractionHand.MAIN_HAND, player.getMainHandItem());
            // Set on every call, so each render sees only this call's two flags.
            entity.playerAnimator_getAnimation().setFirstPersonConfiguration(
                    new FirstPersonConfiguration(showRight, showLeft));
            MultiBufferSource buffers = new MultiBufferSource();
            new EntityRenderDispatcher().render(entity, 0, 0, 0, 0, 1.0F, new PoseStack(), buffers, 0);
            Matrix4f drawn = buffers.draws().get(0).pose();
            // The camera looks along its local -Z, which is -X here: a strength-s retraction moves
            // 0.20 s back along +X, away from the wall.
            Quaternionf camera = new Quaternionf().rotationY((float) Math.toRadians(90));
            // Expected pose: rotate into camera space, move 0.05·s down and 0.20·s back, tilt
            // -10·s degrees about X, rotate back; for s = 1 the translation m30 is 0.20 along +X.
            Matrix4f moved = new Matrix4f().rotate(camera)
                    .translate(0, (float) (-0.05 * strength), (float) (0.20 * strength))
                    .rotateX((float) Math.toRadians(-10 * strength)).rotate(camera.conjugate());
            // m30 is 0.20·s, so the 0.06 bound matches strength > 0.3; an identity matrix is
            // "still" and any other pose is "elsewhere".
            return strength > 0.3 && drawn.equals(moved, 1e-5f) && moved.m30() > 0.06f ? "moved back"
                    : drawn.equals(new Matrix4f(), 1e-6f) ? "still" : "elsewhere";
        }
    }
}
