package dev.emi.emi.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

/** Stand-in for the screen that EMI decorates; empty on other screens. */
public final class EmiScreenBase {
    private final Screen screen;

    private EmiScreenBase(Screen screen) {
        this.screen = screen;
    }

    /**
     * Only the player inventory screen counts as decorated here, while EMI also decorates other
     * container screens.
     */
    public static EmiScreenBase getCurrent() {
        Screen screen = Minecraft.m_91087_().f_91080_;
        return new EmiScreenBase(screen instanceof InventoryScreen ? screen : null);
    }

    public boolean isEmpty() {
        return screen == null;
    }
}
