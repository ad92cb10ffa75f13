/*
 * Drives one booted game through the right-click menus, the folder editor and FolderBridge, then
 * checks what was drawn and what reached the folder model. Drawn output is read as text lines such
 * as "text \"label\" x,y" or "fill x1,y1 x2,y2 #AARRGGBB". The game is booted once for the whole
 * class, so folders made by one test are still there in the next. Each test therefore uses its own
 * folder names and items, and restores any window size, held key or config it changes.
 */
package dev.meltavel;

import static dev.meltavel.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.emi.emi.config.EmiConfig;
import dev.emi.emi.config.SidebarSide;
import dev.emi.emi.runtime.EmiFavorites;
import dev.emi.emi.screen.EmiScreenManager;
import dev.meltavel.client.FolderBridge;
import dev.meltavel.model.FolderNode;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The rules under the menus, the editor and the bridge. */
class ClientRulesTest {
    @BeforeAll
    static void start() throws Exception {
        // A null folder file means boot writes none, so the session starts from EMI's favourites
        // alone, here just stone.
        boot(null, "stone");
    }

    /**
     * Only root nodes are searched, and the first folder with that exact name wins; orElseThrow
     * fails the test when none matches.
     */
    static FolderNode folder(String name) {
        return FolderBridge.model().roots().stream().filter(n -> n instanceof FolderNode f && f.name().equals(name))
            .map(FolderNode.class::cast).findFirst().orElseThrow();
    }

    static List<String> menuRows() {
        // Keeps only the add-menu rows and cuts out each label, which sits between the quote at
        // index 5 and the next quote; for example, text "Add to F0" followed by coordinates gives
        // Add to F0.
        return MC.render().drawn.stream().filter(line -> line.startsWith("text \"Add to ") || line.startsWith("text \"Create folder"))
            .map(line -> line.substring(6, line.indexOf('"', 6))).toList();
    }

    @Test
    void menuWrapsScrollsAndStaysOnScreen() {
        // Seven folders plus the Create folder row make at least eight rows, more than the six the
        // menu is expected to show at once.
        for (int i = 0; i < 7; i++) FolderBridge.create("F" + i, "folder:gold");
        // The window is shrunk to 120 pixels high and the current screen is set again under that
        // height, so the menu has to fit a small screen.
        MC.m_91268_().height = 120;
        MC.m_91152_(MC.f_91080_);
        // Left Alt is the menu modifier's default key, so right-clicking an index cell while
        // holding it opens the Add to menu for that stack.
        MC.keyDown(GLFW.GLFW_KEY_LEFT_ALT);
        try {
            click(cell(1, 29), 1);
            List<String> all = new ArrayList<>(FolderBridge.model().roots().stream().filter(FolderNode.class::isInstance)
                .map(n -> "Add to " + ((FolderNode) n).name()).toList());
            all.add("Create folder");
            // Only the first six rows are drawn while the list is scrolled to the top.
            assertEquals(all.subList(0, 6), menuRows());
            // The menu background ends at y 117, inside the 120-pixel window.
            assertTrue(MC.render().drawn.contains("fill 325,3 477,117 #FF8D8D9E"), MC.render().drawn.toString());
            // Up from the first row wraps to the last one, which scrolls the list so the last six
            // rows show.
            MC.keyDown(GLFW.GLFW_KEY_UP);
            assertEquals(all.subList(all.size() - 6, all.size()), menuRows());
            // Down from the last row wraps back to the top.
            MC.keyDown(GLFW.GLFW_KEY_DOWN);
            assertEquals(all.get(0), menuRows().get(0));
            MC.scroll(200, 60, -1);
            // One scroll notch moves the list by up to three rows but never past the last full
            // page; with exactly eight rows, scroll = min(8 - 6, 3) = 2.
            int scroll = Math.min(all.size() - 6, 3);
            assertEquals(all.get(scroll), menuRows().get(0));
            // Enter acts on the top visible row, so the emerald goes into that folder;
            // substring(7) strips the "Add to " prefix to get the folder name.
            MC.keyDown(GLFW.GLFW_KEY_ENTER);
            assertEquals(List.of("{\"stack\":\"item:minecraft:emerald\"}"), folder(all.get(scroll).substring(7)).children());
        } finally {
            MC.keyUp(GLFW.GLFW_KEY_LEFT_ALT);
            MC.m_91268_().height = 270;
            MC.m_91152_(MC.f_91080_);
        }
    }

    @Test
    void editorParsesColoursAndKeepsAManualOne() {
        // Cell 29 of the favourites panel is an empty spot, so the right-click menu offers Create
        // folder.
        click(cell(0, 29), 1);
        choose("Create folder");
        type("Colour");
        MC.render();
        // Picking the Blue preset draws a fill in that preset's colour.
        button("Blue");
        assertTrue(MC.render().drawn.stream().anyMatch(line -> line.endsWith("#386097DC")));
        button("Background color");
        // Seven backspaces clear a colour written as #RRGGBB, which is seven characters long.
        for (int i = 0; i < 7; i++) MC.keyDown(GLFW.GLFW_KEY_BACKSPACE);
        type("12ab5");
        button("Done");
        // Five hex digits are not a full colour, so the Done button stays inactive.
        assertFalse(MC.f_91080_.widgets().stream().filter(w -> w.getMessage().getString().equals("Done")).findFirst().orElseThrow().f_93623_);
        // The sixth digit completes 12AB5F. Picking the Green preset afterwards changes only the
        // icon, so the hand-typed background colour is kept.
        type("F");
        button("Green");
        button("Done");
        assertEquals(List.of("folder:green", 0x12AB5F), List.of(folder("Colour").icon(), folder("Colour").backgroundColor()));
    }

    @Test
    void editorPagesTheIconGrid() {
        click(cell(0, 29), 1);
        choose("Create folder");
        // The icon grid does not fit on one page; the > button moves to page 2, where the torch
        // icon is drawn.
        assertTrue(MC.render().drawn.stream().anyMatch(line -> line.startsWith("text \"Page 1 / 2\"")));
        button(">");
        List<String> drawn = MC.render().drawn;
        assertTrue(drawn.stream().anyMatch(line -> line.startsWith("text \"Page 2 / 2\"")) && drawn.stream().anyMatch(line -> line.startsWith("item minecraft:torch")));
        button("Search icons");
        // The search text narrows the icons to a single page.
        type("iron ingot");
        assertTrue(MC.render().drawn.stream().anyMatch(line -> line.startsWith("text \"Page 1 / 1\"")));
        MC.keyDown(GLFW.GLFW_KEY_ESCAPE);
    }

    @Test
    void failedDeleteWithContentsPutsEmiBack() throws Exception {
        createFolder("Kept");
        drag(index("Anvil"), row("Kept"));
        // A directory in place of the temporary file makes the save fail.
        Files.createDirectories(dir.resolve("config/emi-folders.json.tmp"));
        click(row("Kept"), 1);
        choose("Delete folder and contents");
        button("Delete");
        Files.deleteIfExists(dir.resolve("config/emi-folders.json.tmp"));
        // After the failed save the delete is rolled back: Anvil is still one of EMI's favourites
        // and the folder still holds its one child.
        assertTrue(EmiFavorites.favorites.stream().anyMatch(favorite -> name(favorite).equals("Anvil")));
        assertEquals(1, folder("Kept").children().size());
    }

    @Test
    void searchViewTintsCollapsedChildren() {
        createFolder("Tinted");
        drag(index("Hopper"), row("Tinted"));
        // With the search sidebar on the left, the search text filters the favourites panel.
        EmiConfig.searchSidebar = SidebarSide.LEFT;
        try {
            EmiScreenManager.search.m_94144_("hopper");
            assertEquals(List.of("Hopper"), sidebar());
            // Hopper is the child of a folder that was never expanded, yet in the search results
            // its slot still gets the folder's tint fill.
            assertTrue(MC.render().drawn.contains("fill 11,21 27,37 #38DFBA62"));
        } finally {
            // Clears the search text and sets the sidebar side back for the other tests.
            EmiScreenManager.search.m_94144_("");
            EmiConfig.searchSidebar = SidebarSide.RIGHT;
        }
    }
}
