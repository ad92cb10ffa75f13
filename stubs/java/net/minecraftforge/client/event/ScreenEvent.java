package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's screen input and render events; code is the button, key or character. */
public class ScreenEvent extends Event {
    private double mouseX, mouseY, scrollDelta;
    private int code;
    private GuiGraphics graphics;

    public ScreenEvent with(double mouseX, double mouseY, int code, double scrollDelta, GuiGraphics graphics) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        this.code = code;
        this.scrollDelta = scrollDelta;
        this.graphics = graphics;
        return this;
    }

    public double getMouseX() { return mouseX; }

    public double getMouseY() { return mouseY; }

    public int getButton() { return code; }

    public int getKeyCode() { return code; }

    /**
     * Always 0 here, while Forge reports the key's real scancode.
     */
    public int getScanCode() { return 0; }

    public char getCodePoint() { return (char) code; }

    public double getScrollDelta() { return scrollDelta; }

    public GuiGraphics getGuiGraphics() { return graphics; }

    public static class MouseButtonPressed { public static class Pre extends ScreenEvent { } }

    public static class MouseButtonReleased { public static class Pre extends ScreenEvent { } }

    public static class MouseDragged { public static class Pre extends ScreenEvent { } }

    public static class MouseScrolled { public static class Pre extends ScreenEvent { } }

    public static class KeyPressed { public static class Pre extends ScreenEvent { } }

    public static class CharacterTyped { public static class Pre extends ScreenEvent { } }

    /**
     * Forge rejects cancelling a post-render event, but here it inherits setCanceled.
     */
    public static class Render { public static class Post extends ScreenEvent { } }
}
