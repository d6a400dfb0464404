/*
 * Writes and reads meter settings, snapshots and history in a fixed field order that each write
 * and read pair must share exactly, since nothing on the wire names the fields. Writers validate
 * settings before emitting them. Readers check every ordinal, count, sign and bound and throw
 * IllegalArgumentException on the first bad value, so a malformed payload fails decoding instead
 * of reaching the model. The snapshot, history and count helpers are package-private and framed by
 * MeterSnapshotPacket.
 */
package dev.brivirio.network;

import dev.brivirio.model.FlowView;
import dev.brivirio.model.HistoryPoint;
import dev.brivirio.model.MeterSettings;
import dev.brivirio.model.MeterSnapshot;
import dev.brivirio.model.MeterStatus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/** Wire format of settings, snapshots and history. Every read refuses what a valid sender never writes. */
public final class MeterCodec {
    /** The longest filter id MeterPersistence accepts. */
    static final int MAX_FILTER_LENGTH = 256;
    /** HistoryBuffer always returns 300 points. */
    static final int MAX_HISTORY = 300;

    /**
     * Refuses null, anything validBounds rejects, or a filter id longer than 256 characters; &&
     * binds tighter than ||, so the length is tested only when a filter is present.
     */
    public static void validateSettings(MeterSettings settings) {
        if (settings == null || !settings.validBounds() || settings.filterItem() != null
                && settings.filterItem().toString().length() > MAX_FILTER_LENGTH) {
            throw new IllegalArgumentException("Invalid meter settings");
        }
    }

    /**
     * Validates before the first write, so a bad record throws with nothing written; each nullable
     * field is preceded by a presence boolean that readSettings reads first.
     */
    public static void writeSettings(FriendlyByteBuf buffer, MeterSettings settings) {
        validateSettings(settings);
        buffer.writeBoolean(settings.filterItem() != null);
        if (settings.filterItem() != null) buffer.m_130070_(settings.filterItem().toString());
        buffer.m_130130_(settings.flowView().ordinal());
        buffer.writeLong(settings.targetPerMinute());
        buffer.m_130130_(settings.dropPercent());
        buffer.writeBoolean(settings.alertsEnabled());
        buffer.writeBoolean(settings.comparisonPos() != null);
        if (settings.comparisonPos() != null) buffer.m_130064_(settings.comparisonPos());
    }

    /**
     * Reads in writeSettings' order and validates the finished record, so a target of -1 or a drop
     * of 101 throws here just as a bad ordinal does.
     */
    public static MeterSettings readSettings(FriendlyByteBuf buffer) {
        ResourceLocation filter = null;
        if (buffer.readBoolean()) {
            // MAX_FILTER_LENGTH is passed to the string read, and a null result is refused as an
            // invalid filter id.
            filter = ResourceLocation.m_135820_(buffer.m_130136_(MAX_FILTER_LENGTH));
            if (filter == null) throw new IllegalArgumentException("Invalid filter id");
        }
        FlowView view = readEnum(buffer, FlowView.values());
        long target = buffer.readLong();
        int drop = buffer.m_130242_();
        boolean alerts = buffer.readBoolean();
        BlockPos comparison = buffer.readBoolean() ? buffer.m_130135_() : null;
        MeterSettings settings = new MeterSettings(filter, view, target, drop, alerts, comparison);
        validateSettings(settings);
        return settings;
    }

    /**
     * The order is the contract with readSnapshot: revision, settings, status, the eleven counts
     * in the array's order, alarm flag and reason, then observedMillis.
     */
    static void writeSnapshot(FriendlyByteBuf buffer, MeterSnapshot snapshot) {
        buffer.writeLong(snapshot.revision());
        writeSettings(buffer, snapshot.settings());
        buffer.m_130130_(snapshot.status().ordinal());
        for (long count : new long[] {snapshot.last60Forward(), snapshot.last60Reverse(), snapshot.last300Forward(),
                snapshot.last300Reverse(), snapshot.totalForward(), snapshot.totalReverse(), snapshot.profileForward(),
                snapshot.profileReverse(), snapshot.recordForward(), snapshot.recordReverse(), snapshot.recordTotal()}) {
            buffer.writeLong(count);
        }
        buffer.writeBoolean(snapshot.alarmActive());
        buffer.m_130130_(snapshot.alarmReason());
        buffer.writeLong(snapshot.observedMillis());
    }

    static MeterSnapshot readSnapshot(FriendlyByteBuf buffer) {
        long revision = PacketBounds.nonnegative(buffer.readLong());
        MeterSettings settings = readSettings(buffer);
        MeterStatus status = readEnum(buffer, MeterStatus.values());
        // Eleven slots, one per long in writeSnapshot's array; counts[0] is last60Forward and
        // counts[10] is recordTotal, so both sides must change together.
        long[] counts = new long[11];
        for (int i = 0; i < counts.length; i++) counts[i] = PacketBounds.nonnegative(buffer.readLong());
        boolean alarm = buffer.readBoolean();
        // Reasons are two condition bits, as AlertEvaluator sets them.
        int reason = buffer.m_130242_();
        // For example 3, both conditions, passes; 4 throws.
        if (reason < 0 || reason > 3) throw new IllegalArgumentException("Invalid alarm reason");
        return new MeterSnapshot(revision, settings, status, counts[0], counts[1], counts[2], counts[3],
                counts[4], counts[5], counts[6], counts[7], counts[8], counts[9], counts[10], alarm, reason,
                PacketBounds.nonnegative(buffer.readLong()));
    }

    /**
     * The size goes first; readHistory refuses more than 300 points, so the list written here must
     * stay within that.
     */
    static void writeHistory(FriendlyByteBuf buffer, List<HistoryPoint> history) {
        buffer.m_130130_(history.size());
        for (HistoryPoint point : history) {
            buffer.m_130130_(point.secondsAgo());
            buffer.writeLong(point.forwardUnits());
            buffer.writeLong(point.reverseUnits());
            buffer.writeLong(point.itemsPerMinute());
            buffer.writeBoolean(point.known());
        }
    }

    static List<HistoryPoint> readHistory(FriendlyByteBuf buffer) {
        int count = readCount(buffer, MAX_HISTORY);
        List<HistoryPoint> history = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            history.add(new HistoryPoint((int) PacketBounds.nonnegative(buffer.m_130242_()),
                    PacketBounds.nonnegative(buffer.readLong()), PacketBounds.nonnegative(buffer.readLong()),
                    PacketBounds.nonnegative(buffer.readLong()), buffer.readBoolean()));
        }
        return history;
    }

    /**
     * The sign is checked before the cast and the cap after it; a count of 17 against the
     * 16-candidate limit throws before any list is allocated.
     */
    static int readCount(FriendlyByteBuf buffer, int maximum) {
        int count = (int) PacketBounds.nonnegative(buffer.m_130242_());
        if (count > maximum) throw new IllegalArgumentException("List too long: " + count);
        return count;
    }

    /**
     * The ordinal must index values, so -1 or values.length throws IllegalArgumentException;
     * reordering an enum's constants changes what every sent ordinal means.
     */
    static <E extends Enum<E>> E readEnum(FriendlyByteBuf buffer, E[] values) {
        int ordinal = buffer.m_130242_();
        if (ordinal < 0 || ordinal >= values.length) throw new IllegalArgumentException("Unknown ordinal " + ordinal);
        return values[ordinal];
    }

    private MeterCodec() {}
}
