// Stand-in for Minecraft's BlockItem, which the real game provides.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) { super(properties); this.block = block; }
    @Override protected String descriptionId() { return "block." + ForgeRegistries.BLOCKS.registry().m_7981_(block).toString().replace(':', '.'); }

    /** Host-side: places the block in the state it chooses for the context, as the game does on use. */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        BlockState state = block.m_5573_(context);
        if (state == null) return InteractionResult.FAIL;
        context.level().m_7731_(context.pos(), state, 11);
        return InteractionResult.m_19078_(context.level().f_46443_);
    }
}
