// Stand-in for Forge's ForgeRegistries, which the real game provides.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ForgeRegistries {
    /**
     * Blocks, block entity types and menus get separate registries here, while Forge fronts the
     * built-in ones, as ITEMS does.
     */
    private static final Registry<Block> BLOCK = new Registry<>();
    private static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>();
    private static final Registry<MenuType<?>> MENU_TYPE = new Registry<>();
    public static final IForgeRegistry<Block> BLOCKS = () -> BLOCK;
    public static final IForgeRegistry<Item> ITEMS = () -> BuiltInRegistries.f_257033_;
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = () -> BLOCK_ENTITY_TYPE;
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = () -> MENU_TYPE;
}
