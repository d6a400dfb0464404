/*
 * Carries one server update for an open menu, framed by PacketBounds. encode records the starting
 * writer index and checks the written size at the end. decode checks the readable size first and
 * refuses trailing bytes at the end. The optional peer is a presence flag followed by a full
 * snapshot, and the candidates are a counted list capped at 16 on read. handle defers delivery to
 * the main thread through ModNetworking, whose installed handler does the client work.
 */
package dev.brivirio.network;

import dev.brivirio.model.HistoryPoint;
import dev.brivirio.model.MeterSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server update for one open menu: the meter, its history, the peer and the nearby candidates. */
public record MeterSnapshotPacket(int containerId, BlockPos meterPos, MeterSnapshot snapshot,
        List<HistoryPoint> history, Optional<MeterSnapshot> peer, List<BlockPos> candidates,
        MeterResponse response) {
    /** The menu never offers more than 16 candidates. */
    static final int MAX_CANDIDATES = 16;

    /**
     * The field order must match decode exactly; the size check runs after writing, so an
     * oversized packet throws from encode.
     */
    public static void encode(MeterSnapshotPacket message, FriendlyByteBuf buffer) {
        int start = buffer.writerIndex();
        buffer.m_130130_(message.containerId());
        buffer.m_130064_(message.meterPos());
        MeterCodec.writeSnapshot(buffer, message.snapshot());
        MeterCodec.writeHistory(buffer, message.history());
        buffer.writeBoolean(message.peer().isPresent());
        message.peer().ifPresent(peer -> MeterCodec.writeSnapshot(buffer, peer));
        buffer.m_130130_(message.candidates().size());
        message.candidates().forEach(buffer::m_130064_);
        buffer.m_130130_(message.response().ordinal());
        PacketBounds.endWrite(buffer, start);
    }

    public static MeterSnapshotPacket decode(FriendlyByteBuf buffer) {
        PacketBounds.beginRead(buffer);
        int containerId = buffer.m_130242_();
        BlockPos meterPos = buffer.m_130135_();
        MeterSnapshot snapshot = MeterCodec.readSnapshot(buffer);
        List<HistoryPoint> history = MeterCodec.readHistory(buffer);
        Optional<MeterSnapshot> peer = buffer.readBoolean() ? Optional.of(MeterCodec.readSnapshot(buffer)) : Optional.empty();
        int count = MeterCodec.readCount(buffer, MAX_CANDIDATES);
        List<BlockPos> candidates = new ArrayList<>(count);
        for (int i = 0; i < count; i++) candidates.add(buffer.m_130135_());
        MeterResponse response = MeterCodec.readEnum(buffer, MeterResponse.values());
        PacketBounds.endRead(buffer);
        // The lists are copied into unmodifiable lists, so the record handed to the client holds
        // fixed contents.
        return new MeterSnapshotPacket(containerId, meterPos, snapshot, List.copyOf(history), peer,
                List.copyOf(candidates), response);
    }

    public static void handle(MeterSnapshotPacket message, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        // The client handler touches the open menu, so it runs on the main thread.
        ctx.enqueueWork(() -> ModNetworking.receiveSnapshot(message));
        ctx.setPacketHandled(true);
    }
}
