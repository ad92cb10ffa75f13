package net.minecraft.util;

/** Stand-in for Minecraft's formatted text sequence: its plain text. */
public interface FormattedCharSequence {
    String text();
}
