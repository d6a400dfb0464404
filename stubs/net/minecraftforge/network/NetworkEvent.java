// Stand-in for Forge's NetworkEvent, which the real game provides.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static final class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }
        /** The sending player on the server; null on the client. */
        public ServerPlayer getSender() { return sender; }
        /** The loopback runs on the main thread already, so queued work runs at once. */
        public void enqueueWork(Runnable work) { work.run(); }
        public void setPacketHandled(boolean handled) {}
    }
}
