package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's font: every character is 6 px wide. */
public class Font {
    /** width */
    public int m_92852_(Component text) {
        return text.getString().length() * 6;
    }

    /** plainSubstrByWidth */
    public String m_92834_(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width / 6)));
    }
}
