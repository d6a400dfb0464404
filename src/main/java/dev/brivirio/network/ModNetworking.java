package dev.brivirio.network;

import dev.brivirio.BriviRio;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's one channel: settings requests go to the server, snapshots to the menu's client. */
public final class ModNetworking {
    private static final String PROTOCOL_VERSION = "1";
    public static SimpleChannel CHANNEL;
    /**
     * Installed by the client setup, so this common class never loads a client class. A dedicated
     * server keeps the no-op.
     */
    private static Consumer<MeterSnapshotPacket> clientSnapshotHandler = packet -> {};

    public static void register() {
        CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation(BriviRio.MOD_ID, "main"),
                () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
        CHANNEL.registerMessage(0, UpdateMeterSettingsPacket.class, UpdateMeterSettingsPacket::encode,
                UpdateMeterSettingsPacket::decode, UpdateMeterSettingsPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(1, MeterSnapshotPacket.class, MeterSnapshotPacket::encode,
                MeterSnapshotPacket::decode, MeterSnapshotPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void setClientSnapshotHandler(Consumer<MeterSnapshotPacket> handler) {
        clientSnapshotHandler = handler;
    }

    static void receiveSnapshot(MeterSnapshotPacket packet) {
        clientSnapshotHandler.accept(packet);
    }

    private ModNetworking() {}
}
