package dev.emi.emi.runtime;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for EMI's favourite: a stack with an optional recipe. */
public class EmiFavorite implements EmiIngredient {
    private final EmiIngredient stack;
    private final EmiRecipe recipe;

    public EmiFavorite(EmiIngredient stack, EmiRecipe recipe) {
        this.stack = stack;
        this.recipe = recipe;
    }

    public EmiIngredient getStack() {
        return stack;
    }

    public EmiRecipe getRecipe() {
        return recipe;
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return stack.getEmiStacks();
    }

    @Override
    public EmiIngredient copy() {
        return new EmiFavorite(stack.copy(), recipe);
    }

    @Override
    public boolean isEmpty() {
        return stack.isEmpty();
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y, float delta, int flags) {
        stack.render(graphics, x, y, delta, flags);
    }

    /** A favourite that EMI adds by itself, for an ingredient the player still needs; kept in emi.json apart from the favourites. */
    public static class Synthetic extends EmiFavorite {
        public Synthetic(EmiIngredient stack, EmiRecipe recipe) {
            super(stack, recipe);
        }
    }
}
