/*
 * Declares the mod's deferred registers and the entries they create: one block, its item, a block
 * entity type bound to that block, and a creative tab listing the item. Every entry is built by a
 * supplier, so the suppliers run only after register attaches the registers to the mod event bus.
 */
package dev.brivirio.registry;

import dev.brivirio.BriviRio;
import dev.brivirio.block.BriviRioBlock;
import dev.brivirio.block.BriviRioBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Deferred registers for the meter block, its item, block entity type and creative tab. */
public final class ModRegistries {
    /**
     * All registers share the "brivirio" namespace. "throughput_meter" is reused across
     * registries without clashing, because each registry keys its own entries.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, BriviRio.MOD_ID);
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, BriviRio.MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, BriviRio.MOD_ID);
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, BriviRio.MOD_ID);

    public static final RegistryObject<BriviRioBlock> METER = BLOCKS.register(
            "throughput_meter", BriviRioBlock::new);
    /**
     * METER.get() is called inside the supplier, so the block must already be registered when the
     * item is created.
     */
    public static final RegistryObject<Item> METER_ITEM = ITEMS.register(
            "throughput_meter", () -> new BlockItem(METER.get(), new Item.Properties()));
    /**
     * The type is built from BriviRioBlockEntity::new and the METER block, which is resolved
     * lazily like the item.
     */
    public static final RegistryObject<BlockEntityType<BriviRioBlockEntity>> METER_ENTITY = BLOCK_ENTITIES.register(
            "throughput_meter", () -> BlockEntityType.Builder.m_155273_(
                    BriviRioBlockEntity::new, METER.get()).m_58966_(null));
    /**
     * The icon and the contents both call METER_ITEM.get() in lambdas, so the item is resolved
     * only when the tab asks for it; the tab lists just that one item.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("meters", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("creativetab.brivirio.meters"))
            .m_257737_(() -> METER_ITEM.get().m_7968_())
            .m_257501_((parameters, output) -> output.m_246326_(METER_ITEM.get())).m_257652_());

    /**
     * Attaches all four registers to the mod event bus; without this call none of the entries
     * above is registered.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        TABS.register(modEventBus);
    }

    private ModRegistries() {}
}
