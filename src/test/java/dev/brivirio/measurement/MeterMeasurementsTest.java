/*
 * Tests MeterMeasurements, which sends every crossing to the global totals. A crossing that passes
 * the item filter also goes to the profile counts, the 60 s and 300 s windows and the records. The
 * tests also cover changing the filter, restoring saved counts with clamping, and a drop alert
 * over a tick-driven run of 126 seconds.
 */
package dev.brivirio.measurement;

import static dev.brivirio.measurement.Crossing.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.brivirio.model.FlowView;
import dev.brivirio.model.MeterSettings;
import dev.brivirio.model.MeterSnapshot;
import dev.brivirio.model.MeterStatus;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class MeterMeasurementsTest {
    static final ResourceLocation IRON = new ResourceLocation("minecraft", "iron_ingot");
    final long[] t = {0};
    final MeterMeasurements meter = new MeterMeasurements(() -> t[0]);

    // Global, profile, last 60 s, last 300 s, records: forward then reverse, record total last.
    List<Long> counts() {
        MeterSnapshot s = meter.snapshot(MeterSettings.defaults(), MeterStatus.RUNNING, 0);
        return List.of(s.totalForward(), s.totalReverse(), s.profileForward(), s.profileReverse(), s.last60Forward(),
            s.last60Reverse(), s.last300Forward(), s.last300Reverse(), s.recordForward(), s.recordReverse(), s.recordTotal());
    }

    @Test
    void filteredItemsGrowOnlyGlobalTotals() {
        // The last argument is the filter. Dirt under an iron filter, and an unspecified item
        // under any filter, count only in the global totals.
        meter.record(new ResourceLocation("minecraft", "dirt"), FORWARD, 3, IRON);
        meter.recordUnspecified(REVERSE, 4, IRON);
        meter.record(IRON, FORWARD, 2, IRON);
        assertEquals(List.of(5L, 4L, 2L, 0L, 2L, 0L, 2L, 0L, 2L, 0L, 2L), counts());
        // With no filter an unspecified item counts everywhere. The record total becomes 3 because
        // the 2 forward and the 1 reverse share the window.
        meter.recordUnspecified(REVERSE, 1, null);
        assertEquals(List.of(5L, 5L, 2L, 1L, 2L, 1L, 2L, 1L, 2L, 1L, 3L), counts());
    }

    @Test
    void changeFilterClearsProfileRecordsAndHistory() {
        meter.record(IRON, FORWARD, 2, null);
        // The tick samples history, so the noneMatch check below also shows that known points are
        // cleared.
        meter.tick(MeterSettings.defaults(), MeterStatus.RUNNING);
        t[0] = 1_000_000_000L;
        meter.changeFilter();
        assertEquals(List.of(2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L), counts());
        assertTrue(meter.history(FlowView.TOTAL).stream().noneMatch(p -> p.known() || p.forwardUnits() != 0));
    }

    @Test
    void restoreClampsNegativeValues() {
        // The arguments map to global, profile and record counts in that order. Windows start
        // empty, and every negative becomes 0.
        meter.restore(-1, 5, -2, 6, -3, 7, -4);
        assertEquals(List.of(0L, 5L, 0L, 6L, 0L, 0L, 0L, 0L, 0L, 7L, 0L), counts());
    }

    @Test
    void quieterMinuteRaisesDropAlertAfterFiveSeconds() {
        MeterSettings settings = new MeterSettings(null, FlowView.TOTAL, 0, 30, true, null);
        // Two items a second for the first minute, then one, so the latest minute falls to about
        // half the one before, past the 30 % setting. The alarm also needs 120 s observed and 5 s
        // of hysteresis, so it first shows at 125.
        for (int second = 0; second <= 125; second++) {
            t[0] = second * 1_000_000_000L;
            meter.record(IRON, FORWARD, second < 60 ? 2 : 1, null);
            meter.tick(settings, MeterStatus.RUNNING);
            // The drop bit needs 120 s observed, then 5 s of hysteresis.
            assertEquals(second >= 125, meter.snapshot(settings, MeterStatus.RUNNING, 0).alarmActive(), "second " + second);
        }
        // Reason 2 is the drop bit alone; a target of 0 raises nothing.
        assertEquals(2, meter.snapshot(settings, MeterStatus.RUNNING, 0).alarmReason());
    }
}
