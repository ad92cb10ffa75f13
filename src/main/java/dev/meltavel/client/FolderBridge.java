/*
 * Keeps a folder model in step with EMI's native favorites and turns it into the ingredient lists
 * shown by the favorites sidebar and by search over it. The model is read once from a JSON file,
 * and refresh rebuilds the keyed favorite map, reconciles the model and recomputes both
 * projections and the tint map whenever the dirty flag is set. Edits pass through writable and
 * then mutate, which snapshots the model, applies the change, saves and repopulates the panels,
 * and restores the snapshot when saving fails. Favorites and model entries are matched by a JSON
 * key of the serialized stack plus its recipe id.
 */
package dev.meltavel.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.serializer.EmiIngredientSerializer;
import dev.emi.emi.config.SidebarType;
import dev.emi.emi.runtime.EmiFavorite;
import dev.emi.emi.runtime.EmiFavorites;
import dev.emi.emi.runtime.EmiPersistentData;
import dev.emi.emi.screen.EmiScreenManager;
import dev.emi.emi.search.EmiSearch;
import dev.meltavel.model.DisplayEntry;
import dev.meltavel.model.FavoriteNode;
import dev.meltavel.model.FolderColors;
import dev.meltavel.model.FolderModel;
import dev.meltavel.model.FolderNode;
import dev.meltavel.model.FolderStore;
import dev.meltavel.model.Node;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class FolderBridge {
    /**
     * Replaced on load and on rollback, so the field, not one instance, holds the current state.
     */
    private static FolderModel model = new FolderModel();
    /**
     * Dirty starts true so the first refresh builds the views; readOnly is set only when loading
     * fails and blocks every save and edit.
     */
    private static boolean loaded, readOnly, dirty = true;
    /**
     * Sidebar order comes from displayEntries, while the search list walks the roots and lists
     * each folder's children after its header.
     */
    private static List<EmiIngredient> projection = List.of(), searchProjection = List.of();

    /**
     * Keyed by object identity, so a tint belongs to the exact favorite instance placed in the
     * lists.
     */
    private static final Map<EmiIngredient, Integer> backgrounds = new IdentityHashMap<>();
    /**
     * The root list as last written; persist skips the write while the current roots equal it.
     */
    private static List<Node> lastPersisted = List.of();
    /**
     * One header instance per folder id, reused across refreshes so identity lookups in dropAt
     * keep matching.
     */
    private static final Map<UUID, FolderFavorite> headers = new HashMap<>();
    /**
     * Insertion order follows the native list, and putIfAbsent keeps the first favorite when two
     * share a key.
     */
    private static final Map<String, EmiFavorite> favorites = new LinkedHashMap<>();

    private FolderBridge() {
    }

    /**
     * Resolves config/emi-folders.json against a directory taken from the client instance.
     */
    private static Path path() {
        return Minecraft.m_91087_().f_91069_.toPath().resolve("config/emi-folders.json");
    }

    /**
     * Returns the live model, and a later load or rollback swaps the field, so a held reference
     * can go stale.
     */
    public static synchronized FolderModel model() {
        return model;
    }

    /**
     * Returns the current in-memory state of the given folder.
     */
    public static synchronized Optional<FolderNode> folderSnapshot(UUID id) {
        return model.folder(id);
    }

    public static synchronized void afterLoad() {
        // Only the first call reads the file; later calls just mark the views dirty.
        if (!loaded) {
            loaded = true;
            try {
                model = FolderStore.load(path());
                lastPersisted = model.roots();
            } catch (Exception e) {
                // The default empty model stays in place and every save path checks this flag, so
                // the unreadable file is left untouched.
                readOnly = true;
                LogUtils.getLogger().error("Cannot read EMI folders; original file preserved, editing disabled: {}", path(), e);
            }
        }
        dirty = true;
    }

    public static synchronized void invalidate() {
        dirty = true;
    }

    private static void refresh() {
        // Not synchronized itself, so it relies on every caller holding the class lock.
        if (!dirty || !loaded) return;
        favorites.clear();
        for (EmiFavorite fav : EmiFavorites.favorites) {
            // Synthetic favorites and unserializable stacks yield a null key and never reach the
            // model.
            String key = key(fav);
            if (key != null) favorites.putIfAbsent(key, fav);
        }
        // Hands the model the live keys in native order before the views are rebuilt from it.
        model.reconcile(new ArrayList<>(favorites.keySet()));

        List<EmiIngredient> view = new ArrayList<>();
        backgrounds.clear();
        for (DisplayEntry entry : model.displayEntries()) {
            EmiIngredient outgoing = null;
            FolderNode parent = entry.parentFolder() == null ? null : model.folder(entry.parentFolder()).orElse(null);
            if (entry.node() instanceof FolderNode folder) {
                outgoing = headers.computeIfAbsent(folder.id(), FolderFavorite::new);
            } else if (entry.node() instanceof FavoriteNode favorite && favorites.containsKey(favorite.key())) {
                outgoing = favorites.get(favorite.key());
                // The alpha bits are ORed over the folder color, so a folder color of 0x3366CC
                // becomes the tint 0x383366CC.
                if (parent != null) backgrounds.put(outgoing, 0x38000000 | parent.backgroundColor());
            }
            if (outgoing != null) view.add(outgoing);
        }
        // Runs after the loop so headers of deleted folders are dropped.
        headers.keySet().removeIf(id -> model.folder(id).isEmpty());
        projection = List.copyOf(view);

        List<EmiIngredient> searchable = new ArrayList<>();
        for (Node node : model.roots()) {
            if (node instanceof FolderNode folder) {
                searchable.add(headers.get(folder.id()));
                for (String key : folder.children()) {
                    EmiFavorite favorite = favorites.get(key);
                    if (favorite != null) {
                        searchable.add(favorite);
                        // Children get tints here as well, because the search list shows a
                        // folder's members that the sidebar view may leave out.
                        backgrounds.put(favorite, 0x38000000 | folder.backgroundColor());
                    }
                }
            } else if (node instanceof FavoriteNode favorite && favorites.containsKey(favorite.key())) {
                searchable.add(favorites.get(favorite.key()));
            }
        }
        searchProjection = List.copyOf(searchable);
        dirty = false;
    }

    public static synchronized List<? extends EmiIngredient> stacks() {
        // Until the file is loaded, the native sidebar list is shown unchanged.
        if (!loaded) return EmiFavorites.favoriteSidebar;
        refresh();
        return withSyntheticFavorites(projection);
    }

    public static synchronized List<? extends EmiIngredient> searchStacks() {
        if (!loaded) return List.copyOf(EmiFavorites.favoriteSidebar);
        refresh();
        return withSyntheticFavorites(searchProjection);
    }

    private static List<? extends EmiIngredient> withSyntheticFavorites(List<EmiIngredient> source) {
        // Synthetic favorites go after the folder entries and are never part of the model; the
        // source list itself is returned when there are none.
        if (EmiFavorites.syntheticFavorites.isEmpty()) return source;
        List<EmiIngredient> result = new ArrayList<>(source);
        result.addAll(EmiFavorites.syntheticFavorites);
        return List.copyOf(result);
    }

    public static synchronized int backgroundColor(EmiIngredient stack) {
        refresh();
        return backgrounds.getOrDefault(stack, 0);
    }

    /**
     * Marks the views dirty whenever the native favorites are saved, then reconciles and writes
     * the folder file only when it loaded and is writable.
     */
    public static synchronized void nativeSaved() {
        dirty = true;
        if (!loaded || readOnly) return;
        refresh();
        persist();
    }

    private static boolean writable() {
        // Loads lazily, so an edit before the first load still reads the file first.
        if (!loaded) afterLoad();
        if (readOnly) {
            showError(Component.m_237115_("emi_folders.load_error"));
            return false;
        }
        // Refreshes before any edit so the model reflects the current native favorites.
        refresh();
        return true;
    }

    private static boolean persist() {
        List<Node> current = model.roots();
        // An unchanged root list counts as a successful save without touching the file.
        if (current.equals(lastPersisted)) return true;
        try {
            FolderStore.save(path(), model);
            lastPersisted = current;
            return true;
        } catch (Exception e) {
            LogUtils.getLogger().error("Cannot save EMI folders to {}", path(), e);
            showError(Component.m_237115_("emi_folders.save_error"));
            return false;
        }
    }

    /**
     * Returns the save result, and the panels and favorites search are rebuilt even when saving
     * fails.
     */
    private static boolean changed() {
        dirty = true;
        refresh();
        boolean saved = persist();
        EmiScreenManager.repopulatePanels(SidebarType.FAVORITES);
        if (EmiScreenManager.getSearchPanel() != null &&
                EmiScreenManager.getSearchPanel().getType() == SidebarType.FAVORITES) EmiSearch.update();
        return saved;
    }

    private static boolean mutate(Runnable action) {
        // The action edits the live model in place, so this copy is the only way back if saving
        // fails.
        FolderModel before = model.copy();
        action.run();
        if (changed()) return true;
        // Only the folder model is rolled back here; native favorite changes made by the action
        // stay, which deleteWithContents handles itself.
        model = before;
        dirty = true;
        refresh();
        EmiScreenManager.repopulatePanels(SidebarType.FAVORITES);
        if (EmiScreenManager.getSearchPanel() != null &&
                EmiScreenManager.getSearchPanel().getType() == SidebarType.FAVORITES) EmiSearch.update();
        return false;
    }

    public static synchronized boolean create(String name, String icon) {
        return create(name, icon, FolderColors.defaultColor(icon));
    }

    public static synchronized boolean create(String name, String icon, int backgroundColor) {
        if (!writable() || name.isBlank()) return false;
        // Names are stored stripped, and the new folder goes after the last root.
        return mutate(() -> model.createFolder(name.strip(), icon, model.roots().size(), backgroundColor));
    }

    public static synchronized boolean edit(UUID id, String name, String icon) {
        if (!writable() || name.isBlank() || model.folder(id).isEmpty()) return false;
        return mutate(() -> model.editFolder(id, name.strip(), icon));
    }

    public static synchronized boolean edit(UUID id, String name, String icon, int backgroundColor) {
        if (!writable() || name.isBlank() || model.folder(id).isEmpty()) return false;
        return mutate(() -> model.editFolder(id, name.strip(), icon, backgroundColor));
    }

    public static synchronized void toggle(UUID id) {
        // A failed save is already rolled back and reported inside mutate, so the result is not
        // needed.
        if (writable()) mutate(() -> model.toggleFolder(id));
    }

    public static synchronized void delete(UUID id) {
        if (writable()) mutate(() -> model.deleteFolder(id));
    }

    public static synchronized boolean deleteWithContents(UUID id) {
        if (!writable()) return false;
        FolderNode folder = model.folder(id).orElse(null);
        if (folder == null) return false;
        Set<String> children = new HashSet<>(folder.children());
        // Copies of the native list and the model are taken first so both can be restored if the
        // folder file cannot be saved.
        List<EmiFavorite> nativeBefore = new ArrayList<>(EmiFavorites.favorites);
        FolderModel modelBefore = model.copy();
        boolean saved = mutate(() -> {
            // Favorites whose key is null are never in the child set, so they are kept.
            EmiFavorites.favorites.removeIf(fav -> children.contains(key(fav)));
            model.deleteFolder(id);
        });
        if (!saved) {
            EmiFavorites.favorites.clear();
            EmiFavorites.favorites.addAll(nativeBefore);
            model = modelBefore;
            dirty = true;
            // Rebuilds the views and panels from the restored native list and model.
            changed();
            return false;
        }
        // Native favorites are saved only after the folder file is written, so the two files stay
        // in step.
        EmiPersistentData.save();
        return true;
    }

    public static synchronized void ungroup(EmiIngredient stack) {
        if (!writable()) return;
        String key = key(stack);
        // The favorite leaves its folder and is placed after the last root.
        if (key != null) mutate(() -> model.moveFavoriteToRoot(key, model.roots().size()));
    }

    public static synchronized void addToFolder(EmiIngredient stack, EmiRecipe recipe, UUID folder) {
        if (!writable() || model.folder(folder).isEmpty()) return;
        // May first add the stack to the native favorites, so the key exists when the model moves
        // it; it is appended after the folder's last child.
        String key = ensureFavorite(stack, recipe);
        if (key != null) mutate(() -> model.moveFavoriteToFolder(key, folder,
                model.folder(folder).orElseThrow().children().size()));
    }

    public static synchronized void dropAt(EmiIngredient stack, List<? extends EmiIngredient> screen, int page) {
        if (!writable()) return;
        // Dropping past every visible entry places the stack at the end of the sidebar view.
        int target = projection.size();
        // Scans from the page offset for the first entry at or after the drop point; with that
        // entry at view index 4, the stack is inserted at index 4.
        for (int i = Math.max(0, page); i < screen.size(); i++) {
            EmiIngredient candidate = screen.get(i);
            int index = identityIndex(projection, candidate);
            if (index >= 0) {
                target = index;
                break;
            }
            // An entry not in the view but owned by a folder, as in search, redirects the drop
            // into that folder.
            String key = key(candidate);
            Optional<UUID> owner = key == null ? Optional.empty() : model.parentFolder(key);
            if (owner.isEmpty()) continue;
            UUID folder = owner.get();
            if (stack instanceof FolderFavorite) {
                // A dragged folder cannot nest, so it lands just after the owning folder's header
                // instead.
                target = identityIndex(projection, headers.get(folder)) + 1;
                break;
            }
            // The dropped favorite takes the position of the entry it was dropped on inside that
            // folder.
            int insertion = model.folder(folder).orElseThrow().children().indexOf(key);
            String movedKey = ensureFavorite(stack, EmiApi.getRecipeContext(stack));
            if (movedKey != null) mutate(() -> model.moveFavoriteToFolder(movedKey, folder, insertion));
            return;
        }
        // Copied into an effectively final local for the lambdas below.
        int insertion = target;
        if (stack instanceof FolderFavorite folder) {
            mutate(() -> model.moveFolderToVisibleIndex(folder.id, insertion));
        } else {
            String key = ensureFavorite(stack, EmiApi.getRecipeContext(stack));
            if (key == null) return;
            mutate(() -> model.moveFavoriteToVisibleIndex(key, insertion));
        }
    }

    /**
     * Compares by reference, because the lists hold the exact favorite and header instances.
     */
    private static int identityIndex(List<? extends EmiIngredient> list, EmiIngredient stack) {
        for (int i = 0; i < list.size(); i++) if (list.get(i) == stack) return i;
        return -1;
    }

    private static String ensureFavorite(EmiIngredient stack, EmiRecipe recipe) {
        // Headers and synthetic favorites cannot be stored, matching the null keys that key gives
        // them.
        if (stack instanceof FolderFavorite || stack instanceof EmiFavorite.Synthetic) return null;
        EmiIngredient raw = stack instanceof EmiFavorite favorite ? favorite.getStack() : stack;
        // A dragged favorite keeps its own recipe over the one passed in.
        if (stack instanceof EmiFavorite favorite && favorite.getRecipe() != null) recipe = favorite.getRecipe();
        if (!EmiFavorites.canFavorite(raw, recipe)) {
            showError(Component.m_237115_("emi_folders.unsavable"));
            return null;
        }
        // The new favorite is built even if one exists, only to compute its key.
        EmiFavorite created = new EmiFavorite(raw.copy(), recipe);
        String key = key(created);
        if (key == null) return null;
        if (!favorites.containsKey(key)) {
            EmiFavorites.favorites.add(created);
            // The native list is saved and the views refreshed at once, so the favorite map holds
            // the key before mutate runs.
            EmiPersistentData.save();
            dirty = true;
            refresh();
        }
        return key;
    }

    /**
     * JSON of the serialized stack, plus the recipe id when present, so one stack with two recipes
     * gives two keys. Headers, synthetic favorites and unserializable stacks give null and never
     * enter the model.
     */
    public static String key(EmiIngredient stack) {
        if (stack instanceof FolderFavorite || stack instanceof EmiFavorite.Synthetic) return null;
        EmiIngredient raw = stack instanceof EmiFavorite favorite ? favorite.getStack() : stack;
        JsonElement serialized = EmiIngredientSerializer.getSerialized(raw);
        if (serialized == null || serialized.isJsonNull()) return null;
        JsonObject root = new JsonObject();
        root.add("stack", serialized);
        // The recipe id comes from the recipe context of the passed stack.
        EmiRecipe recipe = EmiApi.getRecipeContext(stack);
        if (recipe != null && recipe.getId() != null) root.addProperty("recipe", recipe.getId().toString());
        return root.toString();
    }

    public static void showError(Component component) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Queued on the client's executor, so callers on any thread can use it; the message is
        // skipped when the field it is sent through is null.
        minecraft.execute(() -> {
            if (minecraft.f_91074_ != null) minecraft.f_91074_.m_5661_(component, false);
        });
    }
}
