/*
 * The pure logic the hand animation rests on: the proximity curve and easing, the forward probe's
 * use of its raycast, and the entity box probe.
 */
package net.beldavel.crampedness.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.ToDoubleBiFunction;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The probes take a raycast function, start and end to hit distance, so stubs can stand in for the
 * world and each case is set up exactly.
 */
class ProbeAnimationTest {
    private static final Vec3 EYE = new Vec3(0, 0, 0);
    private static final Vec3 FORWARD = new Vec3(0, 0, 1);
    private static final Vec3 RIGHT = new Vec3(-1, 0, 0);
    /**
     * An infinite distance marks a ray that hit nothing.
     */
    private static final double MISS = Double.POSITIVE_INFINITY;

    @Test
    void intensityRampsBetweenTheDistancesAndEasingRisesFasterThanItFalls() {
        // Distances of 1.0 and beyond give 0, 0.30 and below give 1, and 0.65 gives exactly 0.5.
        assertEquals(0.0, ProximityAnimation.intensity(1.0), 1e-9);
        assertEquals(0.0, ProximityAnimation.intensity(3.0), 1e-9);
        assertEquals(0.5, ProximityAnimation.intensity(0.65), 1e-9);
        assertEquals(1.0, ProximityAnimation.intensity(0.30), 1e-9);
        assertEquals(1.0, ProximityAnimation.intensity(0.0), 1e-9);

        // The same step of 0.05 covers more of the gap when rising toward 1 than when falling
        // toward 0.
        double rise = ProximityAnimation.approach(0.0, 1.0, 0.05);
        double fall = 1.0 - ProximityAnimation.approach(1.0, 0.0, 0.05);
        assertTrue(rise > fall && fall > 0.0, rise + " / " + fall);
        // A rising step of 0.10 closes exactly 1 - e^-1, about 0.632, of the gap.
        assertEquals(1.0 - Math.exp(-1.0), ProximityAnimation.approach(0.0, 1.0, 0.10), 1e-9);
        // A zero step leaves the current value unchanged.
        assertEquals(0.4, ProximityAnimation.approach(0.4, 1.0, 0.0), 1e-9);
    }

    @Test
    void forwardProbeCountsBlockedHandsAsContactAndScalesSideHitsOntoTheForwardRange() {
        // The first ray runs from the eye to the hand point; a hit there is full contact.
        ToDoubleBiFunction<Vec3, Vec3> blockedHand = (start, end) -> start == EYE ? 0.2 : MISS;
        assertEquals(0.0, ForwardObstacleProbe.distance(EYE, FORWARD, RIGHT, true, blockedHand), 1e-9);

        // When nothing is hit, the probe reports START_DISTANCE instead of the stub's infinity.
        assertEquals(ProximityAnimation.START_DISTANCE,
                ForwardObstacleProbe.distance(EYE, FORWARD, RIGHT, true, (start, end) -> MISS), 1e-9);

        // A wall 0.175 away on the hand's own side: halfway along the 0.35 side reach.
        for (boolean rightHand : new boolean[] {true, false}) {
            // The side vector flips for the left hand, and both hands give 0.5, so each hand casts
            // its side ray toward its own side.
            Vec3 side = RIGHT.scale(rightHand ? 1 : -1);
            ToDoubleBiFunction<Vec3, Vec3> sideWall = (start, end) -> {
                Vec3 ray = end.subtract(start);
                return start != EYE && ray.x * side.x > 0 ? 0.175 : MISS;
            };
            assertEquals(0.5, ForwardObstacleProbe.distance(EYE, FORWARD, RIGHT, rightHand, sideWall), 1e-9);
        }

        // A hit at 0.4 on a ray reaching more than 0.5 forward comes back as 0.4, so forward hits
        // are used as their distance without rescaling.
        ToDoubleBiFunction<Vec3, Vec3> ahead = (start, end) -> start != EYE && end.z - start.z > 0.5 ? 0.4 : MISS;
        assertEquals(0.4, ForwardObstacleProbe.distance(EYE, FORWARD, RIGHT, true, ahead), 1e-9);
    }

    @Test
    void entityProbeTakesTheNearestBoxAndZeroFromInside() {
        Vec3 start = new Vec3(0, 0, 0);
        Vec3 end = new Vec3(0, 0, 2);
        AABB near = new AABB(-1, -1, 0.5, 1, 1, 0.7);
        AABB far = new AABB(-1, -1, 1.5, 1, 1, 1.7);
        AABB aside = new AABB(3, 3, 0, 4, 4, 1);

        // The ray runs from the origin to z = 2; near's front face is 0.5 along it, far's is 1.5,
        // and aside is off the path; list order does not matter.
        assertEquals(0.5, EntityObstacleProbe.distance(start, end, List.of(far, near, aside), MISS), 1e-9);
        // The last argument caps the result: 0.3 is closer than any box, so it is returned.
        assertEquals(0.3, EntityObstacleProbe.distance(start, end, List.of(far, near), 0.3), 1e-9);
        assertEquals(MISS, EntityObstacleProbe.distance(start, end, List.of(aside), MISS));
        // A box that contains the start point gives 0 even though a farther box also crosses the
        // ray.
        assertEquals(0.0, EntityObstacleProbe.distance(start, end, List.of(far, new AABB(-1, -1, -1, 1, 1, 1)), MISS));
    }
}
