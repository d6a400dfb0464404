/*
 * Turns a meter snapshot into the text for one of four display readings, and gives an empty string
 * when the snapshot is null.
 */
package dev.brivirio.integration.display;

import dev.brivirio.model.MeterSnapshot;

import java.math.BigDecimal;

/** A Create-neutral formatting of a meter snapshot. */
public enum DisplayMetric {
    CURRENT_RATE,
    AVERAGE_FIVE_MINUTES,
    PROFILE_TOTAL,
    PROFILE_PEAK;

    public String format(MeterSnapshot snapshot) {
        if (snapshot == null) return "";
        return switch (this) {
            case CURRENT_RATE -> Long.toString(snapshot.currentPerMinute());
            // The five-minute count, picked through the flow view, is divided by 5 to give a
            // per-minute average. Dividing by 5 always ends, so the exact divide never throws. For
            // example, 37 gives 7.4, and 35 gives 7 once the trailing zeros are stripped.
            case AVERAGE_FIVE_MINUTES -> BigDecimal.valueOf(snapshot.settings().flowView().select(snapshot.last300Forward(), snapshot.last300Reverse()))
                .divide(BigDecimal.valueOf(5)).stripTrailingZeros().toPlainString();
            case PROFILE_TOTAL -> Long.toString(snapshot.settings().flowView().select(snapshot.profileForward(), snapshot.profileReverse()));
            case PROFILE_PEAK -> Long.toString(snapshot.recordPerMinute());
        };
    }
}
