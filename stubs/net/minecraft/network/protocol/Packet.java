// Stand-in for Minecraft's Packet, which the real game provides.
package net.minecraft.network.protocol;

public interface Packet<T> {}
