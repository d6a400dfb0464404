// Stand-in for Create's BeltBlock, which the real game provides.
package com.simibubi.create.content.kinetics.belt;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BeltBlock extends BaseEntityBlock {
    public static final EnumProperty<BeltSlope> SLOPE = EnumProperty.create("slope", BeltSlope.class);
    /** Host-side: the belt's block entity type. */
    public static final BlockEntityType<BeltBlockEntity> TYPE = BlockEntityType.Builder.<BeltBlockEntity>m_155273_(
            (pos, state) -> new BeltBlockEntity(BeltBlock.TYPE, pos, state)).m_58966_(null);

    public BeltBlock(BlockBehaviour.Properties properties) { super(properties); }
    /**
     * Only the slope property is defined; Create's belt state also carries facing, part and
     * casing.
     */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(SLOPE); }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return TYPE.create(pos, state); }
}
