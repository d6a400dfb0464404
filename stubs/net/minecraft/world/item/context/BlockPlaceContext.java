// Stand-in for Minecraft's BlockPlaceContext, which the real game provides; host-side accessors besides the two SRG ones.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public record BlockPlaceContext(Level level, BlockPos pos, Direction clickedFace, Direction horizontalDirection) {
    public Direction m_43719_() { return clickedFace; }
    public Direction m_8125_() { return horizontalDirection; }
}
