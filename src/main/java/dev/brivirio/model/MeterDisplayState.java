package dev.brivirio.model;

/** What clients need to draw the panel; sent by block entity sync. */
public record MeterDisplayState(long itemsPerMinute, MeterStatus status, boolean alarmActive, int alarmReason) {
    public static MeterDisplayState empty() {
        return new MeterDisplayState(0L, MeterStatus.NO_BELT, false, 0);
    }
}
