/*
 * Tests HistoryBuffer's per-second history of 300 points, listed oldest first and filled both by
 * record calls and by sampled rates. Also tests previousMinute, which sums the seconds that lie 60
 * to 119 seconds back.
 */
package dev.brivirio.measurement;

import static dev.brivirio.measurement.Crossing.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.brivirio.model.FlowView;
import dev.brivirio.model.HistoryPoint;
import java.util.List;
import org.junit.jupiter.api.Test;

class HistoryBufferTest {
    static final long S = 1_000_000_000L;
    final long[] t = {0};
    final HistoryBuffer history = new HistoryBuffer(() -> t[0]);

    @Test
    void keepsThreeHundredSecondsOldestFirst() {
        history.record(FORWARD, 4);
        t[0] = 2 * S;
        history.record(REVERSE, 1);
        history.sample(new FlowStatistics.Snapshot(6, 1, 0, 0));
        t[0] = 10 * S;
        List<HistoryPoint> points = history.snapshot(FlowView.TOTAL);
        assertEquals(300, points.size());
        // A point's first field counts seconds back: at 10 s, index 289 is the second of the
        // forward record at 0, and index 299 is the current second.
        assertEquals(new HistoryPoint(10, 4, 0, 0, false), points.get(289));
        // The sample at 2 s marks that second known and stores 7 per minute for TOTAL, the 6
        // forward plus 1 reverse; FORWARD shows only the 6.
        assertEquals(new HistoryPoint(8, 0, 1, 7, true), points.get(291));
        assertEquals(new HistoryPoint(0, 0, 0, 0, false), points.get(299));
        assertEquals(6, history.snapshot(FlowView.FORWARD).get(291).itemsPerMinute());

        t[0] = 299 * S;
        assertEquals(new HistoryPoint(299, 4, 0, 0, false), history.snapshot(FlowView.TOTAL).get(0));
        assertEquals(4, history.lastForward());
        // lastForward covers the 300-second span, so the units recorded at time 0 drop out at
        // exactly 300 s.
        t[0] = 300 * S;
        assertEquals(0, history.lastForward());
        assertEquals(1, history.lastReverse());
        t[0] = 302 * S;
        assertEquals(0, history.lastReverse());
        assertTrue(history.snapshot(FlowView.TOTAL).stream().noneMatch(p -> p.known() || p.reverseUnits() != 0));
    }

    @Test
    void previousMinuteCoversSecondsSixtyToOneHundredNineteenAgo() {
        t[0] = 10 * S;
        history.record(FORWARD, 7);
        history.record(REVERSE, 2);
        t[0] = 69 * S;
        assertEquals(0, history.previousMinute(FlowView.TOTAL));
        // At 70 s the records from 10 s are 60 seconds old and enter the previous minute; at 130 s
        // they are 120 seconds old and leave it.
        t[0] = 70 * S;
        assertEquals(9, history.previousMinute(FlowView.TOTAL));
        assertEquals(7, history.previousMinute(FlowView.FORWARD));
        assertEquals(2, history.previousMinute(FlowView.REVERSE));
        t[0] = 129 * S;
        assertEquals(9, history.previousMinute(FlowView.TOTAL));
        t[0] = 130 * S;
        assertEquals(0, history.previousMinute(FlowView.TOTAL));
    }
}
