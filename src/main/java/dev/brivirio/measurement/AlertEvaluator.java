/*
 * Decides whether a meter alert is raised, using a clock read in nanoseconds to debounce both
 * edges. A problem must last five seconds before the alert turns on, and health must last five
 * seconds before it turns off. evaluate is called again and again with fresh counts, while state
 * only reports the last decision.
 */
package dev.brivirio.measurement;

import dev.brivirio.model.MeterSettings;
import dev.brivirio.model.MeterStatus;

import java.util.function.LongSupplier;

/** Time-based hysteresis for meter alerts. */
public final class AlertEvaluator {
    private static final long STEADY_NANOS = 5_000_000_000L;
    private final LongSupplier clock;
    private long badSince;
    private long healthySince;
    private long lastTime;
    private boolean badPending;
    private boolean healthyPending;
    private boolean active;
    private int reason;

    public AlertEvaluator(LongSupplier clock) { this.clock = clock; reset(); }

    public void reset() { badPending = healthyPending = active = false; reason = 0; lastTime = clock.getAsLong(); }
    public State state() { return new State(active, reason); }

    public State evaluate(MeterSettings settings, MeterStatus status, long observedMillis, long current, long previous) {
        long now = clock.getAsLong();
        // A clock that runs backwards clears all pending state instead of producing negative
        // durations.
        if (now < lastTime) reset();
        lastTime = now;
        // Alerts stay off when disabled, when there is no belt, or during the first minute of
        // observation. Each of these cases also clears the pending timers.
        if (!settings.alertsEnabled() || status == MeterStatus.NO_BELT || observedMillis < 60_000L) {
            reset(); return state();
        }
        int conditions = 0;
        // Bit 0b01 means the count is below a positive target.
        if (settings.targetPerMinute() > 0 && current < settings.targetPerMinute()) conditions |= 0b01;
        // Bit 0b10 means the count fell by at least dropPercent against the previous minute. It is
        // checked only after two minutes of data. For example, 200 falling to 150 is a 25% drop,
        // which trips a 20% setting.
        if (observedMillis >= 120_000L && settings.dropPercent() > 0 && previous > 0 && current < previous
            && ((double) previous - current) / previous * 100 >= settings.dropPercent()) conditions |= 0b10;
        if (conditions != 0) {
            // Any bad reading cancels a pending recovery, so recovery needs five unbroken healthy
            // seconds.
            healthyPending = false;
            if (!badPending) { badSince = now; badPending = true; }
            // Once the alert is active, the reason follows the latest bits at once, with no new
            // wait.
            if (active || now - badSince >= STEADY_NANOS) { active = true; reason = conditions; }
        } else {
            badPending = false;
            if (active) {
                if (!healthyPending) { healthySince = now; healthyPending = true; }
                if (now - healthySince >= STEADY_NANOS) { active = false; reason = 0; healthyPending = false; }
            }
        }
        return state();
    }

    public record State(boolean active, int reason) {}
}
