// Stand-in for Minecraft's ItemLike, which the real game provides.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item m_5456_();
}
