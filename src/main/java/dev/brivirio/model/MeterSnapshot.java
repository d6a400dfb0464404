package dev.brivirio.model;

/** One immutable reading of a meter. Totals are global counts, profile counts pass the filter. */
public record MeterSnapshot(long revision, MeterSettings settings, MeterStatus status,
        long last60Forward, long last60Reverse, long last300Forward, long last300Reverse,
        long totalForward, long totalReverse, long profileForward, long profileReverse,
        long recordForward, long recordReverse, long recordTotal,
        boolean alarmActive, int alarmReason, long observedMillis) {
    /** The last-60-seconds count in the settings' view, which the alarm compares with its target. */
    public long currentPerMinute() {
        return settings.flowView().select(last60Forward, last60Reverse);
    }

    public double average5Min() {
        return settings.flowView().select(last300Forward, last300Reverse) / 5.0D;
    }

    public long recordPerMinute() {
        return switch (settings.flowView()) {
            case FORWARD -> recordForward;
            case REVERSE -> recordReverse;
            case TOTAL -> recordTotal;
        };
    }
}
