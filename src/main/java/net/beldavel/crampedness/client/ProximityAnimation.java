/*
 * Turns an obstacle distance into a 0–1 smoothstep intensity and eases the displayed value toward
 * it exponentially, rising faster than it falls.
 */
package net.beldavel.crampedness.client;

/** Pure timing and curve logic used by the first-person hand animation. */
public final class ProximityAnimation {
    public static final double START_DISTANCE = 1.0;
    public static final double FULL_DISTANCE = 0.30;
    private static final double APPROACH_TIME = 0.10;
    private static final double RETURN_TIME = 0.18;

    private ProximityAnimation() {
    }

    public static double intensity(double obstacleDistance) {
        double x = Math.max(0.0, Math.min(1.0,
                (START_DISTANCE - obstacleDistance) / (START_DISTANCE - FULL_DISTANCE)));
        return x * x * (3.0 - 2.0 * x);
    }

    public static double approach(
            double current, double target, double elapsedSeconds) {
        if (elapsedSeconds <= 0.0) {
            return current;
        }
        double timeConstant = target > current ? APPROACH_TIME : RETURN_TIME;
        // After 0.1 s of rising, the remaining gap shrinks to about 37%.
        return target + (current - target) * Math.exp(-elapsedSeconds / timeConstant);
    }
}
