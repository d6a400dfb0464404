// Stand-in for Minecraft's Screen, which the real game provides.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_ = new Font();
    private final List<AbstractWidget> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    protected void m_7856_() { }

    /** Host-side: sizes the screen and builds its widgets, as when Minecraft opens it. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        f_96543_ = width;
        f_96544_ = height;
        m_7856_();
    }

    protected void m_169413_() { children.clear(); renderables.clear(); }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() { return children; }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : renderables) if (widget.f_93624_) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics graphics) { }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget child : List.copyOf(children)) {
            if (child.f_93624_ && child.m_6375_(mouseX, mouseY, button)) {
                for (AbstractWidget other : children) other.m_93692_(other == child);
                return true;
            }
        }
        return false;
    }

    /**
     * This always returns false here, while Minecraft passes the scroll to the child under the
     * mouse.
     */
    public boolean m_6050_(double mouseX, double mouseY, double amount) { return false; }

    /**
     * Only the focused widget gets keys here, while Minecraft's Screen also closes on Escape and
     * moves focus with Tab and the arrow keys.
     */
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        AbstractWidget focused = m_7222_();
        return focused != null && focused.m_7933_(key, scanCode, modifiers);
    }

    public AbstractWidget m_7222_() {
        for (AbstractWidget child : children) if (child.m_93696_()) return child;
        return null;
    }

    public void m_86600_() { }
}
