package dev.brivirio.network;

import net.minecraft.network.FriendlyByteBuf;

/** Size and value guards shared by the mod's packets. */
final class PacketBounds {
    /**
     * The game's own limit for a payload sent to the server; the largest snapshot, with 300 history
     * points and two 256-character filters, stays near 10 KB.
     */
    static final int MAX_BYTES = 32_767;

    static long nonnegative(long value) {
        if (value < 0) throw new IllegalArgumentException("Negative value " + value);
        return value;
    }

    static void beginRead(FriendlyByteBuf buffer) {
        if (buffer.readableBytes() > MAX_BYTES) throw new IllegalArgumentException("Packet too large: " + buffer.readableBytes());
    }

    static void endRead(FriendlyByteBuf buffer) {
        if (buffer.isReadable()) throw new IllegalArgumentException("Trailing bytes: " + buffer.readableBytes());
    }

    static void endWrite(FriendlyByteBuf buffer, int start) {
        if (buffer.writerIndex() - start > MAX_BYTES) throw new IllegalArgumentException("Packet too large: " + (buffer.writerIndex() - start));
    }

    private PacketBounds() {}
}
