// Stand-in for Create's DisplayLinkContext, which the real game provides: the link's level and the block it reads.
package com.simibubi.create.content.redstone.displayLink;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class DisplayLinkContext {
    private final Level level;
    private final BlockPos sourcePos;

    public DisplayLinkContext(Level level, BlockPos sourcePos) { this.level = level; this.sourcePos = sourcePos; }
    public BlockEntity getSourceBlockEntity() { return level.m_7702_(sourcePos); }
}
