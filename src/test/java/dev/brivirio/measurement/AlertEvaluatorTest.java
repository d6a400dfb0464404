/*
 * Drives AlertEvaluator with a hand-set nanosecond clock. A condition must hold five seconds both
 * to raise the alert and to clear it. A disabled alert, a missing belt or less than 60 s of
 * observation resets it. The tests also show how the target and drop reasons combine and that a
 * clock stepping back restarts the timing.
 */
package dev.brivirio.measurement;

import static dev.brivirio.model.MeterStatus.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.brivirio.model.FlowView;
import dev.brivirio.model.MeterSettings;
import dev.brivirio.model.MeterStatus;
import org.junit.jupiter.api.Test;

class AlertEvaluatorTest {
    /**
     * Target 100 per minute, no drop percentage, alert on: a current rate of 50 breaks the target
     * and 150 does not.
     */
    static final MeterSettings TARGET = settings(100, 0, true);
    final long[] t = {0};
    final AlertEvaluator alerts = new AlertEvaluator(() -> t[0]);

    static MeterSettings settings(long target, int drop, boolean enabled) {
        return new MeterSettings(null, FlowView.TOTAL, target, drop, enabled, null);
    }

    AlertEvaluator.State at(long ms, long current) {
        return at(ms, TARGET, RUNNING, 60_000, current, 0);
    }

    AlertEvaluator.State at(long ms, MeterSettings s, MeterStatus st, long observed, long current, long previous) {
        // Test times are milliseconds; the evaluator's clock reads nanoseconds.
        t[0] = ms * 1_000_000L;
        return alerts.evaluate(s, st, observed, current, previous);
    }

    @Test
    void conditionsMustHoldFiveSecondsToRaiseAndToClear() {
        at(0, 50);
        at(3_000, 150);
        // The low reading from 0 was broken at 3,000, so the five seconds restart at 4,000 and the
        // alert raises at 9,000 with reason 1, the target bit.
        assertFalse(at(4_000, 50).active());
        assertFalse(at(8_999, 50).active());
        assertEquals(new AlertEvaluator.State(true, 1), at(9_000, 50));
        assertTrue(at(10_000, 150).active());
        // A low reading at 12,000 restarts the wait to clear, so 150 must then hold from 13,000
        // until 18,000.
        assertTrue(at(12_000, 50).active());
        assertTrue(at(13_000, 150).active());
        assertTrue(at(17_999, 150).active());
        assertEquals(new AlertEvaluator.State(false, 0), at(18_000, 150));
    }

    @Test
    void disabledAlertsMissingBeltOrShortObservationReset() {
        // Each row holds settings, status and observed milliseconds, and only one of them stops
        // the alert: alert off, NO_BELT, or one millisecond short of 60,000.
        Object[][] gates = {{settings(100, 0, false), RUNNING, 60_000L}, {TARGET, NO_BELT, 60_000L}, {TARGET, RUNNING, 59_999L}};
        for (Object[] gate : gates) {
            alerts.reset();
            at(0, 50);
            assertTrue(at(5_000, 50).active());
            assertFalse(at(6_000, (MeterSettings) gate[0], (MeterStatus) gate[1], (long) gate[2], 50, 0).active());
            // Without the reset the earlier pending condition would make this active at once.
            assertFalse(at(10_000, 50).active());
        }
    }

    int reasonAfter5s(MeterSettings s, long observed, long current, long previous) {
        alerts.reset();
        at(0, s, RUNNING, observed, current, previous);
        return at(5_000, s, RUNNING, observed, current, previous).reason();
    }

    @Test
    void dropAgainstPreviousMinuteNeedsTwoMinutesObserved() {
        MeterSettings drop = settings(0, 30, true), both = settings(100, 30, true);
        // A 30 % drop from 100 triggers at 70 but not at 71. It needs 120,000 ms observed and a
        // non-zero previous minute. Reason 2 is the drop bit and 3 is both bits; with 119,999 ms
        // observed only the target bit 1 remains.
        assertEquals(2, reasonAfter5s(drop, 120_000, 70, 100));
        assertEquals(0, reasonAfter5s(drop, 120_000, 71, 100));
        assertEquals(0, reasonAfter5s(drop, 119_999, 70, 100));
        assertEquals(0, reasonAfter5s(drop, 120_000, 70, 0));
        assertEquals(3, reasonAfter5s(both, 120_000, 70, 100));
        assertEquals(1, reasonAfter5s(both, 119_999, 70, 100));
    }

    @Test
    void clockGoingBackRestartsHysteresis() {
        at(10_000, 50);
        assertTrue(at(15_000, 50).active());
        // Time going back from 15,000 to 4,000 drops the active state, and the condition must then
        // hold five seconds from 4,000.
        assertFalse(at(4_000, 50).active());
        assertFalse(at(8_999, 50).active());
        assertTrue(at(9_000, 50).active());
    }
}
