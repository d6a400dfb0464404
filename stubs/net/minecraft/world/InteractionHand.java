// Stand-in for Minecraft's InteractionHand, which the real game provides.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
