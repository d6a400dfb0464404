/*
 * Keeps five minutes of one-second rows. Each row holds the forward and reverse crossings recorded
 * in that second and the last rolling-minute rates sampled during it. Storage is a 301-slot ring
 * indexed by seconds since the origin, with an epoch per slot naming the second it holds, so old
 * rows are found and wiped lazily. Every public read advances first, taking rows older than 300
 * seconds out of the live five-minute sums. A clock that runs backwards resets everything.
 */
package dev.brivirio.measurement;

import dev.brivirio.model.FlowView;
import dev.brivirio.model.HistoryPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.LongSupplier;

/** Five minutes of one-second flow rows in constant memory. */
public final class HistoryBuffer {
    /**
     * 300 live seconds plus one spare slot.
     */
    private static final int SIZE = 301;
    private final LongSupplier clock;
    private final long[] epochs = new long[SIZE];
    private final long[] forward = new long[SIZE];
    private final long[] reverse = new long[SIZE];
    private final long[] rateForward = new long[SIZE];
    private final long[] rateReverse = new long[SIZE];
    /**
     * Marks the seconds in which sample stored a rate, so a zero rate can be told apart from a
     * second with no sample.
     */
    private final boolean[] sampled = new boolean[SIZE];
    private long origin;
    private long lastTime;
    private long expiredThrough;
    private long liveForward;
    private long liveReverse;

    public HistoryBuffer(LongSupplier clock) { this.clock = clock; reset(); }

    public void reset() {
        origin = lastTime = clock.getAsLong();
        expiredThrough = -1;
        liveReverse = liveForward = 0;
        Arrays.fill(epochs, Long.MIN_VALUE);
        Arrays.fill(forward, 0); Arrays.fill(reverse, 0); Arrays.fill(rateForward, 0); Arrays.fill(rateReverse, 0); Arrays.fill(sampled, false);
    }

    private long advance() {
        long now = clock.getAsLong();
        if (now < lastTime) reset();
        lastTime = now;
        long second = Math.max(0, now - origin) / 1_000_000_000L;
        // For example, at second 450 the rows up to second 150 expire, which leaves 151 to 450.
        long cutoff = second - 300;
        if (cutoff > expiredThrough) {
            // A gap longer than the ring clears everything at once. The rate arrays can stay as
            // they are, because prepare zeroes them when a slot is reused and the readers check
            // the epoch first.
            if (cutoff - expiredThrough > SIZE) {
                Arrays.fill(epochs, Long.MIN_VALUE); Arrays.fill(forward, 0); Arrays.fill(reverse, 0); Arrays.fill(sampled, false); liveReverse = liveForward = 0;
            } else {
                for (long old = expiredThrough + 1; old <= cutoff; old++) {
                    int slot = (int) (old % SIZE);
                    if (epochs[slot] == old) {
                        liveForward = Math.max(0, liveForward - forward[slot]); liveReverse = Math.max(0, liveReverse - reverse[slot]);
                        epochs[slot] = Long.MIN_VALUE; forward[slot] = reverse[slot] = 0; sampled[slot] = false;
                    }
                }
            }
            expiredThrough = cutoff;
        }
        return second;
    }

    private int prepare(long second) {
        int slot = (int) (second % SIZE);
        // Repeated calls within the same second keep adding to the same row; only a new second
        // wipes the slot.
        if (epochs[slot] != second) { epochs[slot] = second; forward[slot] = reverse[slot] = rateForward[slot] = rateReverse[slot] = 0; sampled[slot] = false; }
        return slot;
    }

    public void record(Crossing.Direction direction, int count) {
        if (count <= 0 || direction == Crossing.Direction.NONE) return;
        int slot = prepare(advance());
        if (direction == Crossing.Direction.FORWARD) { forward[slot] = FlowStatistics.saturatedAdd(forward[slot], count); liveForward = FlowStatistics.saturatedAdd(liveForward, count); }
        else { reverse[slot] = FlowStatistics.saturatedAdd(reverse[slot], count); liveReverse = FlowStatistics.saturatedAdd(liveReverse, count); }
    }

    /**
     * Overwrites the current second's rates, so each row keeps the last sample taken in that
     * second.
     */
    public void sample(FlowStatistics.Snapshot snapshot) {
        int slot = prepare(advance()); rateForward[slot] = snapshot.lastForward(); rateReverse[slot] = snapshot.lastReverse(); sampled[slot] = true;
    }

    /**
     * Crossings recorded in the last 300 seconds, as running sums.
     */
    public long lastForward() { advance(); return liveForward; }
    public long lastReverse() { advance(); return liveReverse; }

    /** Sums the seconds 60-119 ago as the comparison baseline. */
    public long previousMinute(FlowView view) {
        long second = advance();
        long f = 0, r = 0;
        // Covers the seconds from 119 back to 60 ago. For example, at second 200 it sums seconds
        // 81 to 140. The start is clamped to 0, and before second 60 the loop is empty and both
        // sums stay 0.
        for (long s = Math.max(0, second - 119); s <= second - 60; s++) {
            int slot = (int) (s % SIZE); if (epochs[slot] == s) { f = FlowStatistics.saturatedAdd(f, forward[slot]); r = FlowStatistics.saturatedAdd(r, reverse[slot]); }
        }
        return view.select(f, r);
    }

    public List<HistoryPoint> snapshot(FlowView view) {
        long current = advance(); List<HistoryPoint> points = new ArrayList<>(300);
        for (int age = 299; age >= 0; age--) {
            // Rows run oldest first, from age 299 down to 0. Seconds before the origin come out as
            // empty rows.
            long second = current - age; int slot = second < 0 ? 0 : (int) (second % SIZE);
            boolean exists = second >= 0 && epochs[slot] == second;
            // The rate goes through the flow view, and the sampled flag is false for rows that
            // were never sampled.
            points.add(new HistoryPoint(age, exists ? forward[slot] : 0, exists ? reverse[slot] : 0, exists ? view.select(rateForward[slot], rateReverse[slot]) : 0, exists && sampled[slot]));
        }
        // The returned list cannot be modified.
        return List.copyOf(points);
    }
}
