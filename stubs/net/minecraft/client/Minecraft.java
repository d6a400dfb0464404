// Stand-in for Minecraft's Minecraft client, which the real game provides.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer f_91074_;
    /** Host-side: the open screen. */
    public Screen screen;

    public static Minecraft m_91087_() { return INSTANCE; }
}
