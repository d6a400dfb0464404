// Stand-in for Minecraft's ClientboundBlockEntityDataPacket, which the real game provides.
package net.minecraft.network.protocol.game;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ClientboundBlockEntityDataPacket implements Packet<Object> {
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(CompoundTag tag) { this.tag = tag; }
    /**
     * This keeps only the tag, while Minecraft's packet also carries the position and the block
     * entity type.
     */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity entity) { return new ClientboundBlockEntityDataPacket(entity.m_5995_()); }
    public CompoundTag m_131708_() { return tag; }
}
