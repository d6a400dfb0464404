/*
 * Classifies how a moving position passed a fixed plane between two samples: forward when it rises
 * to or past the plane, reverse when it falls to or past it, and none otherwise.
 */
package dev.brivirio.measurement;

/** Fixed-plane crossing detection. */
public final class Crossing {
    public static final float PLANE_OFFSET = 0.75f;

    public enum Direction { NONE, FORWARD, REVERSE }

    public static Direction direction(float previous, float current, float plane) {
        // NaN or infinite input never counts as a crossing.
        if (!Float.isFinite(previous) || !Float.isFinite(current) || !Float.isFinite(plane)) return Direction.NONE;
        // Landing exactly on the plane counts, but starting on it does not. For example, 0.5 to
        // 0.75 is forward, and then 0.75 to 0.9 is none, so one pass is counted once.
        if (previous < plane && current >= plane) return Direction.FORWARD;
        if (previous > plane && current <= plane) return Direction.REVERSE;
        return Direction.NONE;
    }

    private Crossing() {}
}
