/*
 * Checks a client's meter settings request on the server and passes it to the meter's
 * applySettings only if every check holds. Authorization by the open menu comes first, then the
 * rate budget, the expected revision, the filter item and an optional comparison peer. An
 * unauthorized request gets no reply, while every later rejection queues one MeterResponse and
 * stops.
 */
package dev.brivirio.network;

import dev.brivirio.block.BriviRioBlockEntity;
import dev.brivirio.menu.BriviRioMenu;
import dev.brivirio.model.MeterSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/** Applies authorized menu settings only after rate, revision, filter and peer checks pass. */
final class SettingsHandler {
    static void accept(ServerPlayer player, UpdateMeterSettingsPacket message) {
        if (player == null || !(player.f_36096_ instanceof BriviRioMenu menu)
                || !menu.authorizes(player, message)) {
            return;
        }
        // Taken before the revision check, so stale or invalid requests still spend the rate
        // budget.
        if (!menu.acquireSettingsUpdate()) {
            menu.queueResponse(MeterResponse.RATE_LIMIT);
            return;
        }
        BriviRioBlockEntity meter = menu.serverMeter();
        if (!MenuRequestPolicy.revisionMatches(meter.snapshot().revision(), message.expectedRevision())) {
            menu.queueResponse(MeterResponse.STALE);
            return;
        }
        MeterSettings requested = message.settings();
        // A null filter means none; otherwise it must be a registered item not equal to
        // Items.f_41852_.
        if (requested.filterItem() != null && (!ForgeRegistries.ITEMS.containsKey(requested.filterItem())
                || ForgeRegistries.ITEMS.getValue(requested.filterItem()) == Items.f_41852_)) {
            menu.queueResponse(MeterResponse.INVALID);
            return;
        }
        BlockPos peer = requested.comparisonPos();
        if (peer != null) {
            if (!MenuRequestPolicy.peerInRange(menu.meterPos(), peer)
                    || !player.m_9236_().m_46805_(peer)
                    || !(player.m_9236_().m_7702_(peer) instanceof BriviRioBlockEntity other)
                    || other.m_58901_()) {
                menu.queueResponse(MeterResponse.PEER_UNAVAILABLE);
                return;
            }
        }
        // The final outcome comes from applySettings, which is given the expected revision again.
        menu.queueResponse(meter.applySettings(player, message.expectedRevision(), requested)
                ? MeterResponse.SAVED : MeterResponse.INVALID);
    }

    private SettingsHandler() {}
}
