package dev.emi.emi.screen;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.stack.EmiStackInteraction;
import dev.emi.emi.config.EmiConfig;
import dev.emi.emi.config.SidebarSide;
import dev.emi.emi.config.SidebarType;
import dev.emi.emi.input.EmiBind;
import dev.emi.emi.runtime.EmiDrawContext;
import dev.emi.emi.runtime.EmiFavorites;
import dev.emi.emi.search.EmiSearch;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for EMI's screen overlay on a 480x270 screen: the favourites sidebar on the left and the index on the
 * right, each a grid of 18 px cells with pages, and the search field below the screen's middle. It takes the
 * input that EMI's Forge listeners hand it, and draws each frame.
 */
public final class EmiScreenManager {
    private static final int CELL = 18;
    public static EmiIngredient pressedStack = EmiStack.EMPTY, draggedStack = EmiStack.EMPTY;
    public static final EditBox search = new EditBox(Minecraft.m_91087_().f_91062_, 152, 248, 176, 18, Component.m_237113_("Search"));
    /**
     * The layout here is fixed, with favourites on the left and the index on the right at set
     * positions. EMI's sidebars follow its config and the screen size.
     */
    private static final List<SidebarPanel> panels = List.of(
        new SidebarPanel(SidebarSide.LEFT, new ScreenSpace(10, 20, SidebarType.FAVORITES)),
        new SidebarPanel(SidebarSide.RIGHT, new ScreenSpace(380, 20, SidebarType.INDEX)));

    static {
        search.m_94151_(query -> EmiSearch.update());
    }

    private EmiScreenManager() {
    }

    /**
     * This is always false here, so the overlay is never off, while EMI reports here whether its
     * overlay is turned off.
     */
    public static boolean isDisabled() {
        return false;
    }

    public static List<SidebarPanel> getPanels() {
        return panels;
    }

    public static SidebarPanel getSearchPanel() {
        return panels.stream().filter(panel -> panel.side == EmiConfig.searchSidebar).findFirst().orElse(null);
    }

    /** The stacks that a search filters. */
    public static List<? extends EmiIngredient> getSearchSource() {
        return getSearchPanel().getType() == SidebarType.FAVORITES ? EmiFavorites.favoriteSidebar : EmiApi.getIndexStacks();
    }

    /** Keeps each panel of the type on a page that still exists. */
    public static void repopulatePanels(SidebarType type) {
        for (SidebarPanel panel : panels) if (panel.getType() == type) panel.page = Math.min(panel.page, panel.pages() - 1);
    }

    public static SidebarPanel getHoveredPanel(int x, int y) {
        return panels.stream().filter(panel -> panel.space.contains(x, y)).findFirst().orElse(null);
    }

    /**
     * Both flags are ignored in this stub, and only the two sidebar grids are searched. EMI also
     * finds hovered stacks in its other widgets.
     */
    public static EmiStackInteraction getHoveredStack(int x, int y, boolean notClick, boolean ignoreLastHoveredCraftable) {
        SidebarPanel panel = getHoveredPanel(x, y);
        if (panel == null) return EmiStackInteraction.EMPTY;
        int index = panel.page * panel.space.pageSize + panel.space.getRawOffsetFromMouse(x, y);
        List<? extends EmiIngredient> stacks = panel.space.getStacks();
        return index < stacks.size() ? new SidebarEmiStackInteraction(stacks.get(index)) : EmiStackInteraction.EMPTY;
    }

    /** A click focuses the search field or presses the stack under the pointer. */
    public static boolean mouseClicked(double x, double y, int button) {
        search.m_93692_(search.isMouseOver(x, y));
        if (search.isFocused()) return true;
        EmiIngredient hovered = getHoveredStack((int) x, (int) y, false, false).getStack();
        if (hovered.isEmpty()) return false;
        pressedStack = hovered;
        return true;
    }

    /** Moving with the left button held turns the pressed stack into the dragged stack. */
    public static boolean mouseDragged(double x, double y, int button) {
        if (button != 0 || pressedStack.isEmpty()) return false;
        draggedStack = pressedStack;
        return true;
    }

    /** A stack dragged onto the favourites becomes a favourite at the closest edge. */
    public static boolean mouseReleased(double x, double y, int button) {
        EmiIngredient dragged = draggedStack;
        pressedStack = draggedStack = EmiStack.EMPTY;
        SidebarPanel panel = getHoveredPanel((int) x, (int) y);
        if (dragged.isEmpty() || panel == null || panel.getType() != SidebarType.FAVORITES) return false;
        EmiFavorites.addFavoriteAt(dragged, panel.page * panel.space.pageSize + panel.space.getClosestEdge((int) x, (int) y));
        return true;
    }

    /** The wheel turns the hovered panel's pages. */
    public static boolean mouseScrolled(double x, double y, double amount) {
        SidebarPanel panel = getHoveredPanel((int) x, (int) y);
        if (panel == null) return false;
        panel.page = Math.max(0, Math.min(panel.pages() - 1, panel.page - (int) Math.signum(amount)));
        return true;
    }

    public static boolean keyPressed(int key, int scan, int modifiers) {
        if (search.isFocused()) {
            if (key == GLFW.GLFW_KEY_ESCAPE) search.m_93692_(false);
            else search.keyPressed(key);
            return true;
        }
        if (EmiConfig.focusSearch.matchesKey(key, scan)) {
            search.m_93692_(true);
            return true;
        }
        if (EmiConfig.clearSearch.matchesKey(key, scan)) {
            search.m_94144_("");
            return true;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        return stackInteraction(getHoveredStack((int) minecraft.mouseX, (int) minecraft.mouseY, false, false), bind -> bind.matchesKey(key, scan));
    }

    public static boolean charTyped(char character) {
        return search.charTyped(character);
    }

    /** The favourite bind adds the stack to the favourites, or removes it when it is one. */
    public static boolean stackInteraction(EmiStackInteraction stack, Function<EmiBind, Boolean> function) {
        EmiIngredient ingredient = stack.getStack();
        if (ingredient.isEmpty() || !function.apply(EmiConfig.favorite)) return false;
        if (!EmiFavorites.removeFavorite(ingredient)) EmiFavorites.addFavorite(ingredient);
        return true;
    }

    /**
     * Only the grid stacks, the search field, the tooltip and the dragged stack are drawn here.
     * EMI also draws the panel frames and page headers.
     */
    public static void render(EmiDrawContext context, int mouseX, int mouseY, float delta) {
        for (SidebarPanel panel : panels) panel.space.render(context, mouseX, mouseY, delta, panel.page * panel.space.pageSize);
        search.render(context.raw());
        drawForeground(context, mouseX, mouseY, delta);
        renderDraggedStack(context, mouseX, mouseY, delta, EmiScreenBase.getCurrent());
    }

    /** The hovered stack's tooltip. */
    public static void drawForeground(EmiDrawContext context, int mouseX, int mouseY, float delta) {
        EmiIngredient hovered = getHoveredStack(mouseX, mouseY, true, false).getStack();
        if (!hovered.isEmpty() && draggedStack.isEmpty()) context.raw().renderTooltip(hovered.getEmiStacks().get(0).getTooltip(), mouseX, mouseY);
    }

    public static void renderDraggedStack(EmiDrawContext context, int mouseX, int mouseY, float delta, EmiScreenBase base) {
        if (!draggedStack.isEmpty()) draggedStack.render(context.raw(), mouseX - 8, mouseY - 8, delta, EmiStack.RENDER_ICON);
    }

    public static class SidebarPanel {
        public final SidebarSide side;
        public final ScreenSpace space;
        public int page;

        SidebarPanel(SidebarSide side, ScreenSpace space) {
            this.side = side;
            this.space = space;
        }

        public SidebarType getType() {
            return space.getType();
        }

        public List<ScreenSpace> getSpaces() {
            return List.of(space);
        }

        int pages() {
            return Math.max(1, (space.getStacks().size() + space.pageSize - 1) / space.pageSize);
        }
    }

    /** A grid of 5 by 6 cells at x, y. */
    public static class ScreenSpace {
        private final int x, y, columns = 5, rows = 6;
        public final int pageSize = columns * rows;
        private final SidebarType type;

        ScreenSpace(int x, int y, SidebarType type) {
            this.x = x;
            this.y = y;
            this.type = type;
        }

        public SidebarType getType() {
            return type;
        }

        /** The search results while this is the search panel and the query is not blank, else the type's own list. */
        public List<? extends EmiIngredient> getStacks() {
            if (getSearchPanel().space == this && !search.m_94155_().isBlank()) return EmiSearch.stacks;
            return type == SidebarType.FAVORITES ? EmiFavorites.favoriteSidebar : EmiApi.getIndexStacks();
        }

        public boolean contains(int px, int py) {
            return px >= x && px < x + columns * CELL && py >= y && py < y + rows * CELL;
        }

        public int getRawX(int offset) {
            return x + offset % columns * CELL;
        }

        public int getRawY(int offset) {
            return y + offset / columns * CELL;
        }

        /** The cell under the pointer on this page, or -1. */
        public int getRawOffsetFromMouse(int px, int py) {
            return contains(px, py) ? (py - y) / CELL * columns + (px - x) / CELL : -1;
        }

        /** The insertion point between cells nearest the pointer, counted on this page. */
        public int getClosestEdge(int px, int py) {
            int column = Math.max(0, Math.min(columns, Math.round((px - x) / (float) CELL)));
            return Math.max(0, Math.min(rows - 1, (py - y) / CELL)) * columns + column;
        }

        public int getEdgeX(int edge) {
            return getRawX(edge);
        }

        public int getEdgeY(int edge) {
            return getRawY(edge);
        }

        public void render(EmiDrawContext context, int mouseX, int mouseY, float delta, int start) {
            List<? extends EmiIngredient> stacks = getStacks();
            for (int i = 0; i < pageSize && start + i < stacks.size(); i++)
                stacks.get(start + i).render(context.raw(), getRawX(i) + 1, getRawY(i) + 1, delta, EmiStack.RENDER_ICON);
        }
    }

    public static class SidebarEmiStackInteraction extends EmiStackInteraction {
        public SidebarEmiStackInteraction(EmiIngredient stack) {
            super(stack);
        }
    }
}
