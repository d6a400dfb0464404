// Stand-in for Minecraft's Component, which the real game provides.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(key, args, null); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(key, new Object[0], null); }
    static MutableComponent m_237113_(String text) { return new MutableComponent(null, null, text); }
    static MutableComponent m_237119_() { return m_237113_(""); }
}
