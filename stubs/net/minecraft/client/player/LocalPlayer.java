// Stand-in for Minecraft's LocalPlayer, which the real game provides.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    /** Host-side: the player this client is connected as on the integrated server. */
    public final ServerPlayer server;

    public LocalPlayer(Level level, ServerPlayer server) { super(level, "client"); this.server = server; }
}
