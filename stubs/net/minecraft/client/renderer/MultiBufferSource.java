// Stand-in for Minecraft's MultiBufferSource, which the real game provides; nothing is buffered here.
package net.minecraft.client.renderer;

public interface MultiBufferSource { }
