package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Stand-in for Minecraft's client: the game directory, the open screen, the player, the window and the key
 * mappings. Its input methods route a player's input as the game does: first the Forge screen event on the FORGE
 * bus, then, unless cancelled, the open screen. Nothing is rasterized; render() returns the frame's draw record.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** gameDirectory */
    public File f_91069_ = new File("run");
    /** player */
    public final LocalPlayer f_91074_ = new LocalPlayer();
    /** screen */
    public Screen f_91080_;
    /** font */
    public final Font f_91062_ = new Font();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public double mouseX, mouseY;
    private final Window window = new Window();
    private int heldButton = -1;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        task.run();
    }

    /** isWindowActive */
    public boolean m_91302_() {
        return true;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** setScreen */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, window.width, window.height);
    }

    public boolean press(double x, double y, int button) {
        heldButton = button;
        return post(new ScreenEvent.MouseButtonPressed.Pre(), x, y, button, 0) || f_91080_ != null && f_91080_.mouseClicked(x, y, button);
    }

    public boolean release(double x, double y, int button) {
        heldButton = -1;
        return post(new ScreenEvent.MouseButtonReleased.Pre(), x, y, button, 0);
    }

    /** Moves the pointer; with a button held this is a drag. */
    public void move(double x, double y) {
        if (heldButton >= 0) {
            post(new ScreenEvent.MouseDragged.Pre(), x, y, heldButton, 0);
        } else {
            mouseX = x;
            mouseY = y;
        }
    }

    public boolean scroll(double x, double y, double delta) {
        return post(new ScreenEvent.MouseScrolled.Pre(), x, y, 0, delta) || f_91080_ != null && f_91080_.m_6050_(x, y, delta);
    }

    public boolean keyDown(int key) {
        window.keys.add(key);
        return post(new ScreenEvent.KeyPressed.Pre(), mouseX, mouseY, key, 0) || f_91080_ != null && f_91080_.m_7933_(key, 0, 0);
    }

    public void keyUp(int key) {
        window.keys.remove(key);
    }

    public boolean type(char character) {
        return post(new ScreenEvent.CharacterTyped.Pre(), mouseX, mouseY, character, 0) || f_91080_ != null && f_91080_.charTyped(character);
    }

    /** Draws one frame of the open screen and returns what it drew. */
    public GuiGraphics render() {
        GuiGraphics graphics = new GuiGraphics();
        if (f_91080_ == null) return graphics;
        f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, 0);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post().with(mouseX, mouseY, 0, 0, graphics));
        return graphics;
    }

    private boolean post(ScreenEvent event, double x, double y, int code, double delta) {
        mouseX = x;
        mouseY = y;
        return MinecraftForge.EVENT_BUS.post(event.with(x, y, code, delta, null));
    }
}
