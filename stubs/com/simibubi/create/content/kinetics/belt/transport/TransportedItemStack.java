// Stand-in for Create's TransportedItemStack, which the real game provides.
package com.simibubi.create.content.kinetics.belt.transport;

import net.minecraft.world.item.ItemStack;

public class TransportedItemStack {
    public ItemStack stack;
    public float beltPosition;
    public float prevBeltPosition;

    public TransportedItemStack(ItemStack stack) { this.stack = stack; }
}
