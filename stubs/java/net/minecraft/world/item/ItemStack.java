package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

/** Stand-in for Minecraft's item stack; a stack of air is empty. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(BuiltInRegistries.f_257033_.defaultValue());
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == BuiltInRegistries.f_257033_.defaultValue();
    }

    /** getItem */
    public Item m_41720_() {
        return item;
    }
}
