package dev.emi.emi.api.recipe;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for EMI's recipe; only its id is read. */
public interface EmiRecipe {
    ResourceLocation getId();
}
