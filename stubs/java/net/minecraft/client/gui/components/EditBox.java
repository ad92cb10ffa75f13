package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's text field: typing appends, backspace deletes, each change reaches the responder. */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xFFE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** setMaxLength */
    public void m_94199_(int maxLength) { this.maxLength = maxLength; }

    /** setHint */
    public void m_257771_(Component hint) { this.hint = hint; }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    /** setTextColor */
    public void m_94202_(int color) { textColor = color; }

    /** tick */
    public void m_94120_() {
    }

    /** getValue */
    public String m_94155_() { return value; }

    /** setValue */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean charTyped(char character) {
        if (!isFocused()) return false;
        // Always appends at the end, since this stub keeps no cursor or selection; Minecraft's
        // field also drops characters not allowed in chat.
        if (value.length() < maxLength) m_94144_(value + character);
        return true;
    }

    @Override
    public boolean keyPressed(int key) {
        // Only backspace is handled, removing the last character; Minecraft's field also handles
        // arrows, delete, home, end and clipboard shortcuts.
        if (!isFocused() || key != GLFW.GLFW_KEY_BACKSPACE) return false;
        if (!value.isEmpty()) m_94144_(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public void render(GuiGraphics graphics) {
        graphics.m_280509_(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        boolean showHint = value.isEmpty() && hint != null;
        graphics.m_280056_(font(), showHint ? hint.getString() : value, x + 4, y + (height - 8) / 2, showHint ? 0xFF707070 : textColor, true);
    }
}
