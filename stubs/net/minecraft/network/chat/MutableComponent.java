// Stand-in for Minecraft's MutableComponent, which the real game provides: translated or literal text.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String key;
    private final Object[] args;
    private final String literal;

    MutableComponent(String key, Object[] args, String literal) { this.key = key; this.args = args; this.literal = literal; }
    @Override public String getString() { return key == null ? literal : Language.format(key, args); }
    @Override public String toString() { return getString(); }
}
