package dev.brivirio.measurement;

/** Funnel entry geometry and accepted-count rules. */
public final class FunnelTransfer {
    public static float entryBoundary(int segment, boolean movementPositive, boolean extended, float previous) {
        float entry = segment + 0.5f;
        // An extended funnel moves the entry 0.499 toward the incoming side. For example, segment
        // 3 moving positive gives 3.001.
        if (extended) entry += 0.499f * (movementPositive ? -1 : 1);
        // The boundary never moves back past the previous value.
        return movementPositive ? Math.max(previous, entry) : Math.min(previous, entry);
    }

    /**
     * A remainder larger than the offered count yields 0.
     */
    public static int insertedCount(int offered, int remainder) { return Math.max(0, offered - remainder); }

    private FunnelTransfer() {}
}
