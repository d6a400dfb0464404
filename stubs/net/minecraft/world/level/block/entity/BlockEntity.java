// Stand-in for Minecraft's BlockEntity (with Forge's additions), which the real game provides.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { this.type = type; f_58858_ = pos.m_7949_(); blockState = state; }

    public BlockPos m_58899_() { return f_58858_; }
    public BlockState m_58900_() { return blockState; }
    public boolean m_58901_() { return removed; }
    public Level m_58904_() { return f_58857_; }
    /**
     * Does nothing in this stub, unlike Minecraft, where it marks the chunk as needing a save and
     * updates comparators next to the block.
     */
    public void m_6596_() {}
    public void m_7651_() { removed = true; }
    protected void m_183515_(CompoundTag tag) {}
    public void m_142466_(CompoundTag tag) {}
    public CompoundTag m_5995_() { return new CompoundTag(); }
    public Packet<?> m_58483_() { return null; }
    public void onLoad() {}
    public void onChunkUnloaded() {}
    public void handleUpdateTag(CompoundTag tag) { m_142466_(tag); }
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) { if (packet.m_131708_() != null) m_142466_(packet.m_131708_()); }

    /** Host-side: what the game does around a block entity's life (level, state, type and the saved tag). */
    public void setLevel(Level level) { f_58857_ = level; }
    public void setBlockState(BlockState state) { blockState = state; }
    public BlockEntityType<?> getType() { return type; }
    public CompoundTag saveWithoutMetadata() { CompoundTag tag = new CompoundTag(); m_183515_(tag); return tag; }
}
