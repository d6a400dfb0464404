/*
 * Turns counts, ratios, rates and durations into display strings and graph bar heights, using
 * Locale.ROOT throughout; negative or non-finite input gives zero, an empty bar or a dash rather
 * than a number.
 */
package dev.brivirio.client;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Display-only numeric formatting.
 */
public final class MeterFormatting {
    public static String count(long value) { return NumberFormat.getIntegerInstance(Locale.ROOT).format(Math.max(0L, value)); }

    public static String decimal(double value) {
        if (!Double.isFinite(value) || value < 0.0D) return "—";
        NumberFormat format = NumberFormat.getNumberInstance(Locale.ROOT); format.setMaximumFractionDigits(1);
        return format.format(value);
    }

    /** Returns null when the numerator is negative or the denominator is not positive. */
    public static Double ratio(long numerator, long denominator) {
        return numerator < 0L || denominator <= 0L ? null : (double) numerator / denominator;
    }

    public static String ratioPercent(long numerator, long denominator) {
        Double ratio = ratio(numerator, denominator);
        // decimal keeps one fraction digit, so ratioPercent(1, 3) gives "33.3%"; a zero
        // denominator gives the dash.
        return ratio == null ? "—" : decimal(ratio * 100.0D) + "%";
    }

    public static int graphHeight(long value, long maximum, int maximumHeight) {
        if (value <= 0L || maximumHeight <= 0) return 0;
        // A non-positive maximum counts as 1 and the fraction is clamped to 1, so 3 of 8 at height
        // 20 rounds 7.5 up to 8.
        double safeMaximum = Math.max(1L, maximum);
        double fraction = value / safeMaximum;
        return (int) Math.round(Math.max(0.0D, Math.min(1.0D, fraction)) * maximumHeight);
    }

    public static String duration(long durationMs) {
        long seconds = Math.max(0L, durationMs) / 1_000L;
        // 125000 ms gives "2:05"; minutes are never folded into hours.
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60L, seconds % 60L);
    }

    private MeterFormatting() {}
}
