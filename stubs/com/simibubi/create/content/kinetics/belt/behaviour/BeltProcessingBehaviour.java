// Stand-in for Create's BeltProcessingBehaviour, which the real game provides.
package com.simibubi.create.content.kinetics.belt.behaviour;

import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

public class BeltProcessingBehaviour {
    public enum ProcessingResult { PASS, HOLD, REMOVE }

    public ProcessingResult handleReceivedItem(TransportedItemStack stack, TransportedItemStackHandlerBehaviour inventory) { return ProcessingResult.PASS; }
}
