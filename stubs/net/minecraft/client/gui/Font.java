// Stand-in for Minecraft's Font, which the real game provides: every character is 6 wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import org.joml.Matrix4f;

public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9;
    /** Host-side: every string drawn through drawInBatch, in order. */
    public final List<String> drawn = new ArrayList<>();

    public int m_92895_(String text) { return text.length() * CHAR_WIDTH; }

    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); }

    /**
     * Cuts to whole 6-wide characters and returns plain text, so styling is lost, unlike
     * Minecraft's, which keeps it.
     */
    public FormattedText m_92854_(FormattedText text, int maxWidth) {
        String full = text.getString();
        return Component.m_237113_(full.substring(0, Math.min(full.length(), Math.max(0, maxWidth) / CHAR_WIDTH)));
    }

    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        drawn.add(text);
        return (int) (x + m_92895_(text)) + (shadow ? 1 : 0);
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
}
