// Stand-in for Minecraft's BlockHitResult, which the real game provides.
package net.minecraft.world.phys;

public class BlockHitResult {}
