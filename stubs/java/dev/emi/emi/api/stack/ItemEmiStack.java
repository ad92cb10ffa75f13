package dev.emi.emi.api.stack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Stand-in for EMI's item stack. */
public class ItemEmiStack extends EmiStack {
    private final ItemStack stack;

    public ItemEmiStack(ItemStack stack) {
        this.stack = stack;
    }

    @Override
    public EmiStack copy() {
        return new ItemEmiStack(stack);
    }

    @Override
    public boolean isEmpty() {
        return stack.m_41619_();
    }

    @Override
    public Component getName() {
        return stack.m_41720_().m_41466_();
    }

    @Override
    public ItemStack getItemStack() {
        return stack;
    }

    /**
     * Draws only the icon; EMI's version also draws the amount and other flagged parts.
     */
    @Override
    public void render(GuiGraphics graphics, int x, int y, float delta, int flags) {
        if ((flags & RENDER_ICON) != 0) graphics.m_280480_(stack, x, y);
    }
}
