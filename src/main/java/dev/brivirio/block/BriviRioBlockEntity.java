/*
 * Holds the meter's server-side state. Each tick it binds to the horizontal Create belt segment in
 * front, identified by controller position and index. It registers that binding with MeterWatchers
 * so that belt crossings arrive through recordPassage. About once a second it samples
 * MeterMeasurements, sets the block's ALARM state and alerts nearby players on a new alarm. It
 * then pushes a small "Display" payload to clients, which keep only that payload in clientDisplay.
 * Settings change only through applySettings, guarded by a revision counter. Counters and settings
 * persist through MeterPersistence.
 */
package dev.brivirio.block;

import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltSlope;

import dev.brivirio.integration.MeterWatchers;
import dev.brivirio.measurement.Crossing;
import dev.brivirio.measurement.FlowStatistics;
import dev.brivirio.measurement.MeterMeasurements;
import dev.brivirio.measurement.MeterPersistence;
import dev.brivirio.model.HistoryPoint;
import dev.brivirio.model.MeterDisplayState;
import dev.brivirio.model.MeterSettings;
import dev.brivirio.model.MeterSnapshot;
import dev.brivirio.model.MeterStatus;
import dev.brivirio.registry.ModRegistries;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class BriviRioBlockEntity extends BlockEntity {
    /**
     * Measurements read time from System::nanoTime, the same clock serverTick compares against
     * lastMetricNanos.
     */
    private final MeterMeasurements measurements = new MeterMeasurements(System::nanoTime);
    private MeterSettings settings = MeterSettings.defaults();
    /**
     * Optimistic revision: applySettings accepts a change only if the caller sends the current
     * value, and bumps it on each real change. It is saved and restored with the settings.
     */
    private long settingsRevision;
    private BlockPos watchedController;
    /**
     * -1 together with a null watchedController means unbound.
     */
    private int watchedIndex = -1;
    private MeterStatus status = MeterStatus.NO_BELT;
    private MeterDisplayState clientDisplay = MeterDisplayState.empty();
    /**
     * Null until the first publish, so the first display state is always sent.
     */
    private MeterDisplayState lastPublished;
    private long lastMetricNanos;
    /**
     * Cleared whenever the binding, status or settings change or the meter loads, so the next
     * serverTick samples at once instead of waiting out the second.
     */
    private boolean sampled;

    public BriviRioBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistries.METER_ENTITY.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, BriviRioBlockEntity meter) {
        // Rebinding comes first so the tick samples with the current status. A belt that stopped
        // this tick is measured as STOPPED, not RUNNING.
        meter.refreshBinding();
        long now = System.nanoTime();
        // Sample once per second, or right away after a rebinding, settings change or clock step back
        if (!meter.sampled || now < meter.lastMetricNanos || now - meter.lastMetricNanos >= 1_000_000_000L) {
            // The alarm state is captured before the tick so the alert fires only on a
            // false-to-true edge, not every second while the alarm holds.
            boolean before = meter.snapshot().alarmActive();
            meter.measurements.tick(meter.settings, meter.status);
            meter.lastMetricNanos = now;
            meter.sampled = true;
            MeterSnapshot snapshot = meter.snapshot();
            boolean active = snapshot.alarmActive();
            // The block state is rewritten only when ALARM really differs, so a steady alarm
            // causes no repeated block updates.
            if (state.m_61143_(BriviRioBlock.ALARM) != active) {
                level.m_7731_(pos, state.m_61124_(BriviRioBlock.ALARM, active), 3);
                level.m_46717_(pos, state.m_60734_());
            }
            if (active && !before) {
                for (Player player : level.m_6907_()) {
                    // 256 is a squared distance, so only players within 16 blocks of the block
                    // centre are alerted.
                    if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 256.0) {
                        player.m_5661_(Component.m_237110_("alert.brivirio.activation",
                                snapshot.currentPerMinute()), true);
                    }
                }
            }
            // Publishing happens only after a sample, and publishDisplay drops unchanged states,
            // so clients get at most about one update per second.
            meter.publishDisplay();
        }
    }

    private BeltBlockEntity targetBelt() {
        // Returns null on the client, when removed, when the target is unloaded or not a belt,
        // when the belt is sloped, or when its controller is missing, unloaded or removed. It also
        // returns null when the belt's index falls outside 0 to beltLength-1. Only a horizontal
        // segment of a live belt counts.
        if (f_58857_ == null || f_58857_.f_46443_ || m_58901_()) return null;
        BlockPos targetPos = f_58858_.m_121945_(m_58900_().m_61143_(BriviRioBlock.FACING));
        if (!f_58857_.m_46805_(targetPos) || !(f_58857_.m_7702_(targetPos) instanceof BeltBlockEntity belt)) return null;
        if (belt.m_58901_() || belt.m_58900_().m_61143_(BeltBlock.SLOPE) != BeltSlope.HORIZONTAL
                || belt.getController() == null || !f_58857_.m_46805_(belt.getController())) return null;
        BeltBlockEntity controller = belt.getControllerBE();
        return controller == null || controller.m_58901_() || belt.index < 0 || belt.index >= controller.beltLength
                ? null : belt;
    }

    private void refreshBinding() {
        BeltBlockEntity belt = targetBelt();
        BlockPos controller = belt == null ? null : belt.getController();
        int index = belt == null ? -1 : belt.index;
        // Any change in controller or index, including a belt being extended so the segment's
        // index shifts from 2 to 3, drops the old watcher registration. It also resets runtime
        // measurements so readings from the old segment don't mix in.
        if (!Objects.equals(watchedController, controller) || watchedIndex != index) {
            unbind();
            measurements.resetRuntime();
            sampled = false;
            // An immutable copy is stored because this position is used as a watcher key and
            // compared on later ticks.
            watchedController = controller == null ? null : controller.m_7949_();
            watchedIndex = index;
            if (watchedController != null) {
                MeterWatchers.register(f_58857_, watchedController, index, f_58858_);
            }
        }
        // A controller speed of exactly 0 means STOPPED; any other speed, in either direction,
        // means RUNNING.
        MeterStatus next = belt == null ? MeterStatus.NO_BELT
                : belt.getControllerBE().getSpeed() == 0.0F ? MeterStatus.STOPPED : MeterStatus.RUNNING;
        if (next != status) {
            status = next;
            sampled = false;
        }
    }

    public boolean matches(BeltBlockEntity controller, int index) {
        // Both the cached binding and a fresh targetBelt lookup must agree. A stale watcher entry,
        // for example after the meter was rotated or the belt rebuilt, is ignored until
        // refreshBinding catches up.
        if (watchedIndex != index || !controller.m_58899_().equals(watchedController)) return false;
        BeltBlockEntity target = targetBelt();
        return target != null && target.index == index && controller.m_58899_().equals(target.getController());
    }

    public void recordPassage(ItemStack observedIdentity, Crossing.Direction direction, int count) {
        // Non-positive counts and empty stacks are dropped. The item is passed on as its registry
        // key, and the current filter goes along so MeterMeasurements decides whether the crossing
        // counts.
        if (f_58857_ == null || f_58857_.f_46443_ || m_58901_() || count <= 0
                || observedIdentity == null || observedIdentity.m_41619_()) return;
        measurements.record(
                BuiltInRegistries.f_257033_.m_7981_(observedIdentity.m_41720_()),
                direction,
                count,
                settings.filterItem());
        // This marks the entity dirty so the updated counters are saved.
        m_6596_();
    }

    /**
     * This variant records a crossing with no item identity.
     */
    public void recordPassage(Crossing.Direction direction, int count) {
        if (f_58857_ == null || f_58857_.f_46443_ || m_58901_()) return;
        measurements.recordUnspecified(direction, count, settings.filterItem());
        m_6596_();
    }

    public MeterSnapshot snapshot() {
        return measurements.snapshot(settings, status, settingsRevision);
    }

    public List<HistoryPoint> history() {
        return measurements.history(settings.flowView());
    }

    public MeterSettings settings() {
        return settings;
    }

    /**
     * Returns false without changing anything if the call comes from the client, the meter is
     * removed, the player is in another level or more than 8 blocks away (64 squared), or the
     * revision is stale. For example, a client sending revision 4 while the server is at 5 is
     * rejected.
     */
    public boolean applySettings(ServerPlayer player, long expectedRevision, MeterSettings requested) {
        if (f_58857_ == null || f_58857_.f_46443_ || m_58901_() || player.m_9236_() != f_58857_
                || expectedRevision != settingsRevision || requested == null || !requested.validBounds()
                || player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5,
                f_58858_.m_123343_() + 0.5) > 64.0) return false;
        // A filter must be a registered item key other than minecraft:air; a null filter means no
        // filter.
        if (requested.filterItem() != null && (!BuiltInRegistries.f_257033_.m_7804_(requested.filterItem())
                || requested.filterItem().toString().equals("minecraft:air"))) return false;
        BlockPos comparison = requested.comparisonPos();
        // A comparison target must be another loaded, live meter, not this one, within 32 blocks
        // (1,024 squared).
        if (comparison != null && (comparison.equals(f_58858_) || comparison.m_123331_(f_58858_) > 1_024.0
                || !f_58857_.m_46805_(comparison)
                || !(f_58857_.m_7702_(comparison) instanceof BriviRioBlockEntity other) || other.m_58901_())) {
            return false;
        }
        // Resending identical settings succeeds without bumping the revision or resetting
        // anything.
        if (requested.equals(settings)) return true;
        boolean filterChanged = !Objects.equals(requested.filterItem(), settings.filterItem());
        if (filterChanged) {
            // A new filter invalidates what was counted under the old one, so it goes through
            // changeFilter and the player is told that readings were reset. Other changes only
            // notify the measurements.
            measurements.changeFilter();
        } else {
            measurements.settingsChanged();
        }
        settings = requested;
        settingsRevision++;
        sampled = false;
        m_6596_();
        if (filterChanged) {
            player.m_5661_(Component.m_237115_("message.brivirio.filter_reset"), true);
        }
        return true;
    }

    public MeterDisplayState clientDisplayState() {
        return clientDisplay;
    }

    private MeterDisplayState displayState() {
        MeterSnapshot snapshot = snapshot();
        return new MeterDisplayState(snapshot.currentPerMinute(), snapshot.status(),
                snapshot.alarmActive(), snapshot.alarmReason());
    }

    private void publishDisplay() {
        MeterDisplayState display = displayState();
        // The display is sent only when it differs from the last one; m_7260_ with flag 2 makes
        // the update tag from m_5995_ go out to clients.
        if (display.equals(lastPublished) || f_58857_ == null || f_58857_.f_46443_) return;
        lastPublished = display;
        f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
    }

    private void unbind() {
        if (f_58857_ != null && watchedController != null) {
            MeterWatchers.unregister(f_58857_, watchedController, watchedIndex, f_58858_);
        }
        watchedController = null;
        watchedIndex = -1;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Runtime figures are reset on load so a gap while the chunk was unloaded is not counted
        // as flow.
        measurements.resetRuntime();
        sampled = false;
        if (f_58857_ != null && !f_58857_.f_46443_) {
            // The meter is registered with MeterWatchers and bound at once, so crossings are
            // recorded before the first tick.
            MeterWatchers.registerMeter(f_58857_, f_58858_);
            refreshBinding();
        }
    }

    @Override
    public void m_7651_() {
        // Both the belt binding and the meter's own registration are dropped so watchers hold no
        // removed meter.
        unbind();
        if (f_58857_ != null) MeterWatchers.unregisterMeter(f_58857_, f_58858_);
        super.m_7651_();
    }

    @Override
    public void onChunkUnloaded() {
        unbind();
        if (f_58857_ != null) MeterWatchers.unregisterMeter(f_58857_, f_58858_);
        measurements.resetRuntime();
        super.onChunkUnloaded();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Saved data is built from a snapshot, so it reflects the current settings and revision.
        MeterPersistence.write(tag, snapshot());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Sync tags carry only the compound "Display" payload
        if (tag.m_128425_("Display", 10)) {
            readDisplay(tag);
        } else {
            MeterPersistence.State state = MeterPersistence.read(tag);
            settings = state.settings();
            settingsRevision = state.revision();
            // Counters are restored while runtime state stays reset, and sampling is forced on the
            // next tick.
            measurements.restore(state.globalForward(), state.globalReverse(),
                    state.profileForward(), state.profileReverse(),
                    state.recordForward(), state.recordReverse(), state.recordTotal());
            sampled = false;
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries only the display fields: rate, status name, alarm flag and
        // reason. Counters and settings never reach clients this way.
        MeterDisplayState display = displayState();
        CompoundTag tag = new CompoundTag();
        CompoundTag compound = new CompoundTag();
        compound.m_128356_("Rate", display.itemsPerMinute());
        compound.m_128359_("Status", display.status().name());
        compound.m_128379_("Alarm", display.alarmActive());
        compound.m_128405_("Reason", display.alarmReason());
        tag.m_128365_("Display", compound);
        return tag;
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        readDisplay(tag);
    }

    @Override
    public void onDataPacket(Connection connection,
            ClientboundBlockEntityDataPacket packet) {
        if (packet.m_131708_() != null) readDisplay(packet.m_131708_());
    }

    private void readDisplay(CompoundTag tag) {
        // A missing Display compound gives an empty one. Its empty Status name makes valueOf
        // throw, which falls back to NO_BELT, with rate 0, alarm off and reason 0.
        CompoundTag display = tag.m_128469_("Display");
        MeterStatus status;
        try {
            status = MeterStatus.valueOf(display.m_128461_("Status"));
        } catch (IllegalArgumentException exception) {
            status = MeterStatus.NO_BELT;
        }
        clientDisplay = new MeterDisplayState(
                Math.max(0L, display.m_128454_("Rate")),
                status,
                display.m_128471_("Alarm"),
                display.m_128451_("Reason") & 3);
    }

    public void showReadings(Player player) {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        // The binding is refreshed first so the printed status is current even between sampled
        // ticks.
        refreshBinding();
        MeterSnapshot snapshot = snapshot();
        player.m_213846_(Component.m_237115_("gui.brivirio.title"));
        player.m_213846_(Component.m_237110_("reading.brivirio.current", snapshot.currentPerMinute()));
        player.m_213846_(Component.m_237110_("reading.brivirio.last60",
                settings.flowView().select(snapshot.last60Forward(), snapshot.last60Reverse())));
        player.m_213846_(Component.m_237110_("reading.brivirio.total",
                FlowStatistics.saturatedAdd(snapshot.totalForward(), snapshot.totalReverse())));
        player.m_213846_(Component.m_237110_("reading.brivirio.status",
                Component.m_237115_("status.brivirio." + status.name().toLowerCase(Locale.ROOT))));
    }

    @Override
    public Packet m_58483_() {
        // This returns the same packet as getUpdatePacket, whose payload is built from m_5995_.
        return getUpdatePacket();
    }
}
