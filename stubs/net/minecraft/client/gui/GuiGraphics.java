// Stand-in for Minecraft's GuiGraphics, which the real game provides; it draws nothing and records text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** Host-side: the text of every drawString call, in order. */
    public final List<String> texts = new ArrayList<>();
    /** Host-side: the getString() of every tooltip, in order. */
    public final List<String> tooltips = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public GuiGraphics() { }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { }

    public void m_280637_(int x, int y, int width, int height, int color) { }

    public void m_280315_(int x, int y1, int y2, int color) { }

    public void m_280656_(int x1, int x2, int y, int color) { }

    public void m_280588_(int x1, int y1, int x2, int y2) { }

    public void m_280618_() { }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public void m_280557_(Font font, Component text, int x, int y) { tooltips.add(text.getString()); }

    public void m_280203_(ItemStack stack, int x, int y) { }

    public PoseStack m_280168_() { return pose; }
}
