// Stand-in for Minecraft's BlockPos, which the real game provides.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos m_121945_(Direction direction) { return new BlockPos(m_123341_() + direction.stepX, m_123342_() + direction.stepY, m_123343_() + direction.stepZ); }
    public BlockPos m_7949_() { return this; }
    /** 26 bits of X, 26 of Z and 12 of Y, as the game packs positions. */
    public long m_121878_() { return ((long) m_123341_() & 0x3FFFFFFL) << 38 | ((long) m_123343_() & 0x3FFFFFFL) << 12 | (long) m_123342_() & 0xFFFL; }
}
