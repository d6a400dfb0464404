/*
 * Checks that FlowView.select picks forward, reverse or their sum, capped at Long.MAX_VALUE. It
 * also checks that MeterSnapshot's derived readings follow the view in its settings.
 */
package dev.brivirio.model;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FlowViewTest {
    static MeterSnapshot reading(FlowView view) {
        // The arguments put 10 and 3 in the last 60 s, 41 and 12 in the last 300 s, and records of
        // 7, 2 and a total of 8.
        return new MeterSnapshot(0, new MeterSettings(null, view, 0, 0, false, null), MeterStatus.RUNNING,
            10, 3, 41, 12, 0, 0, 0, 0, 7, 2, 8, false, 0, 0);
    }

    @Test
    void readingsFollowTheSelectedView() {
        assertEquals(5, FlowView.FORWARD.select(5, 7));
        assertEquals(7, FlowView.REVERSE.select(5, 7));
        assertEquals(12, FlowView.TOTAL.select(5, 7));
        assertEquals(Long.MAX_VALUE, FlowView.TOTAL.select(Long.MAX_VALUE - 1, 2));

        MeterSnapshot f = reading(FlowView.FORWARD), r = reading(FlowView.REVERSE), t = reading(FlowView.TOTAL);
        assertEquals(10, f.currentPerMinute());
        assertEquals(3, r.currentPerMinute());
        assertEquals(13, t.currentPerMinute());
        // The five-minute average is the 300 s count divided by five: 41 gives 8.2, 12 gives 2.4
        // and their sum 53 gives 10.6.
        assertEquals(8.2, f.average5Min(), 1e-9);
        assertEquals(2.4, r.average5Min(), 1e-9);
        assertEquals(10.6, t.average5Min(), 1e-9);
        assertEquals(7, f.recordPerMinute());
        assertEquals(2, r.recordPerMinute());
        assertEquals(8, t.recordPerMinute());
    }
}
