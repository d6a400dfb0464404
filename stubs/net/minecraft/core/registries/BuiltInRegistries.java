// Stand-in for Minecraft's BuiltInRegistries, which the real game provides: the item registry with air and a few vanilla items.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> f_257033_ = Items.REGISTRY;
}
