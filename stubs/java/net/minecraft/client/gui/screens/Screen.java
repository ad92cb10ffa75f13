package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft's screen: its widgets, focus, and the screen's own handling of a click (the active,
 * visible widget under the pointer), a key (Escape closes, others go to the focused widget) and a character.
 */
public class Screen {
    /** title */
    protected final Component f_96539_;
    /** width, height */
    public int f_96543_, f_96544_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    public Screen(Component title) {
        f_96539_ = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        focused = null;
        m_7856_();
    }

    /** init */
    protected void m_7856_() {
    }

    public List<AbstractWidget> widgets() {
        return List.copyOf(widgets);
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** removeWidget */
    protected void m_169411_(AbstractWidget widget) {
        widgets.remove(widget);
    }

    /** setInitialFocus */
    protected void m_264313_(AbstractWidget widget) {
        m_7522_(widget);
    }

    /** setFocused */
    public void m_7522_(AbstractWidget widget) {
        if (focused != null) focused.m_93692_(false);
        focused = widget;
        if (widget != null) widget.m_93692_(true);
    }

    /** tick */
    public void m_86600_() {
    }

    /** render */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : widgets) if (widget.f_93624_) widget.render(graphics);
    }

    /** renderBackground */
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /**
     * Unlike Minecraft, which lets each widget judge the click, any button here focuses the widget
     * and consumes the click, and only the left button activates it.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : widgets()) {
            if (widget.f_93623_ && widget.f_93624_ && widget.isMouseOver(mouseX, mouseY)) {
                m_7522_(widget);
                if (button == 0) widget.onClick();
                return true;
            }
        }
        return false;
    }

    /** keyPressed */
    public boolean m_7933_(int key, int scancode, int modifiers) {
        // Escape always closes here, while Minecraft first asks shouldCloseOnEsc; Tab focus moves
        // are absent.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return focused != null && focused.keyPressed(key);
    }

    /** mouseScrolled */
    public boolean m_6050_(double mouseX, double mouseY, double scroll) {
        // Scrolling never reaches widgets here, unlike Minecraft.
        return false;
    }

    public boolean charTyped(char character) {
        return focused != null && focused.charTyped(character);
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }
}
