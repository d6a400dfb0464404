package dev.brivirio.model;

/** One second of history; known is false for seconds that were never sampled. */
public record HistoryPoint(int secondsAgo, long forwardUnits, long reverseUnits, long itemsPerMinute, boolean known) {}
