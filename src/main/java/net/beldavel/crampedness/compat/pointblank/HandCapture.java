/*
 * Pairs a CameraSpaceRetraction with the stack and arm it was captured for, so that
 * PointBlankRetraction can replay it only on the matching render call.
 */
package net.beldavel.crampedness.compat.pointblank;

import com.mojang.blaze3d.vertex.PoseStack;

import net.beldavel.crampedness.compat.render.CameraSpaceRetraction;
import net.minecraft.world.entity.HumanoidArm;

/** Holds the correction captured for one Point Blank hand and applies it to the matching stack and arm. */
final class HandCapture {
    private final CameraSpaceRetraction correction = new CameraSpaceRetraction();
    private Object stack;
    private HumanoidArm arm;

    void capture(Object stack, HumanoidArm arm, PoseStack pose, double strength) {
        this.stack = stack;
        this.arm = arm;
        correction.capture(pose, strength);
    }

    void clear() {
        correction.clear();
        stack = null;
        arm = null;
    }

    void apply(Object renderedStack, HumanoidArm renderedArm, PoseStack pose) {
        // Stacks are matched by reference, not by item equality, so a copy of the same stack does
        // not receive the correction.
        if (stack == renderedStack && arm == renderedArm)
            correction.apply(pose);
    }
}
