// Stand-in for Minecraft's AbstractContainerMenu, which the real game provides.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> type;
    public final int f_38840_;

    protected AbstractContainerMenu(MenuType<?> type, int id) { this.type = type; this.f_38840_ = id; }
    public MenuType<?> getType() { return type; }
    /**
     * This is empty here, while Minecraft's sends changed slots and data to its listeners.
     */
    public void m_38946_() {}
    public abstract boolean m_6875_(Player player);
    public abstract ItemStack m_7648_(Player player, int slot);
    public void m_6877_(Player player) {}
}
