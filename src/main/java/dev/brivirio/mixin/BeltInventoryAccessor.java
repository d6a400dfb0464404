package dev.brivirio.mixin;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads BeltInventory's package-private fields for the funnel and tunnel mixins, whose targets
 * are static methods that get the inventory as an argument.
 */
@Mixin(value = BeltInventory.class, remap = false)
public interface BeltInventoryAccessor {
    /** The belt controller that owns the inventory. */
    @Accessor("belt")
    BeltBlockEntity brivirio$belt();

    @Accessor("beltMovementPositive")
    boolean brivirio$movementPositive();
}
