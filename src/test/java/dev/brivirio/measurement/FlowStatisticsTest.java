/*
 * Tests FlowStatistics' sixty-second sliding window against a hand-set nanosecond clock. Counts
 * leave the window as they age, while the all-time totals and the peak window counts read through
 * the record getters keep their values.
 */
package dev.brivirio.measurement;

import static dev.brivirio.measurement.Crossing.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FlowStatisticsTest {
    static final long S = 1_000_000_000L;
    final long[] t = {0};
    final FlowStatistics stats = new FlowStatistics(() -> t[0]);

    long[] peaks() {
        return new long[] {stats.recordForward(), stats.recordReverse(), stats.recordTotal()};
    }

    @Test
    void countsLeaveTheWindowAfterSixtySecondsButTotalsAndPeaksStay() {
        stats.record(FORWARD, 5);
        t[0] = 30 * S;
        stats.record(REVERSE, 3);
        // One nanosecond before 60 s the count from time 0 is still in the window; at exactly 60 s
        // it has left.
        t[0] = 60 * S - 1;
        assertEquals(new FlowStatistics.Snapshot(5, 3, 5, 3), stats.snapshot());
        t[0] = 60 * S;
        assertEquals(new FlowStatistics.Snapshot(0, 3, 5, 3), stats.snapshot());
        t[0] = 91 * S;
        stats.record(FORWARD, 2);
        assertEquals(new FlowStatistics.Snapshot(2, 0, 7, 3), stats.snapshot());
        // The total peak is 8, from the 5 forward and 3 reverse that shared the window at 30 s;
        // the lone 2 at 91 s never beats it.
        assertArrayEquals(new long[] {5, 3, 8}, peaks());
        // A gap longer than the whole window clears every bucket.
        t[0] = 3_600 * S;
        assertEquals(new FlowStatistics.Snapshot(0, 0, 7, 3), stats.snapshot());
    }

    @Test
    void clockSteppingBackClearsOnlyTheWindow() {
        t[0] = 10 * S;
        stats.record(FORWARD, 4);
        stats.record(REVERSE, 1);
        // Stepping from 10 s back to 5 s empties the window but keeps totals and peaks.
        t[0] = 5 * S;
        assertEquals(new FlowStatistics.Snapshot(0, 0, 4, 1), stats.snapshot());
        assertArrayEquals(new long[] {4, 1, 5}, peaks());
        stats.record(FORWARD, 2);
        // The 2 recorded at 5 s stays until exactly 65 s.
        t[0] = 65 * S - 1;
        assertEquals(new FlowStatistics.Snapshot(2, 0, 6, 1), stats.snapshot());
        t[0] = 65 * S;
        assertEquals(new FlowStatistics.Snapshot(0, 0, 6, 1), stats.snapshot());
    }
}
