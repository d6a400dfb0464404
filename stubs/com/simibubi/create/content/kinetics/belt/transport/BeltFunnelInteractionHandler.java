// Stand-in for Create's BeltFunnelInteractionHandler, which the real game provides.
package com.simibubi.create.content.kinetics.belt.transport;

public class BeltFunnelInteractionHandler {
    public static boolean checkForFunnels(BeltInventory beltInventory, TransportedItemStack currentItem, float nextOffset) { return false; }
}
