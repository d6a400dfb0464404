/*
 * Pins the text and bar-height rules of MeterVisualFormat and MeterFormatting. Negative or NaN
 * inputs become zero or a dash, and values above a limit are capped.
 */
package dev.brivirio.client;

import static dev.brivirio.client.MeterFormatting.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FormattingTest {
    @Test
    void compactUsesThousandSuffixes() {
        assertEquals("999", MeterVisualFormat.compact(999));
        // 1,050 is 1.05 thousand and rounds up to 1.1k; 2,000 drops its trailing .0.
        assertEquals("1.1k", MeterVisualFormat.compact(1_050));
        assertEquals("2k", MeterVisualFormat.compact(2_000));
        assertEquals("123k", MeterVisualFormat.compact(123_456));
        assertEquals("0", MeterVisualFormat.compact(-5));
        // Long.MAX_VALUE is about 9.22 times ten to the eighteenth, shown with one decimal and the
        // E suffix.
        assertEquals("9.2E", MeterVisualFormat.compact(Long.MAX_VALUE));
    }

    @Test
    void meterFormattingRules() {
        assertEquals("1,234,567", count(1_234_567));
        assertEquals("0", count(-1));
        assertEquals("1,234.6", decimal(1_234.56));
        assertEquals("12", decimal(12.0));
        assertEquals("—", decimal(Double.NaN));
        assertEquals("—", decimal(-0.5));
        assertEquals("25%", ratioPercent(1, 4));
        assertEquals("33.3%", ratioPercent(1, 3));
        assertEquals("—", ratioPercent(1, 0));
        assertEquals("—", ratioPercent(-1, 4));
        // The value is scaled against the max into the height, so 30 of 40 in 20 is 15; over the
        // max, or a max of 0, fills the height.
        assertEquals(15, graphHeight(30, 40, 20));
        assertEquals(20, graphHeight(80, 40, 20));
        assertEquals(20, graphHeight(1, 0, 20));
        assertEquals(0, graphHeight(-3, 40, 20));
        assertEquals(0, graphHeight(30, 40, 0));
        // Input is milliseconds shown as minutes and seconds with the fraction dropped, and an
        // hour stays in minutes as 60:00.
        assertEquals("2:05", duration(125_500));
        assertEquals("60:00", duration(3_600_000));
        assertEquals("0:00", duration(-1));
    }
}
