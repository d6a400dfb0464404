/*
 * Counts forward and reverse crossings over a rolling sixty-second window, and also keeps profile
 * totals and the highest window counts seen. record, snapshot and observedMillis each advance the
 * window first, expiring 50 ms buckets from a ring buffer once they age out. If the clock runs
 * backwards, only the window restarts, and totals and peaks stay. Sums saturate at Long.MAX_VALUE
 * instead of wrapping.
 */
package dev.brivirio.measurement;

import java.util.Arrays;
import java.util.function.LongSupplier;

/** Fixed-memory flow counters that survive invalid calls and monotonic-clock regressions. */
public final class FlowStatistics {
    private static final long BUCKET_NANOS = 50_000_000L;
    /**
     * The 1,201 slots hold the 1,200 live 50 ms bins (sixty seconds), with one to spare. epochs
     * records which bin each slot holds, so a stale slot can be spotted and zeroed before it is
     * reused.
     */
    private static final int BUCKET_COUNT = 1_201;
    private final LongSupplier clock;
    private final long[] epochs = new long[BUCKET_COUNT];
    private final long[] forwards = new long[BUCKET_COUNT];
    private final long[] reverses = new long[BUCKET_COUNT];
    /**
     * expiredThrough is the highest bin already taken out of the live sums; -1 means none yet.
     */
    private long origin, lastTime, expiredThrough;
    private long liveForward, liveReverse, totalForward, totalReverse;
    private long peakForward, peakReverse, peakTotal;

    public FlowStatistics(LongSupplier clock) { this.clock = clock; resetWindow(); }

    /**
     * Restarts only the rolling window, with its origin at the current time. Totals and peaks are
     * kept.
     */
    public void resetWindow() {
        origin = lastTime = clock.getAsLong();
        expiredThrough = -1;
        liveReverse = liveForward = 0;
        Arrays.fill(epochs, Long.MIN_VALUE);
        Arrays.fill(forwards, 0);
        Arrays.fill(reverses, 0);
    }

    private long elapsed() {
        long now = clock.getAsLong();
        if (now < lastTime) resetWindow();
        lastTime = now;
        // A clock regression has just reset the origin to now, so the result is never negative.
        return Math.max(0, now - origin);
    }

    private long advance() {
        long bin = elapsed() / BUCKET_NANOS;
        // Bins at or below cutoff are more than sixty seconds old. For example, at bin 1,500 (75
        // s), bins up to 300 expire.
        long cutoff = bin - 1_200;
        if (cutoff > expiredThrough) {
            // After a gap longer than the ring, every slot is stale, so everything is cleared at
            // once instead of looping over what could be billions of bins.
            if (cutoff - expiredThrough > BUCKET_COUNT) {
                Arrays.fill(epochs, Long.MIN_VALUE); Arrays.fill(forwards, 0); Arrays.fill(reverses, 0); liveReverse = liveForward = 0;
            } else {
                for (long old = expiredThrough + 1; old <= cutoff; old++) {
                    int slot = (int) (old % BUCKET_COUNT);
                    // A bin is subtracted only if its slot still holds that epoch. The floor at
                    // zero keeps the live sums from going negative.
                    if (epochs[slot] == old) { liveForward = Math.max(0, liveForward - forwards[slot]); liveReverse = Math.max(0, liveReverse - reverses[slot]); epochs[slot] = Long.MIN_VALUE; forwards[slot] = reverses[slot] = 0; }
                }
            }
            expiredThrough = cutoff;
        }
        return bin;
    }

    public void record(Crossing.Direction direction, int count) {
        if (count <= 0 || direction == Crossing.Direction.NONE) return;
        long bin = advance(); int slot = (int) (bin % BUCKET_COUNT);
        // A slot last used by an older bin is zeroed before new counts go into it.
        if (epochs[slot] != bin) { epochs[slot] = bin; forwards[slot] = reverses[slot] = 0; }
        if (direction == Crossing.Direction.FORWARD) {
            totalForward = saturatedAdd(totalForward, count); liveForward = saturatedAdd(liveForward, count); forwards[slot] = saturatedAdd(forwards[slot], count);
        } else {
            totalReverse = saturatedAdd(totalReverse, count); liveReverse = saturatedAdd(liveReverse, count); reverses[slot] = saturatedAdd(reverses[slot], count);
        }
        // Peaks are updated only when a crossing is recorded, so they never fall as the window
        // drains.
        peakForward = Math.max(peakForward, liveForward); peakReverse = Math.max(peakReverse, liveReverse); peakTotal = Math.max(peakTotal, saturatedAdd(liveForward, liveReverse));
    }

    /**
     * Advancing first drops expired buckets even when nothing has been recorded lately.
     */
    public Snapshot snapshot() { advance(); return new Snapshot(liveForward, liveReverse, totalForward, totalReverse); }
    /**
     * Measured from the window origin, so it goes back to zero whenever the window resets.
     */
    public long observedMillis() { return elapsed() / 1_000_000L; }
    public long recordForward() { return peakForward; }
    public long recordReverse() { return peakReverse; }
    public long recordTotal() { return peakTotal; }
    public void restorePeaks(long forward, long reverse, long total) { peakForward = Math.max(0, forward); peakReverse = Math.max(0, reverse); peakTotal = Math.max(0, total); }
    /**
     * Also starts a fresh window with empty live counts; peaks are left alone.
     */
    public void restoreTotals(long forward, long reverse) { totalForward = Math.max(0, forward); totalReverse = Math.max(0, reverse); resetWindow(); }
    /**
     * Unlike resetWindow, this also clears totals and peaks.
     */
    public void clearProfile() { peakTotal = peakReverse = peakForward = totalForward = totalReverse = 0; resetWindow(); }
    /**
     * Expects a non-negative right value. For example, MAX_VALUE - 3 plus 5 gives MAX_VALUE
     * instead of wrapping negative.
     */
    public static long saturatedAdd(long left, long right) { return left > Long.MAX_VALUE - right ? Long.MAX_VALUE : left + right; }

    public record Snapshot(long lastForward, long lastReverse, long totalForward, long totalReverse) {
        /**
         * Crossings in both directions within the last sixty seconds, which is also the per-minute
         * rate.
         */
        public long last60Seconds() { return saturatedAdd(lastForward, lastReverse); }
        public long total() { return saturatedAdd(totalForward, totalReverse); }
        /** Alias of last60Seconds(). */
        public long itemsPerMinute() { return last60Seconds(); }
    }
}
