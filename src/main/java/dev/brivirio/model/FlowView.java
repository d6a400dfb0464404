/*
 * Picks the directional count a reading uses; TOTAL combines both through
 * FlowStatistics.saturatedAdd, and MeterSnapshot applies it to every windowed count.
 */
package dev.brivirio.model;

import dev.brivirio.measurement.FlowStatistics;

/** Which direction of flow a reading shows. */
public enum FlowView {
    FORWARD,
    REVERSE,
    TOTAL;

    public long select(long forward, long reverse) {
        return switch (this) {
            case FORWARD -> forward;
            case REVERSE -> reverse;
            case TOTAL -> FlowStatistics.saturatedAdd(forward, reverse);
        };
    }
}
