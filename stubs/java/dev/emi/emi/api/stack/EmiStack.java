package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Stand-in for EMI's single stack: its name, tooltip and icon. */
public abstract class EmiStack implements EmiIngredient {
    public static final int RENDER_ICON = 1;
    public static final EmiStack EMPTY = of(ItemStack.EMPTY);

    public static EmiStack of(ItemStack stack) {
        return new ItemEmiStack(stack);
    }

    @Override
    public abstract EmiStack copy();

    public abstract Component getName();

    /**
     * The tooltip here is only the name line, where EMI shows the stack's full tooltip.
     */
    public List<ClientTooltipComponent> getTooltip() {
        return List.of(ClientTooltipComponent.m_169948_(getName().m_7532_()));
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }

    public ItemStack getItemStack() {
        return ItemStack.EMPTY;
    }
}
