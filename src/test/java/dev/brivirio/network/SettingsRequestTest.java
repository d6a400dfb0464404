/*
 * Checks how the server answers meter settings requests sent from an open menu. Each test sends an
 * UpdateMeterSettingsPacket over the mod channel, then ticks the host until a fresh snapshot
 * reaches the client menu, and reads the MeterResponse from it. Setup builds a four-segment belt
 * running east and opens the meter's menu for the player, so the client menu and the meter share
 * one world. A request carries the revision the client last saw; a SAVED answer raises it by one,
 * while refusals leave it as it was.
 */
package dev.brivirio.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import dev.brivirio.block.BriviRioBlockEntity;
import dev.brivirio.menu.BriviRioMenu;
import dev.brivirio.model.FlowView;
import dev.brivirio.model.MeterSettings;
import dev.brivirio.registry.ModRegistries;
import host.GameHost;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SettingsRequestTest {
    private final BlockPos meterPos = new BlockPos(1, 64, 1);
    private GameHost host;
    private BriviRioMenu client;
    private BriviRioBlockEntity meter;

    @BeforeEach
    void openMenu() {
        host = new GameHost();
        host.belt(new BlockPos(0, 64, 0), Direction.EAST, 4, 32.0F);
        // Placing against the south face of (1,64,0) puts the meter at (1,64,1), which is
        // meterPos.
        host.place((BlockItem) ModRegistries.METER_ITEM.get(), new BlockPos(1, 64, 0), Direction.SOUTH, Direction.NORTH);
        host.player.setPos(1.5, 64, 2.5);
        host.use(host.player, meterPos);
        host.tick();
        client = (BriviRioMenu) host.localPlayer.f_36096_;
        meter = (BriviRioBlockEntity) host.level.m_7702_(meterPos);
    }

    private static MeterSettings settings(ResourceLocation filter, long target, BlockPos peer) {
        // Only the filter, the target and the peer vary between requests; the view and the other
        // two values stay fixed.
        return new MeterSettings(filter, FlowView.FORWARD, target, 40, true, peer);
    }

    private void send(long revision, MeterSettings settings) {
        ModNetworking.CHANNEL.sendToServer(new UpdateMeterSettingsPacket(client.f_38840_, meterPos, revision, settings));
    }

    // Snapshots go out at most once a second, so tick until the next one reaches the client menu.
    private MeterResponse nextResponse() throws InterruptedException {
        long serial = client.clientUpdateSerial();
        // At most 40 ticks 50 ms apart, about two seconds, which is long enough for one snapshot.
        for (int i = 0; i < 40 && client.clientUpdateSerial() == serial; i++) {
            Thread.sleep(50);
            host.tick();
        }
        assertNotEquals(serial, client.clientUpdateSerial(), "no snapshot arrived");
        return client.clientResponse();
    }

    @Test
    void requestFromMenuIsSavedAndEchoedToClient() throws InterruptedException {
        // The revision the client holds is the one the server expects as the base of a request.
        long revision = client.clientSnapshot().revision();
        MeterSettings wanted = settings(new ResourceLocation("minecraft", "iron_ingot"), 120, null);
        send(revision, wanted);
        assertEquals(MeterResponse.SAVED, nextResponse());
        assertEquals(wanted, meter.snapshot().settings());
        assertEquals(wanted, client.clientSnapshot().settings());
        // Saving bumps the revision exactly once.
        assertEquals(revision + 1, client.clientSnapshot().revision());
    }

    @Test
    void refusalsLeaveSettingsUnchanged() throws InterruptedException {
        // A second meter at (41,64,1), 40 blocks east of meterPos, to be offered later as a peer.
        host.place((BlockItem) ModRegistries.METER_ITEM.get(), new BlockPos(41, 64, 0), Direction.SOUTH, Direction.NORTH);
        MeterSettings before = meter.snapshot().settings();
        long revision = client.clientSnapshot().revision();

        // A revision ahead of the server's is refused as STALE.
        send(revision + 1, settings(null, 5, null));
        assertEquals(MeterResponse.STALE, nextResponse());
        // Spacing the sends out keeps the throttle checked at the end from answering instead of
        // the check under test.
        Thread.sleep(300);
        send(revision, settings(new ResourceLocation("minecraft", "not_an_item"), 5, null));
        assertEquals(MeterResponse.INVALID, nextResponse());
        // A meter 40 blocks away, then a belt segment: neither is a usable peer.
        Thread.sleep(300);
        send(revision, settings(null, 5, new BlockPos(41, 64, 1)));
        assertEquals(MeterResponse.PEER_UNAVAILABLE, nextResponse());
        Thread.sleep(300);
        // (2,64,0) is belt segment 2.
        send(revision, settings(null, 5, new BlockPos(2, 64, 0)));
        assertEquals(MeterResponse.PEER_UNAVAILABLE, nextResponse());
        // After four refusals, neither the settings nor the revision has moved.
        assertEquals(before, meter.snapshot().settings());
        assertEquals(revision, meter.snapshot().revision());

        // The second of two back-to-back requests is throttled; only the first applies.
        Thread.sleep(300);
        MeterSettings first = settings(null, 7, null);
        send(revision, first);
        // revision + 1 is the current revision once the first request applies, so this request is
        // refused only for coming too soon.
        send(revision + 1, settings(null, 9, null));
        assertEquals(MeterResponse.RATE_LIMIT, nextResponse());
        assertEquals(first, client.clientSnapshot().settings());
        // The client sees the first request's settings with the revision bumped once.
        assertEquals(revision + 1, client.clientSnapshot().revision());
    }
}
