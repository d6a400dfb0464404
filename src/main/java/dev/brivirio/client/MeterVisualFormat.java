package dev.brivirio.client;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Locale-independent compact counts for in-world flat panels.
 */
public final class MeterVisualFormat {
    private static final String[] SUFFIXES = {"", "k", "M", "G", "T", "P", "E"};

    public static String compact(long value) {
        value = Math.max(0L, value);
        if (value < 1_000L) return Long.toString(value);
        long scale = 1L;
        int index = 0;
        // Each step divides by another 1000, also when the value would round up to 1000 of the
        // current unit, so 999_600 gives "1M" and not "1000k". The loop stops at the last suffix,
        // so values past the E range keep the "E" suffix.
        while ((value - scale / 2) / scale >= 999L && index + 1 < SUFFIXES.length) {
            scale *= 1_000L;
            index++;
        }
        // One decimal is shown below 100 scaled units and none above. 1_050 → "1.1k", 2_000 → "2k"
        // (the trailing zero is stripped) and 123_456 → "123k".
        int decimals = value / scale >= 100L ? 0 : 1;
        return BigDecimal.valueOf(value).divide(
            BigDecimal.valueOf(scale), decimals, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
            + SUFFIXES[index];
    }

    private MeterVisualFormat() {}
}
