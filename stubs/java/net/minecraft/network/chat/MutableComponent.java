package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Stand-in for Minecraft's mutable text; formats are kept but do not change the plain text. */
public class MutableComponent implements Component {
    private final String literal, key;
    private final Object[] args;
    public final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) {
        formats.add(format);
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(literal, key, args);
        copy.formats.addAll(formats);
        return copy;
    }

    @Override
    public String getString() {
        return literal != null ? literal : Language.format(key, args);
    }

    @Override
    public String toString() {
        return getString();
    }
}
