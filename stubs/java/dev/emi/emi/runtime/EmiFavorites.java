package dev.emi.emi.runtime;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.stack.serializer.EmiIngredientSerializer;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Stand-in for EMI's favourites: the saved list, EMI's synthetic ones, and the sidebar that shows both. */
public final class EmiFavorites {
    public static final List<EmiFavorite> favorites = new ArrayList<>();
    public static final List<EmiFavorite.Synthetic> syntheticFavorites = new ArrayList<>();
    /** The favourites, then the synthetic favourites. */
    public static final List<EmiIngredient> favoriteSidebar = new AbstractList<>() {
        @Override
        public EmiIngredient get(int index) {
            return index < favorites.size() ? favorites.get(index) : syntheticFavorites.get(index - favorites.size());
        }

        @Override
        public int size() {
            return favorites.size() + syntheticFavorites.size();
        }
    };

    private EmiFavorites() {
    }

    public static boolean canFavorite(EmiIngredient stack, EmiRecipe recipe) {
        return EmiIngredientSerializer.getSerialized(stack) != null;
    }

    public static void load(JsonArray saved, JsonArray synthetic) {
        favorites.clear();
        syntheticFavorites.clear();
        for (JsonElement element : saved) {
            EmiStack stack = EmiIngredientSerializer.getDeserialized(element);
            if (!stack.isEmpty()) favorites.add(new EmiFavorite(stack, null));
        }
        for (JsonElement element : synthetic) {
            EmiStack stack = EmiIngredientSerializer.getDeserialized(element);
            if (!stack.isEmpty()) syntheticFavorites.add(new EmiFavorite.Synthetic(stack, null));
        }
    }

    /**
     * Only each favourite's stack is written, while EMI's save also keeps the favourite's recipe.
     * A recipe context set by addFavoriteAt is therefore gone after a reload. The synthetic
     * favourites are not written at all, so emi.json keeps whatever it held for them.
     */
    public static JsonArray save() {
        JsonArray saved = new JsonArray();
        for (EmiFavorite favorite : favorites) saved.add(EmiIngredientSerializer.getSerialized(favorite.getStack()));
        return saved;
    }

    public static void addFavorite(EmiIngredient stack) {
        addFavoriteAt(stack, favorites.size());
    }

    /** Moves the stack's favourite, or adds a new one, to index; EMI then saves. */
    public static void addFavoriteAt(EmiIngredient stack, int index) {
        EmiIngredient raw = stack instanceof EmiFavorite favorite ? favorite.getStack() : stack;
        if (!canFavorite(raw, null)) return;
        favorites.removeIf(favorite -> sameStack(favorite, raw));
        favorites.add(Math.max(0, Math.min(index, favorites.size())), new EmiFavorite(raw.copy(), EmiApi.getRecipeContext(stack)));
        EmiPersistentData.save();
    }

    public static boolean removeFavorite(EmiIngredient stack) {
        EmiIngredient raw = stack instanceof EmiFavorite favorite ? favorite.getStack() : stack;
        if (!favorites.removeIf(favorite -> sameStack(favorite, raw))) return false;
        EmiPersistentData.save();
        return true;
    }

    private static boolean sameStack(EmiFavorite favorite, EmiIngredient raw) {
        JsonElement key = EmiIngredientSerializer.getSerialized(raw);
        return key != null && Objects.equals(key, EmiIngredientSerializer.getSerialized(favorite.getStack()));
    }
}
