// Stand-in for Create's TransportedItemStackHandlerBehaviour, which the real game provides.
package com.simibubi.create.content.kinetics.belt.behaviour;

public class TransportedItemStackHandlerBehaviour {}
