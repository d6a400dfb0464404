// Stand-in for Minecraft's Rotation, which the real game provides.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public Direction m_55954_(Direction direction) {
        if (!direction.m_122434_().m_122479_()) return direction;
        for (int turn = 0; turn < ordinal(); turn++) direction = direction.clockWise();
        return direction;
    }
}
