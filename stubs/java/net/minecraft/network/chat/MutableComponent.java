package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Stand-in for Minecraft's mutable text; formats do not change its plain text. */
public class MutableComponent implements Component {
    private final String literal, key;
    private final Object[] args;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) {
        // The style is dropped here, while Minecraft's withStyle applies it to this component.
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        return new MutableComponent(literal, key, args);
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
