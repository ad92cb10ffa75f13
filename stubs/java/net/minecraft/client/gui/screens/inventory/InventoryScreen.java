package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for the player's inventory, a screen that EMI decorates with its sidebars. */
public class InventoryScreen extends Screen {
    public InventoryScreen() {
        super(Component.m_237113_("Inventory"));
    }
}
