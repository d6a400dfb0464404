// Stand-in for Create's BeltTunnelInteractionHandler, which the real game provides.
package com.simibubi.create.content.kinetics.belt.transport;

public class BeltTunnelInteractionHandler {
    public static boolean flapTunnelsAndCheckIfStuck(BeltInventory beltInventory, TransportedItemStack current, float nextOffset) { return false; }
}
