// Stand-in for Minecraft's RenderShape, which the real game provides.
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL }
