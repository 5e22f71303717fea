/*
 * Wraps HandRetraction.apply between a rotation into the camera orientation and the reverse
 * rotation. The offset is then expressed in camera axes, and the pose's frame is left as it was.
 */
package net.beldavel.crampedness.compat.bettercombat;

import com.mojang.blaze3d.vertex.PoseStack;

import net.beldavel.crampedness.client.HandRetraction;

import org.joml.Quaternionf;

/** Applies hand retraction in the camera's orientation, then restores the previous frame. */
public final class WorldSpaceRetraction {
    private WorldSpaceRetraction() {
    }

    public static void apply(PoseStack pose, Quaternionf cameraOrientation, double strength) {
        if (strength == 0.0)
            return;
        pose.mulPose(cameraOrientation);
        HandRetraction.apply(pose, strength);
        // The quaternion is copied because JOML's conjugate changes its receiver. For a unit
        // quaternion the conjugate is the inverse rotation.
        pose.mulPose(new Quaternionf(cameraOrientation).conjugate());
    }
}
