package dev.brivirio.client;

import dev.brivirio.menu.BriviRioMenu;
import dev.brivirio.network.MeterSnapshotPacket;

import net.minecraft.client.Minecraft;

final class MeterClientPacketHandler {
    static void receive(MeterSnapshotPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The snapshot is dropped unless f_91074_ is present and its f_36096_ is a
        // BriviRioMenu. A snapshot that arrives after the menu closes does nothing.
        if (minecraft.f_91074_ != null
            && minecraft.f_91074_.f_36096_ instanceof BriviRioMenu menu) menu.acceptSnapshot(packet);
    }
    private MeterClientPacketHandler() {}
}
