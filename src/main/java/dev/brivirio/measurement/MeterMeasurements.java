/*
 * Combines a one-minute FlowStatistics, a five-minute HistoryBuffer and an AlertEvaluator, all on
 * one shared clock, into the meter's measurement state. Crossings arrive through record or
 * recordUnspecified, tick samples the rates and re-evaluates alerts, and snapshot packs everything
 * into a MeterSnapshot. Global counts take every crossing, while the window, history and profile
 * numbers take only crossings that pass the filter.
 */
package dev.brivirio.measurement;

import dev.brivirio.model.FlowView;
import dev.brivirio.model.HistoryPoint;
import dev.brivirio.model.MeterSettings;
import dev.brivirio.model.MeterSnapshot;
import dev.brivirio.model.MeterStatus;

import java.util.List;
import java.util.function.LongSupplier;

import net.minecraft.resources.ResourceLocation;

/** Composition of rolling, sparkline, totals, record and alert state. */
public final class MeterMeasurements {
    private final FlowStatistics minute;
    private final HistoryBuffer history;
    private final AlertEvaluator alerts;
    /**
     * Counts of all crossings whatever the filter. None of the reset methods here touch them; only
     * restore replaces them.
     */
    private long globalForward;
    private long globalReverse;

    public MeterMeasurements(LongSupplier clock) { minute = new FlowStatistics(clock); history = new HistoryBuffer(clock); alerts = new AlertEvaluator(clock); }

    /** Source observations update global counts even when the filter rejects display/profile statistics. */
    public void record(ResourceLocation identity, Crossing.Direction direction, int count, ResourceLocation filter) {
        if (count <= 0 || direction == Crossing.Direction.NONE) return;
        if (direction == Crossing.Direction.FORWARD) globalForward = FlowStatistics.saturatedAdd(globalForward, count);
        else globalReverse = FlowStatistics.saturatedAdd(globalReverse, count);
        // Sampling right after recording stores the new rolling rate in the current history row.
        if (ItemFilter.matchesId(filter, identity)) { minute.record(direction, count); history.record(direction, count); history.sample(minute.snapshot()); }
    }

    /**
     * For crossings with no item id. They reach the statistics only when no filter is set, so the
     * invalid-filter marker also leaves them out.
     */
    public void recordUnspecified(Crossing.Direction direction, int count, ResourceLocation filter) {
        if (count <= 0 || direction == Crossing.Direction.NONE) return;
        if (direction == Crossing.Direction.FORWARD) globalForward = FlowStatistics.saturatedAdd(globalForward, count);
        else globalReverse = FlowStatistics.saturatedAdd(globalReverse, count);
        if (filter == null) { minute.record(direction, count); history.record(direction, count); history.sample(minute.snapshot()); }
    }

    /**
     * Clears the rolling window, history and alerts, but keeps totals, peaks and global counts.
     */
    public void resetRuntime() { minute.resetWindow(); history.reset(); alerts.reset(); }

    /** Clears profile totals, records, history and alerts for a new filter. */
    public void changeFilter() { minute.clearProfile(); history.reset(); alerts.reset(); }

    /**
     * Restarts alert timing, so a new target or drop percentage is not judged against earlier
     * pending timers.
     */
    public void settingsChanged() { alerts.reset(); }

    public void tick(MeterSettings settings, MeterStatus status) {
        FlowStatistics.Snapshot current = minute.snapshot();
        history.sample(current);
        // The current minute and the minute before pass through the same flow view before they are
        // compared. For example, 200 before and 120 now is a 40% drop.
        alerts.evaluate(settings, status, minute.observedMillis(), settings.flowView().select(current.lastForward(), current.lastReverse()), history.previousMinute(settings.flowView()));
    }

    public MeterSnapshot snapshot(MeterSettings settings, MeterStatus status, long revision) {
        // Only reads the alert state, so the alert changes only on tick.
        FlowStatistics.Snapshot current = minute.snapshot(); AlertEvaluator.State alarm = alerts.state();
        return new MeterSnapshot(revision, settings, status,
            current.lastForward(), current.lastReverse(), history.lastForward(), history.lastReverse(),
            globalForward, globalReverse, current.totalForward(), current.totalReverse(),
            minute.recordForward(), minute.recordReverse(), minute.recordTotal(), alarm.active(), alarm.reason(), minute.observedMillis());
    }

    public List<HistoryPoint> history(FlowView view) { return history.snapshot(view); }

    public void restore(long globalF, long globalR, long profileF, long profileR, long recordF, long recordR, long recordAll) {
        globalForward = Math.max(0, globalF); globalReverse = Math.max(0, globalR);
        // restoreTotals restarts the rolling window, so live counts are zero after a restore,
        // while totals and peaks take the saved values, floored at zero.
        minute.restoreTotals(profileF, profileR); minute.restorePeaks(recordF, recordR, recordAll);
        // History and alerts start fresh too, so nothing from before the restore is compared.
        history.reset(); alerts.reset();
    }
}
