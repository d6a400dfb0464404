/*
 * Round-trips a MeterSnapshotPacket through a Netty-backed FriendlyByteBuf, then feeds decode bad
 * buffers. Decode must refuse an unknown response ordinal, more than 300 history points or 16
 * candidates, trailing or missing bytes, a -1 after the snapshot and a buffer over the size limit.
 * Encode must also refuse an oversized history, and UpdateMeterSettingsPacket must reject settings
 * out of range.
 */
package dev.brivirio.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.brivirio.model.FlowView;
import dev.brivirio.model.HistoryPoint;
import dev.brivirio.model.MeterSettings;
import dev.brivirio.model.MeterSnapshot;
import dev.brivirio.model.MeterStatus;

import io.netty.buffer.Unpooled;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class MeterCodecTest {
    private static final BlockPos POS = new BlockPos(1, 64, 1);
    /**
     * Settings fill every field, including a filter and a position with negative coordinates, so
     * each one is carried through the codec.
     */
    private static final MeterSettings SETTINGS = new MeterSettings(new ResourceLocation("minecraft", "iron_ingot"),
            FlowView.REVERSE, 600, 25, true, new BlockPos(-5, 70, 9));
    private static final MeterSnapshot SNAPSHOT = new MeterSnapshot(3, SETTINGS, MeterStatus.RUNNING,
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, true, 3, 123_456);
    private static final MeterSnapshot PEER = new MeterSnapshot(0, MeterSettings.defaults(), MeterStatus.NO_BELT,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, 0, 0);

    /**
     * Builds packets with chosen list lengths so tests can sit on the decoder's limits or just
     * past them.
     */
    private static MeterSnapshotPacket packet(int historySize, int candidateCount) {
        List<HistoryPoint> history = IntStream.range(0, historySize)
                .mapToObj(i -> new HistoryPoint(i, i * 8L, i, i * 60L, i % 2 == 0)).toList();
        List<BlockPos> candidates = Collections.nCopies(candidateCount, new BlockPos(4, 64, -2));
        // The peer is a second full snapshot with NO_BELT status, so the present branch of the
        // Optional is encoded too.
        return new MeterSnapshotPacket(7, POS, SNAPSHOT, history, Optional.of(PEER), candidates, MeterResponse.SAVED);
    }

    private static byte[] encode(MeterSnapshotPacket packet) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        MeterSnapshotPacket.encode(packet, buffer);
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);
        return bytes;
    }

    private static MeterSnapshotPacket decode(byte[] bytes) {
        return MeterSnapshotPacket.decode(new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes)));
    }

    @Test
    void snapshotPacketSurvivesEncodeAndDecode() {
        // 300 history points and 16 candidates decode, while 301 and 17 fail below, so these are
        // the largest counts accepted.
        MeterSnapshotPacket sent = packet(300, 16);
        assertEquals(sent, decode(encode(sent)));
    }

    @Test
    void malformedSnapshotBuffersFailToDecode() {
        byte[] valid = encode(packet(2, 1));
        // The response ordinal is the last byte.
        byte[] badOrdinal = valid.clone();
        // values().length is the first ordinal with no enum constant.
        badOrdinal[badOrdinal.length - 1] = (byte) MeterResponse.values().length;
        assertThrows(IllegalArgumentException.class, () -> decode(badOrdinal));
        assertThrows(IllegalArgumentException.class, () -> decode(encode(packet(301, 1))));
        assertThrows(IllegalArgumentException.class, () -> decode(encode(packet(2, 17))));
        // One extra byte at the end must be refused, not ignored.
        assertThrows(IllegalArgumentException.class, () -> decode(Arrays.copyOf(valid, valid.length + 1)));
        // Three bytes short fails while reading, so any RuntimeException is accepted rather than
        // only IllegalArgumentException.
        assertThrows(RuntimeException.class, () -> decode(Arrays.copyOf(valid, valid.length - 3)));

        FriendlyByteBuf negative = new FriendlyByteBuf(Unpooled.buffer());
        // Writes 7, the position and the snapshot by hand, then -1 next, which decode must refuse.
        negative.m_130130_(7).m_130064_(POS);
        MeterCodec.writeSnapshot(negative, SNAPSHOT);
        negative.m_130130_(-1);
        assertThrows(IllegalArgumentException.class, () -> MeterSnapshotPacket.decode(negative));

        // An over-long buffer is refused before anything is read.
        FriendlyByteBuf overLong = new FriendlyByteBuf(Unpooled.wrappedBuffer(Arrays.copyOf(valid, 32_768)));
        assertThrows(IllegalArgumentException.class, () -> MeterSnapshotPacket.decode(overLong));
        assertEquals(0, overLong.readerIndex());
        // Encoding 2,000 history points throws too, so the oversized packet is not written.
        assertThrows(IllegalArgumentException.class, () -> encode(packet(2_000, 1)));
    }

    @Test
    void invalidSettingsCannotBuildRequest() {
        // A 250-character path makes the filter id too long for the request.
        ResourceLocation longFilter = new ResourceLocation("minecraft", "a".repeat(250));
        // Each case breaks one rule alone: drop 101 is above 100, target -1 is below 0, and the
        // filter id is too long.
        for (MeterSettings bad : List.of(new MeterSettings(null, FlowView.TOTAL, 0, 101, false, null),
                new MeterSettings(null, FlowView.TOTAL, -1, 0, false, null),
                new MeterSettings(longFilter, FlowView.TOTAL, 0, 0, false, null))) {
            assertThrows(IllegalArgumentException.class, () -> new UpdateMeterSettingsPacket(1, POS, 0, bad));
        }
    }
}
