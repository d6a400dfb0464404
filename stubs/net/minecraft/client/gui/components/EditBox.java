// Stand-in for Minecraft's EditBox, which the real game provides; the cursor is always at the end.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xE0E0E0;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) { value = value.substring(0, maxLength); changed(value); }
    }

    public void m_94202_(int color) { this.textColor = color; }

    public void m_257771_(Component hint) { this.hint = hint; }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    // As Minecraft: an accepted value is cut to the max length and the responder gets the text as passed.
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed(text);
    }

    public String m_94155_() { return value; }

    public void m_94194_(boolean visible) { f_93624_ = visible; }

    public void m_94120_() { }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!f_93624_ || !m_93696_()) return false;
        if (key != 259) return false;
        if (!value.isEmpty()) replace(value.substring(0, value.length() - 1));
        return true;
    }

    private void replace(String next) {
        if (filter.test(next)) { value = next; changed(value); }
    }

    private void changed(String text) { if (responder != null) responder.accept(text); }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        String shown = value.isEmpty() && hint != null && !m_93696_() ? hint.getString() : value;
        // Only the text is drawn here, while Minecraft also draws the box's border, cursor and
        // selection.
        graphics.m_280056_(font, shown, x + 4, y + (height - 8) / 2, textColor, true);
    }
}
