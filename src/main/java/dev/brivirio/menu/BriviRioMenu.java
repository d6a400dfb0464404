/*
 * Slotless container menu for one meter, built with the block entity on the server and from a
 * buffered position on the client. On the server, broadcast updates push a MeterSnapshotPacket at
 * most once per second to the opening player. That packet carries history, an optional comparison
 * peer, nearby candidate meters and any queued response. On the client, acceptSnapshot stores
 * those fields and bumps a serial. Validity and settings requests need an open menu, the same
 * player, a loaded position and, on the server, the same live block entity. Closing blocks
 * everything that follows.
 */
package dev.brivirio.menu;

import dev.brivirio.block.BriviRioBlockEntity;
import dev.brivirio.integration.MeterWatchers;
import dev.brivirio.model.HistoryPoint;
import dev.brivirio.model.MeterSnapshot;
import dev.brivirio.network.MenuRequestPolicy;
import dev.brivirio.network.MenuUpdateThrottle;
import dev.brivirio.network.MeterResponse;
import dev.brivirio.network.MeterSnapshotPacket;
import dev.brivirio.network.ModNetworking;
import dev.brivirio.network.UpdateMeterSettingsPacket;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

/**
 * Owns one immutable snapshot plus throttled, owner-gated update decisions.
 */
public final class BriviRioMenu extends AbstractContainerMenu {
	private final BlockPos meterPos;
	private final Player owner;
	private final BriviRioBlockEntity meter;
	private final MenuUpdateThrottle throttle = new MenuUpdateThrottle();
	/**
	 * nanoTime of the last push; sent marks whether any push has happened, so the first call is
	 * never throttled.
	 */
	private long lastSent;
	private boolean sent;
	private boolean closed;
	/**
	 * Sent with the next push and then reset, so each response reaches the client at most once.
	 */
	private MeterResponse queuedResponse = MeterResponse.NONE;

	/**
	 * Null until the first accepted packet; only acceptSnapshot fills these client-side fields.
	 */
	private MeterSnapshot clientSnapshot;
	private List<HistoryPoint> clientHistory = List.of();
	private Optional<MeterSnapshot> clientPeer = Optional.empty();
	private List<BlockPos> clientCandidates = List.of();
	private MeterResponse clientResponse = MeterResponse.NONE;
	/**
	 * Grows with every accepted packet, so the screen can see fresh data even when the values are
	 * unchanged.
	 */
	private long clientUpdateSerial;

	public BriviRioMenu(int id, Inventory playerInventory, BriviRioBlockEntity meter) {
		super(ModMenus.METER.get(), id);
		this.owner = playerInventory.f_35978_;
		this.meter = meter;
		this.meterPos = meter.m_58899_().m_7949_();
	}

	/**
	 * Client-side construction: the meter is null here, so serverMeter returns null and the
	 * server-only checks cannot pass.
	 */
	public BriviRioMenu(int id, Inventory playerInventory, FriendlyByteBuf buffer) {
		super(ModMenus.METER.get(), id);
		this.owner = playerInventory.f_35978_;
		this.meter = null;
		this.meterPos = buffer.m_130135_().m_7949_();
	}

	public BlockPos meterPos() {
		return meterPos;
	}

	public MeterSnapshot clientSnapshot() {
		return clientSnapshot;
	}

	public List<HistoryPoint> clientHistory() {
		return clientHistory;
	}

	public Optional<MeterSnapshot> clientPeerSnapshot() {
		return clientPeer;
	}

	public List<BlockPos> clientCandidates() {
		return clientCandidates;
	}

	public MeterResponse clientResponse() {
		return clientResponse;
	}

	public long clientUpdateSerial() {
		return clientUpdateSerial;
	}

	public BriviRioBlockEntity serverMeter() {
		return meter;
	}

	/**
	 * Refused once closed; otherwise the throttle decides from the current nanoTime.
	 */
	public boolean acquireSettingsUpdate() {
		return !closed && throttle.acquire(System.nanoTime());
	}

	/**
	 * Overwrites any response not yet sent, so only the latest one is delivered.
	 */
	public void queueResponse(MeterResponse response) {
		queuedResponse = response;
	}

	public boolean authorizes(ServerPlayer player, UpdateMeterSettingsPacket packet) {
		// sameMeter requires the position to be loaded and to still resolve to this exact,
		// non-removed block entity in the player's level. The container id, positions, open-menu
		// and distance checks are left to MenuRequestPolicy.
		boolean loaded = player.m_9236_().m_46805_(meterPos);
		boolean sameMeter = loaded && meter != null && !meter.m_58901_()
				&& meter.m_58904_() == player.m_9236_() && player.m_9236_().m_7702_(meterPos) == meter;
		return !closed && player == owner
				&& MenuRequestPolicy.matches(f_38840_, meterPos, packet.containerId(),
						packet.meterPos(), loaded, sameMeter, player.f_36096_ == this,
						player.m_20275_(meterPos.m_123341_() + 0.5, meterPos.m_123342_() + 0.5,
								meterPos.m_123343_() + 0.5));
	}

	@Override
	public boolean m_6875_(Player player) {
		// Squared distance over 64 means more than 8 blocks from the block centre.
		if (closed || player != owner || !player.m_9236_().m_46805_(meterPos)
				|| player.m_20275_(meterPos.m_123341_() + 0.5, meterPos.m_123342_() + 0.5,
						meterPos.m_123343_() + 0.5) > 64) return false;
		// The client holds no block entity reference, so it stops after the shared checks.
		if (player.m_9236_().f_46443_) return true;
		return meter != null && !meter.m_58901_() && meter.m_58904_() == player.m_9236_()
				&& player.m_9236_().m_7702_(meterPos) == meter;
	}

	@Override
	public ItemStack m_7648_(Player player, int slot) {
		return ItemStack.f_41583_;
	}

	@Override
	public void m_38946_() {
		super.m_38946_();
		// Only the server instance with a meter, whose owner still has this menu open and valid,
		// sends anything.
		if (meter == null || !(owner instanceof ServerPlayer player)
				|| player.f_36096_ != this || !m_6875_(player)) return;
		long now = System.nanoTime();
		// Skips when under one second has passed. For example, lastSent 5.0e9 and now 5.4e9 skips,
		// while now 6.1e9 sends. A clock reading below lastSent also sends.
		if (sent && now - lastSent < 1_000_000_000L && now >= lastSent) return;
		MeterSnapshot snapshot = meter.snapshot();
		Optional<MeterSnapshot> peer = Optional.empty();
		BlockPos peerPos = snapshot.settings().comparisonPos();
		// The peer is included only when it is in policy range, loaded, a meter and not removed;
		// otherwise the packet carries an empty Optional.
		if (peerPos != null && MenuRequestPolicy.peerInRange(meterPos, peerPos)
				&& player.m_9236_().m_46805_(peerPos)
				&& player.m_9236_().m_7702_(peerPos) instanceof BriviRioBlockEntity other
				&& !other.m_58901_()) peer = Optional.of(other.snapshot());
		List<BlockPos> candidates = MeterWatchers.nearbyMeters(player.m_9236_(), meterPos, 32, 16)
				.stream().filter(position -> MenuRequestPolicy.peerInRange(meterPos, position))
				.limit(16).toList();
		ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
				new MeterSnapshotPacket(f_38840_, meterPos, snapshot, meter.history(), peer,
						candidates, queuedResponse));
		queuedResponse = MeterResponse.NONE;
		lastSent = now;
		sent = true;
	}

	public void acceptSnapshot(MeterSnapshotPacket packet) {
		// Ignores packets meant for another container or meter position.
		if (closed || f_38840_ != packet.containerId() || !meterPos.equals(packet.meterPos())) return;
		// An older revision is dropped so a late packet cannot roll settings back; an equal
		// revision is still accepted.
		if (clientSnapshot != null && packet.snapshot().revision() < clientSnapshot.revision()) return;
		clientSnapshot = packet.snapshot();
		clientHistory = packet.history();
		clientPeer = packet.peer();
		clientCandidates = packet.candidates();
		clientResponse = packet.response();
		clientUpdateSerial++;
	}

	@Override
	public void m_6877_(Player player) {
		// Marked closed before clearing, so later packets, throttle calls and validity checks all
		// refuse.
		closed = true;
		clientHistory = List.of();
		clientPeer = Optional.empty();
		clientCandidates = List.of();
		super.m_6877_(player);
	}
}
