// Stand-in for Create's BeltBlockEntity, which the real game provides: one segment of a belt, pointing at its controller.
package com.simibubi.create.content.kinetics.belt;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BeltBlockEntity extends BlockEntity {
    public int index;
    public int beltLength;
    private BlockPos controller;
    private float speed;

    public BeltBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public BlockPos getController() { return controller; }
    public BeltBlockEntity getControllerBE() { return controller != null && f_58857_ != null && f_58857_.m_7702_(controller) instanceof BeltBlockEntity belt ? belt : null; }
    public float getSpeed() { return speed; }

    /** Host-side: what Create sets when it builds a belt and when its shaft turns. */
    public void setController(BlockPos controller, int index, int beltLength) { this.controller = controller; this.index = index; this.beltLength = beltLength; }
    public void setSpeed(float speed) { this.speed = speed; }
}
