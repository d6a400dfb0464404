// Stand-in for Minecraft's Inventory, which the real game provides.
package net.minecraft.world.entity.player;

public final class Inventory {
    public final Player f_35978_;

    public Inventory(Player player) { f_35978_ = player; }
}
