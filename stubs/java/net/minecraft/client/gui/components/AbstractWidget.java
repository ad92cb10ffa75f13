package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's widget: bounds, message, tooltip, active, visible and focus. */
public abstract class AbstractWidget {
    /** active, visible */
    public boolean f_93623_ = true, f_93624_ = true;
    protected final int x, y, width, height;
    protected Component message;
    protected Tooltip tooltip;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** getX */
    public int m_252754_() { return x; }

    /** getY */
    public int m_252907_() { return y; }

    /** setMessage */
    public void m_93666_(Component message) { this.message = message; }

    public Component getMessage() { return message; }

    /** setTooltip */
    public void m_257544_(Tooltip tooltip) { this.tooltip = tooltip; }

    /** setFocused */
    public void m_93692_(boolean focused) { this.focused = focused; }

    public boolean isFocused() { return focused; }

    /**
     * Minecraft's widget also requires active and visible here; this stub tests only the bounds,
     * with the right and bottom edges excluded.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public void onClick() {
    }

    public boolean keyPressed(int key) {
        return false;
    }

    public boolean charTyped(char character) {
        return false;
    }

    public abstract void render(GuiGraphics graphics);

    protected static Font font() {
        return Minecraft.m_91087_().f_91062_;
    }
}
