/*
 * Records how far a nonzero retraction moves a basis pose and replays that movement onto poses
 * built later from the basis. Call capture while the basis is on top of the stack, then apply on
 * the derived poses. After clear, or after a zero strength, apply does nothing.
 */
package net.beldavel.crampedness.compat.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.beldavel.crampedness.client.HandRetraction;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Captures the retraction transform relative to a basis pose and replays it
 * onto poses pushed later from that basis.
 */
public final class CameraSpaceRetraction {
	private final Matrix4f correction = new Matrix4f();
	private final Matrix3f normalCorrection = new Matrix3f();
	private final Matrix4f inverseBasis = new Matrix4f();
	private final Matrix3f inverseNormalBasis = new Matrix3f();
	private boolean active;

	public void clear() {
		active = false;
	}

	public void capture( final PoseStack basis, final double strength ) {
		active = strength != 0.0;
		if (!active) {
			return;
		}

		inverseBasis.set(basis.last().pose()).invert();
		inverseNormalBasis.set(basis.last().normal()).invert();

		basis.pushPose();
		try {
			HandRetraction.apply(basis, strength);
			// correction = retracted × basis⁻¹, so correction × basis gives exactly the retracted
			// pose.
			correction.set(basis.last().pose()).mul(inverseBasis);
			normalCorrection.set(basis.last().normal()).mul(inverseNormalBasis);
		} finally {
			// Popping in finally returns the stack to its original depth even if the retraction
			// throws.
			basis.popPose();
		}
	}

	public void apply( final PoseStack target ) {
		if (!active) {
			return;
		}
		// Multiplying on the left (target = correction × target) applies the retraction in the
		// basis's parent space, not in the target's local space.
		correction.mul(target.last().pose(), target.last().pose());
		normalCorrection.mul(target.last().normal(), target.last().normal());
	}
}
