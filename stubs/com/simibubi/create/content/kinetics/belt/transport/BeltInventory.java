// Stand-in for Create's BeltInventory, which the real game provides; its members here are the ones the mixins target.
package com.simibubi.create.content.kinetics.belt.transport;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.behaviour.BeltProcessingBehaviour;

public class BeltInventory {
    final BeltBlockEntity belt;
    boolean beltMovementPositive;

    public BeltInventory(BeltBlockEntity be) { this.belt = be; }

    public void tick() {}

    protected boolean handleBeltProcessingAndCheckIfRemoved(TransportedItemStack currentItem, float nextOffset, boolean noMovement) { return false; }

    protected BeltProcessingBehaviour getBeltProcessingAtSegment(int segment) { return null; }
}
