// Stand-in for Minecraft's ServerPlayer, which the real game provides.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(Level level, String name) { super(level, name); }
    /** Host-side: menu ids cycle 1..100 as the game's do. */
    public int nextContainerId() { return containerCounter = containerCounter % 100 + 1; }
}
