// Stand-in for Minecraft's FormattedText, which the real game provides.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
