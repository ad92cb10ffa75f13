/*
 * Runs one popup action menu at a time plus folder drag-and-drop for EMI's favorites sidebar, all
 * held in static state. open fills the actions, position, size and scroll; close empties the
 * action list, and an empty list means closed. isOpen closes the menu by itself once the screen
 * changes or EMI is disabled. click handles presses inside an open menu and right-clicks that open
 * a new one. release handles drops into favorites or into a folder and click-to-toggle on a
 * folder. swallowRelease links a consumed press to its release, so that release is eaten and EMI's
 * drag state is cleared.
 */
package dev.meltavel.client;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.Bounds;
import dev.emi.emi.config.EmiConfig;
import dev.emi.emi.config.SidebarSide;
import dev.emi.emi.config.SidebarType;
import dev.emi.emi.registry.EmiExclusionAreas;
import dev.emi.emi.runtime.EmiFavorite;
import dev.emi.emi.screen.EmiScreenBase;
import dev.emi.emi.screen.EmiScreenManager;
import dev.meltavel.model.FolderNode;
import dev.meltavel.model.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** EMI-styled popup menu for folder right-click actions and for adding ingredients to folders. */
public final class FolderMenus {
    /**
     * The screen the menu was opened on, compared by identity in isOpen.
     */
    private static Screen owner;
    /**
     * Height of one row in pixels. The panel is rows * ROW + 4 tall: 2 px of padding above the
     * rows and 2 below.
     */
    private static final int ROW = 18;

    private record Action(Component label, Runnable run, int color) {
        Action(Component label, Runnable run) {
            // Rows default to light grey text. The red 0xFFFF6666 also marks a destructive row for
            // render.
            this(label, run, 0xFFEEEEEE);
        }
    }
    private static List<Action> actions = List.of();
    private static int x;
    private static int y;
    private static int width;
    /**
     * Visible rows. open keeps this between 1 and the number of actions.
     */
    private static int rows;
    /**
     * Index of the first visible action, kept between 0 and actions.size() - rows.
     */
    private static int scroll;
    /**
     * Index of the highlighted action; Enter runs it, and mouse hover in render moves it.
     */
    private static int selected;
    /**
     * Set when a press was consumed, so the matching release is also consumed.
     */
    private static boolean swallowRelease;

    private FolderMenus() {
    }

    private static EmiScreenManager.ScreenSpace hoveredSpace(int mx, int my) {
        EmiScreenBase screen = EmiScreenBase.getCurrent();
        // Returns null when there is no EMI screen or no panel under the point, when the point is
        // in an exclusion area, or when no space of the panel holds it.
        if (screen.isEmpty()) return null;
        EmiScreenManager.SidebarPanel panel = EmiScreenManager.getHoveredPanel(mx, my);
        if (panel == null) return null;
        for (Bounds exclusion : EmiExclusionAreas.getExclusion(screen)) {
            if (exclusion.contains(mx, my)) return null;
        }
        for (EmiScreenManager.ScreenSpace space : panel.getSpaces()) {
            if (space.contains(mx, my)) return space;
        }
        return null;
    }

    public static boolean isOpen() {
        // Has a side effect: a menu left over from another screen is dropped here before the
        // check.
        if (owner != Minecraft.m_91087_().f_91080_ || EmiScreenManager.isDisabled()) close();
        return !actions.isEmpty();
    }

    public static void close() {
        // Scroll and selection are left as they are; open resets them.
        actions = List.of();
        owner = null;
    }

    public static void clearDrag() {
        // Resets EMI's press and drag stacks so a press this class consumed does not go on as an
        // EMI drag.
        EmiScreenManager.pressedStack = EmiStack.EMPTY;
        EmiScreenManager.draggedStack = EmiStack.EMPTY;
    }

    public static boolean consumePendingRelease() {
        if (!swallowRelease) return false;
        swallowRelease = false;
        clearDrag();
        return true;
    }

    /** Returns true when the event should be treated as consumed. */
    public static boolean click(double mx, double my, int button) {
        if (isOpen()) {
            // A click outside the panel closes it and falls through, so the same right-click can
            // open a new menu or go on to other handlers.
            if (mx < x || mx >= x + width || my < y || my >= y + rows * ROW + 4) {
                close();
                swallowRelease = false;
            } else {
                swallowRelease = true;
                // Example: y = 100, my = 125, scroll = 0 gives (125 - 100 - 2) / 18 = 1, the
                // second row. The top padding rounds toward zero into the first row. The bottom
                // padding gives scroll + rows, which the check below rejects.
                int row = scroll + ((int) my - y - 2) / ROW;
                if (button != 0 || row < scroll || row >= Math.min(actions.size(), scroll + rows)) {
                    close();
                    return true;
                }
                // The runnable is taken before close replaces the list. It runs after close, so an
                // action that opens a screen or a new menu is not wiped out.
                var run = actions.get(row).run();
                close();
                run.run();
                return true;
            }
        }
        if (button != 1 || EmiScreenManager.isDisabled()) return false;
        var space = hoveredSpace((int) mx, (int) my);
        var hit = EmiScreenManager.getHoveredStack((int) mx, (int) my, false, true);
        EmiIngredient stack = hit.getStack();
        boolean ingredient = hit instanceof EmiScreenManager.SidebarEmiStackInteraction && !stack.isEmpty();
        var panel = EmiScreenManager.getHoveredPanel((int) mx, (int) my);
        // True only for a right-click on an empty spot of a favorites space in a left-side panel.
        boolean empty = stack.isEmpty() && space != null && space.getType() == SidebarType.FAVORITES && panel != null && panel.side == SidebarSide.LEFT;
        // Ingredients get a menu only while the modifier key is held, and never for EMI's
        // synthetic favorites.
        boolean menuForIngredient = ingredient && !(stack instanceof EmiFavorite.Synthetic) && FolderKeyBindings.isMenuModifierHeld();
        if (!(stack instanceof FolderFavorite) && !empty && !menuForIngredient) return false;

        List<Action> menu = new ArrayList<>();
        if (stack instanceof FolderFavorite folder) {
            menu.add(new Action(tr("edit"), () -> edit(folder.id)));
            menu.add(new Action(tr("toggle"), () -> FolderBridge.toggle(folder.id)));
            menu.add(new Action(tr("delete_keep_contents"), () -> FolderBridge.delete(folder.id)));
            menu.add(new Action(tr("delete_with_contents"), () -> confirmDelete(folder.id), 0xFFFF6666));
        } else if (menuForIngredient) {
            // Only root-level folders are offered as targets, in model order.
            for (Node node : FolderBridge.model().roots()) {
                if (node instanceof FolderNode folder) {
                    menu.add(new Action(Component.m_237110_("emi_folders.add_to", folder.name()), () -> FolderBridge.addToFolder(stack, hit.getRecipeContext(), folder.id())));
                }
            }
        }
        // "Create" is always the last entry. On an empty spot it is the only entry.
        menu.add(new Action(tr("create"), () -> edit(null)));
        open(menu, (int) mx, (int) my);
        clearDrag();
        swallowRelease = true;
        return true;
    }

    private static void edit(UUID id) {
        Minecraft mc = Minecraft.m_91087_();
        // The current screen becomes the parent of the edit screen. The create action passes a
        // null id.
        mc.m_91152_(new FolderEditScreen(mc.f_91080_, id));
    }

    /** Asks for confirmation before deleting a folder together with its contents. */
    private static void confirmDelete(UUID id) {
        FolderNode folder = FolderBridge.model().folder(id).orElse(null);
        // A folder that has already disappeared is ignored and no dialog opens.
        if (folder == null) return;
        Minecraft mc = Minecraft.m_91087_();
        Screen before = mc.f_91080_;
        mc.m_91152_(new ConfirmScreen(confirmed -> {
            if (confirmed) FolderBridge.deleteWithContents(id);
            // Either answer returns to the screen that was open before the dialog; only a confirm
            // deletes.
            mc.m_91152_(before);
        }, tr("confirm_delete_title"),
            Component.m_237110_("emi_folders.confirm_delete_message", folder.name(), folder.children().size()),
            tr("confirm_delete_button").m_6881_().m_130940_(ChatFormatting.RED),
            Component.m_237115_("gui.cancel")));
    }

    private static Component tr(String key) {
        return Component.m_237115_("emi_folders." + key);
    }

    private static void open(List<Action> menu, int mx, int my) {
        Minecraft mc = Minecraft.m_91087_();
        owner = mc.f_91080_;
        // Without a current screen, nothing is opened.
        if (owner == null) return;
        // Takes focus from EMI's search field so key presses reach the menu.
        EmiScreenManager.search.m_93692_(false);
        actions = List.copyOf(menu);
        // The widest label plus 16, at least 150 and at most the screen width minus 8. For a 200
        // px label on a 427 px wide screen this is 216.
        width = Math.min(owner.f_96543_ - 8, Math.max(150, menu.stream().mapToInt(a -> mc.f_91062_.m_92852_(a.label())).max().orElse(150) + 16));
        // As many rows as fit in the screen height minus 12. For 6 actions on an 80 px high
        // screen: 68 / 18 = 3 rows, so the list scrolls.
        rows = Math.max(1, Math.min(menu.size(), (owner.f_96544_ - 12) / ROW));
        // Clamped to keep a 4 px margin from the edges. On a screen too small for the panel, the
        // outer max keeps it at 4.
        x = Math.max(4, Math.min(mx, owner.f_96543_ - width - 4));
        y = Math.max(4, Math.min(my, owner.f_96544_ - rows * ROW - 8));
        selected = 0;
        scroll = 0;
    }

    public static boolean release(double mx, double my, int button) {
        // The release that matches a press already consumed is eaten first.
        if (consumePendingRelease()) return true;
        if (isOpen()) {
            clearDrag();
            return true;
        }
        if (EmiScreenManager.isDisabled()) return false;
        var dragged = EmiScreenManager.draggedStack;
        var pressed = EmiScreenManager.pressedStack;
        EmiScreenManager.ScreenSpace space = hoveredSpace((int) mx, (int) my);
        var panel = EmiScreenManager.getHoveredPanel((int) mx, (int) my);
        var hovered = EmiScreenManager.getHoveredStack((int) mx, (int) my, false, true).getStack();
        // Consumed when a folder is dragged anywhere or any stack is released over favorites. Only
        // a left button over favorites changes anything.
        if (!dragged.isEmpty() && (dragged instanceof FolderFavorite || space != null && space.getType() == SidebarType.FAVORITES)) {
            try {
                if (button == 0 && space != null && panel != null && space.getType() == SidebarType.FAVORITES) {
                    // Dropping a non-folder stack on a folder adds it to that folder. A folder
                    // dropped on a folder is placed by edge instead.
                    if (hovered instanceof FolderFavorite folder && !(dragged instanceof FolderFavorite)) {
                        FolderBridge.addToFolder(dragged, EmiApi.getRecipeContext(dragged), folder.id);
                    } else {
                        int page = space == panel.space ? panel.page : 0;
                        // The page offset counts only when the space is the panel's paged one.
                        // Example: page 2, pageSize 20, closest edge 3 gives index 43. A negative
                        // edge becomes 0.
                        int edge = Math.max(0, space.getClosestEdge((int) mx, (int) my)) + page * space.pageSize;
                        FolderBridge.dropAt(dragged, space.getStacks(), edge);
                    }
                }
            } finally {
                // Drag state is cleared even when the bridge call throws.
                clearDrag();
            }
            return true;
        }
        if (pressed instanceof FolderFavorite folder) {
            try {
                // Toggles only on a left click with no drag, released over the same stack instance
                // that was pressed.
                if (button == 0 && dragged.isEmpty() && hovered == pressed) FolderBridge.toggle(folder.id);
            } finally {
                clearDrag();
            }
            return true;
        }
        return false;
    }

    public static boolean scroll(double amount) {
        if (!isOpen()) return false;
        // One notch moves 3 rows whatever its size, and a positive amount scrolls toward the top.
        // When every action fits, the clamp pins scroll at 0.
        scroll = Math.max(0, Math.min(actions.size() - rows, scroll - (int) Math.signum(amount) * 3));
        // Pulls the selection back into the visible window.
        selected = Math.max(scroll, Math.min(selected, scroll + rows - 1));
        return true;
    }

    public static boolean key(int key) {
        return key(key, 0);
    }

    public static boolean key(int key, int scan) {
        if (!isOpen()) return false;
        // EMI's search keys close the menu and return false, so EMI still handles them.
        if (EmiConfig.focusSearch.matchesKey(key, scan) || EmiConfig.clearSearch.matchesKey(key, scan)) {
            close();
            return false;
        }
        if (key == GLFW.GLFW_KEY_ESCAPE) close();
        else if (key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_UP) {
            selected = Math.floorMod(selected + (key == GLFW.GLFW_KEY_DOWN ? 1 : -1), actions.size());
            // Scrolls only as far as needed to show the selection. Example: rows 3, scroll 0,
            // selected 4 gives max(2, 0) = 2, then capped at actions.size() - 3. Wrapping from the
            // first action to the last scrolls to the end.
            scroll = Math.max(0, Math.min(Math.max(selected - rows + 1, Math.min(scroll, selected)), actions.size() - rows));
        } else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            var run = actions.get(selected).run();
            close();
            run.run();
        }
        // While the menu is open, every other key is consumed too.
        return true;
    }

    public static boolean render(GuiGraphics g, int mx, int my) {
        if (!isOpen()) return false;
        var font = Minecraft.m_91087_().f_91062_;
        g.m_280168_().m_85836_();
        // Depth 600 places the menu above the dragged stack (400) and the icon badge (300).
        g.m_280168_().m_252880_(0, 0, 600);
        g.m_280509_(x - 1, y - 1, x + width + 1, y + rows * ROW + 5, 0xFF8D8D9E);
        g.m_280509_(x, y, x + width, y + rows * ROW + 4, 0xFC19191F);
        for (int row = 0; row < rows; row++) {
            int py = y + 2 + row * ROW;
            int index = row + scroll;
            var hovered = mx >= x && mx < x + width && my >= py && my < py + ROW;
            // Mouse hover sets the same selection the arrow keys move, so both share one
            // highlight.
            if (hovered) selected = index;
            // Destructive rows always have a red background, brighter when selected.
            if (actions.get(index).color() == 0xFFFF6666) {
                g.m_280509_(x + 1, py, x + width - 1, py + ROW, index == selected ? 0xFF843339 : 0xFF492429);
            } else if (index == selected) {
                g.m_280509_(x + 1, py, x + width - 1, py + ROW, 0xFF454552);
            }
            // Labels are trimmed to width - 15 px, which leaves the 6 px left inset and room for
            // the scrollbar.
            String label = font.m_92834_(actions.get(index).label().getString(), width - 15);
            g.m_280056_(font, label, x + 6, py + 5, actions.get(index).color(), false);
        }
        if (actions.size() > rows) {
            int track = rows * ROW;
            // The thumb is proportional to the visible share, at least 6 px. For 3 of 10 rows on a
            // 54 px track it is 16 px, and scroll 0..7 maps thumbY onto 0..38.
            int thumb = Math.max(6, track * rows / actions.size());
            int thumbY = (track - thumb) * scroll / Math.max(1, actions.size() - rows);
            g.m_280509_(x + width - 3, y + 2 + thumbY, x + width - 1, y + 2 + thumbY + thumb, 0xFFC0B482);
        }
        g.m_280168_().m_85849_();
        return true;
    }

    public static boolean renderDrag(GuiGraphics g, int mx, int my, float delta) {
        var dragged = EmiScreenManager.draggedStack;
        if (dragged.isEmpty()) return false;
        EmiScreenManager.ScreenSpace space = hoveredSpace(mx, my);
        // Only drags this class handles are drawn here; returning false leaves other drags to EMI.
        if (dragged instanceof FolderFavorite || space != null && space.getType() == SidebarType.FAVORITES) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, 0, 400);
            if (space != null && space.getType() == SidebarType.FAVORITES) {
                var hovered = EmiScreenManager.getHoveredStack(mx, my, false, true).getStack();
                // Mirrors release: a non-folder stack over a folder highlights the folder's 18 px
                // slot instead of drawing an insertion line.
                if (hovered instanceof FolderFavorite && !(dragged instanceof FolderFavorite)) {
                    int index = space.getRawOffsetFromMouse(mx, my);
                    if (index >= 0) {
                        int rawX = space.getRawX(index);
                        int rawY = space.getRawY(index);
                        g.m_280509_(rawX, rawY, rawX + 18, rawY + 18, 0x887CE5A4);
                    }
                } else {
                    int edge = space.getClosestEdge(mx, my);
                    var panel = EmiScreenManager.getHoveredPanel(mx, my);
                    // Unlike release, this is an offset in stacks. The edge is capped to the
                    // stacks left from that offset on. Example: 45 stacks and offset 40 allow
                    // edges 0 to 5.
                    int page = panel == null || space != panel.space ? 0 : panel.page * space.pageSize;
                    edge = Math.min(edge, Math.max(0, space.getStacks().size() - page));
                    // A negative edge means no insertion point, so nothing is drawn.
                    if (edge >= 0) g.m_280509_(space.getEdgeX(edge) - 1, space.getEdgeY(edge), space.getEdgeX(edge) + 1, space.getEdgeY(edge) + 18, 0xFF7CE5A4);
                }
            }
            // Draws the dragged stack centred on the cursor, 8 px back on each axis.
            dragged.render(g, mx - 8, my - 8, delta, 1);
            g.m_280168_().m_85849_();
            return true;
        }
        return false;
    }
}
