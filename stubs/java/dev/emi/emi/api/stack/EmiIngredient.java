package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for EMI's ingredient: one or more stacks that render in a slot. */
public interface EmiIngredient {
    List<EmiStack> getEmiStacks();

    EmiIngredient copy();

    boolean isEmpty();

    void render(GuiGraphics graphics, int x, int y, float delta, int flags);
}
