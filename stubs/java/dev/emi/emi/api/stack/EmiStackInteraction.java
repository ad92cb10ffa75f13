package dev.emi.emi.api.stack;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.recipe.EmiRecipe;

/** Stand-in for EMI's hovered-stack interaction. */
public class EmiStackInteraction {
    public static final EmiStackInteraction EMPTY = new EmiStackInteraction(EmiStack.EMPTY);
    private final EmiIngredient stack;

    public EmiStackInteraction(EmiIngredient stack) {
        this.stack = stack;
    }

    public EmiIngredient getStack() {
        return stack;
    }

    /**
     * Asks EmiApi each call; EMI returns the constructor's recipe.
     */
    public EmiRecipe getRecipeContext() {
        return EmiApi.getRecipeContext(stack);
    }
}
