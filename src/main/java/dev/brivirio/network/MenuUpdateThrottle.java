package dev.brivirio.network;

/** One settings request per quarter second for one open menu. */
public final class MenuUpdateThrottle {
    /** Far below a player's once-a-second apply, far above a flood. */
    private static final long INTERVAL_NANOS = 250_000_000L;
    private long lastAccepted;
    private boolean used;

    public boolean acquire(long nowNanos) {
        // A clock that stepped back accepts and restarts from the new reading, as the measurement
        // classes do, instead of refusing until it catches up.
        if (used && nowNanos >= lastAccepted && nowNanos - lastAccepted < INTERVAL_NANOS) return false;
        lastAccepted = nowNanos;
        used = true;
        return true;
    }
}
