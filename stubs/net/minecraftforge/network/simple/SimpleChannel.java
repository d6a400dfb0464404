// Stand-in for Forge's SimpleChannel, which the real game provides: a loopback between the integrated server and its one client.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public final class SimpleChannel {
    private record Message<M>(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    private final ResourceLocation name;
    private final List<Message<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        if (index != messages.size()) throw new IllegalArgumentException("Message index " + index + " out of order on " + name);
        messages.add(new Message<>(type, encoder, decoder, handler, direction));
    }

    /** From the client: the server handles it with the client's player as sender. */
    public <M> void sendToServer(M message) {
        var client = Minecraft.m_91087_().f_91074_;
        deliver(message, NetworkDirection.PLAY_TO_SERVER, client == null ? null : client.server);
    }

    /** To the player's client, when that player is the one this client is connected as. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        var client = Minecraft.m_91087_().f_91074_;
        if (client != null && client.server == target.player()) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    /** Each message crosses as bytes: index, then its own encoding, decoded on the other side before its handler runs. */
    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        int index = 0;
        while (index < messages.size() && messages.get(index).type() != message.getClass()) index++;
        if (index == messages.size()) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        Message<M> sent = (Message<M>) messages.get(index);
        if (sent.direction().isPresent() && sent.direction().get() != direction) throw new IllegalStateException(message.getClass() + " may not be sent " + direction);
        buffer.writeByte(index);
        sent.encoder().accept(message, buffer);
        Message<M> received = (Message<M>) messages.get(buffer.readUnsignedByte());
        M decoded = received.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        received.handler().accept(decoded, () -> context);
    }
}
