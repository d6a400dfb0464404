// Stand-in for Minecraft's Tag, which the real game provides.
package net.minecraft.nbt;

public interface Tag {}
