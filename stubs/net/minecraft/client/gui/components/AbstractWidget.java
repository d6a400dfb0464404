// Stand-in for Minecraft's AbstractWidget, which the real game provides.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    /** Host-side: the font widgets draw their text with. */
    protected static final Font FONT = new Font();
    public boolean f_93624_ = true;
    public boolean f_93623_ = true;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private Component message;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void m_93666_(Component message) { this.message = message; }

    public Component m_6035_() { return message; }

    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public int m_252754_() { return x; }

    public int m_252907_() { return y; }

    public int m_5711_() { return width; }

    public void m_93692_(boolean focused) { this.focused = focused; }

    public boolean m_93696_() { return focused; }

    /**
     * Unlike Minecraft's, a click that is taken plays no sound.
     */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    /** Host-side hook run by a click that the widget took. */
    protected void onClick(double mouseX, double mouseY) { }

    public boolean m_7933_(int key, int scanCode, int modifiers) { return false; }

    /**
     * Only records the message text; Minecraft's also updates hover state and draws the widget.
     */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280056_(FONT, message.getString(), x, y, f_93623_ ? 0xFFFFFF : 0xA0A0A0, true);
    }
}
