/*
 * Estimates how close the first-person hand is to a wall or entity by casting rays from a point
 * beside and below the eye. The player overload builds the eye, view and right vectors and wraps
 * block clipping plus entity boxes as the raycast. The vector overload does only the geometry, so
 * it works with any raycast that returns infinity on a miss.
 */
package net.beldavel.crampedness.client;

import java.util.List;
import java.util.function.ToDoubleBiFunction;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

final class ForwardObstacleProbe {
    private static final double HAND_OFFSET = 0.28;
    private static final double HAND_DROP = 0.25;
    private static final double HAND_FORWARD = 0.10;
    private static final double SIDE_REACH = 0.35;

    private ForwardObstacleProbe() {
    }

    static double distance(
            LocalPlayer player, float partialTicks, HumanoidArm hand, List<AABB> entityBounds) {
        Vec3 eye = player.getEyePosition(partialTicks);
        Vec3 forward = player.getViewVector(partialTicks);
        double yawRadians = Math.toRadians(player.getViewYRot(partialTicks));
        // Builds a horizontal right vector from yaw; at yaw 0 the view points along +Z and right
        // is (-1, 0, 0).
        Vec3 right = new Vec3(-Math.cos(yawRadians), 0.0, -Math.sin(yawRadians));
        return distance(eye, forward, right, hand == HumanoidArm.RIGHT,
                (start, end) -> clip(player, start, end, entityBounds));
    }

    static double distance(
            Vec3 eye, Vec3 forward, Vec3 right, boolean rightHand, ToDoubleBiFunction<Vec3, Vec3> raycast) {
        Vec3 horizontalSide = right.scale(rightHand ? 1.0 : -1.0);
        // With forward (0,0,1) and right (-1,0,0), the cross product is (0,-1,0), so it points
        // down.
        Vec3 down = forward.cross(right);
        Vec3 hand = eye
                .add(horizontalSide.scale(HAND_OFFSET))
                .add(down.scale(HAND_DROP))
                .add(forward.scale(HAND_FORWARD));
        // A hit between the eye and the hand means the hand point sits inside an obstacle, which
        // gives full retraction.
        if (Double.isFinite(raycast.applyAsDouble(eye, hand))) {
            return 0.0;
        }
        double straight = raycast.applyAsDouble(hand, hand.add(forward.scale(ProximityAnimation.START_DISTANCE)));
        double side = raycast.applyAsDouble(hand, hand.add(horizontalSide.scale(SIDE_REACH)));
        // Maps the short side ray onto the forward scale, so a side hit at 0.175 becomes 0.5.
        double sideAdvance = side / SIDE_REACH * ProximityAnimation.START_DISTANCE;
        // Caps infinite misses at START_DISTANCE.
        return Math.min(ProximityAnimation.START_DISTANCE, Math.min(straight, sideAdvance));
    }

    private static double clip(
            LocalPlayer player, Vec3 start, Vec3 end, List<AABB> entityBounds) {
        HitResult blockHit = player.level().clip(new ClipContext(
                start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        double block = blockHit.getType() == HitResult.Type.MISS
                ? Double.POSITIVE_INFINITY
                : start.distanceTo(blockHit.getLocation());
        return EntityObstacleProbe.distance(start, end, entityBounds, block);
    }
}
