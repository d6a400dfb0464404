// Stand-in for Minecraft's SoundType, which the real game provides.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType f_56743_ = new SoundType();
}
