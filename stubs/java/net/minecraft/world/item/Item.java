package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's item: its name and default stack. */
public class Item {
    private final Component description;

    public Item(String name) {
        description = Component.m_237113_(name);
    }

    /** getDefaultInstance */
    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    /** getDescription */
    public Component m_41466_() {
        return description;
    }
}
