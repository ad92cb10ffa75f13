package dev.emi.emi.search;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.screen.EmiScreenManager;

import java.util.List;
import java.util.Locale;

/** Stand-in for EMI's search: the search source's stacks whose name holds the query. */
public final class EmiSearch {
    public static List<? extends EmiIngredient> stacks = List.of();

    private EmiSearch() {
    }

    public static void update() {
        String query = EmiScreenManager.search.m_94155_().strip().toLowerCase(Locale.ROOT);
        stacks = EmiScreenManager.getSearchSource().stream()
            .filter(stack -> stack.getEmiStacks().get(0).getName().getString().toLowerCase(Locale.ROOT).contains(query)).toList();
    }
}
