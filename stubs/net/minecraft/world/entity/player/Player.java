// Stand-in for Minecraft's Player, which the real game provides: a position, a hand, an open menu and the chat lines it got.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player {
    private final Level level;
    private final String name;
    private final Inventory inventory = new Inventory(this);
    /** Host-side: every chat and action-bar line, translated. */
    public final List<String> messages = new ArrayList<>();
    public AbstractContainerMenu f_36096_;
    private double x, y, z;
    private boolean sneaking;
    private ItemStack mainHand = ItemStack.f_41583_;

    public Player(Level level, String name) { this.level = level; this.name = name; level.addPlayer(this); }

    public Level m_9236_() { return level; }
    public double m_20275_(double x, double y, double z) { double dx = this.x - x, dy = this.y - y, dz = this.z - z; return dx * dx + dy * dy + dz * dz; }
    public boolean m_6144_() { return sneaking; }
    public void m_5661_(Component message, boolean actionBar) { receive(message); }
    public void m_213846_(Component message) { receive(message); }
    public ItemStack m_21205_() { return mainHand; }

    private void receive(Component message) { messages.add(message.getString()); System.out.println("[" + name + "] " + message.getString()); }
    public Inventory getInventory() { return inventory; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setShiftKeyDown(boolean sneaking) { this.sneaking = sneaking; }
    public void setMainHandItem(ItemStack stack) { mainHand = stack; }
    /** Host-side: closes the open menu as the game does when the screen closes. */
    public void closeContainer() { if (f_36096_ != null) f_36096_.m_6877_(this); f_36096_ = null; }
}
