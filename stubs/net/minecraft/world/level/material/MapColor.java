// Stand-in for Minecraft's MapColor, which the real game provides.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283906_ = new MapColor();
}
