// Stand-in for Minecraft's Item, which the real game provides.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

/**
 * Properties passed in are ignored in this stub, unlike Minecraft, where they set stack size and
 * durability.
 */
public class Item implements ItemLike {
    public Item(Properties properties) {}

    public Component m_41466_() { return Component.m_237115_(descriptionId()); }
    public ItemStack m_7968_() { return new ItemStack(this); }
    @Override public Item m_5456_() { return this; }

    protected String descriptionId() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return "item." + id.toString().replace(':', '.');
    }

    public static class Properties {}
}
