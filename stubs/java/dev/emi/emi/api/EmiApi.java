package dev.emi.emi.api;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.stack.FluidEmiStack;
import dev.emi.emi.runtime.EmiFavorite;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Stand-in for EMI's API: the index (every registered item's stack, then water and lava) and recipe context. */
public final class EmiApi {
    /**
     * The index here is only each item's default stack plus water and lava, built once when the
     * class loads, while EMI fills its index from its plugins on each reload.
     */
    private static final List<EmiStack> INDEX = new ArrayList<>();

    static {
        for (Item item : BuiltInRegistries.f_257033_.values()) if (!item.m_7968_().m_41619_()) INDEX.add(EmiStack.of(item.m_7968_()));
        INDEX.add(new FluidEmiStack(new ResourceLocation("minecraft", "water"), Component.m_237113_("Water")));
        INDEX.add(new FluidEmiStack(new ResourceLocation("minecraft", "lava"), Component.m_237113_("Lava")));
    }

    private EmiApi() {
    }

    public static List<EmiStack> getIndexStacks() {
        return INDEX;
    }

    /** A favourite's recipe; plain stacks have none. */
    public static EmiRecipe getRecipeContext(EmiIngredient stack) {
        return stack instanceof EmiFavorite favorite ? favorite.getRecipe() : null;
    }
}
