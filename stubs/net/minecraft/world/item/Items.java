// Stand-in for Minecraft's Items, which the real game provides: air and a few vanilla items (host-side names besides AIR).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    /** The item registry itself, so that it always holds these items however it is first reached. */
    public static final Registry<Item> REGISTRY = new Registry<>();
    public static final Item f_41852_ = register("air");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item COBBLESTONE = register("cobblestone");

    private static Item register(String name) { return REGISTRY.register(new ResourceLocation("minecraft", name), new Item(new Item.Properties())); }
}
