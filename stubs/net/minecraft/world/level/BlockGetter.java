// Stand-in for Minecraft's BlockGetter, which the real game provides.
package net.minecraft.world.level;

public interface BlockGetter {}
