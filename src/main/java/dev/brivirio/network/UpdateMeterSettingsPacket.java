/*
 * Carries a settings change from client to server: it is validated on construction, written and
 * read as a bounded byte sequence, and handed to SettingsHandler as queued work.
 */
package dev.brivirio.network;

import dev.brivirio.model.MeterSettings;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Client request to change a meter's settings, tied to the open menu and the expected revision. */
public record UpdateMeterSettingsPacket(
        int containerId, BlockPos meterPos, long expectedRevision, MeterSettings settings) {
    /**
     * decode builds through this constructor, so wire data gets the same checks as locally built
     * packets; a negative container id or a null position throws.
     */
    public UpdateMeterSettingsPacket(int containerId, BlockPos meterPos, long expectedRevision, MeterSettings settings) {
        if (containerId < 0 || meterPos == null) {
            throw new IllegalArgumentException("Invalid menu identity");
        }
        // The stored position is the result of m_7949_() on the argument, not the argument itself.
        meterPos = meterPos.m_7949_();
        PacketBounds.nonnegative(expectedRevision);
        MeterCodec.validateSettings(settings);
        this.containerId = containerId;
        this.meterPos = meterPos;
        this.expectedRevision = expectedRevision;
        this.settings = settings;
    }

    public static void encode(UpdateMeterSettingsPacket message, FriendlyByteBuf buffer) {
        int start = buffer.writerIndex();
        buffer.m_130130_(message.containerId());
        buffer.m_130064_(message.meterPos());
        buffer.writeLong(message.expectedRevision());
        MeterCodec.writeSettings(buffer, message.settings());
        PacketBounds.endWrite(buffer, start);
    }

    public static UpdateMeterSettingsPacket decode(FriendlyByteBuf buffer) {
        PacketBounds.beginRead(buffer);
        // Java evaluates these arguments left to right, which matches the write order in encode.
        UpdateMeterSettingsPacket message = new UpdateMeterSettingsPacket(
                buffer.m_130242_(), buffer.m_130135_(), buffer.readLong(), MeterCodec.readSettings(buffer));
        PacketBounds.endRead(buffer);
        return message;
    }

    public static void handle(UpdateMeterSettingsPacket message, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        // The sender and message are captured in the task, so accept runs as queued work rather
        // than within this call.
        ctx.enqueueWork(() -> SettingsHandler.accept(ctx.getSender(), message));
        ctx.setPacketHandled(true);
    }
}
