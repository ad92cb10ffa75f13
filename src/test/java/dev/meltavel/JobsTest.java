/*
 * Runs one game session booted with a folder file and drives each job through player input using
 * the Game helpers. The file holds three folders and a loose stone favourite: Tools is expanded
 * and holds apple and chest, Food is collapsed and holds bread, and Gems is empty. EMI's saved
 * favourites add dirt, which the folder file does not list, and a synthetic rail. Because all
 * tests share this session, each one makes its own folders and uses its own items, and checks
 * sidebar rows, drawn lines, the open screen, chat and the files on disk.
 */
package dev.meltavel;

import static dev.meltavel.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.config.EmiConfig;
import dev.emi.emi.config.SidebarSide;
import dev.emi.emi.runtime.EmiFavorite;
import dev.emi.emi.runtime.EmiFavorites;
import dev.emi.emi.screen.EmiScreenManager;
import dev.meltavel.client.FolderBridge;
import dev.meltavel.client.FolderEditScreen;
import dev.meltavel.client.FolderMenus;
import dev.meltavel.model.FolderNode;
import dev.meltavel.model.FolderStore;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** One test a job of ../shared/JOBS.md, each on its own folders and items, from the player's input. */
class JobsTest {
    /**
     * Builds a favourite key as a quoted JSON string with its inner quotes escaped; for apple it
     * yields "{\"stack\":\"item:minecraft:apple\"}" including the outer quotes, ready to drop into
     * the file as a child or a key.
     */
    static String key(String item) {
        return "\"{\\\"stack\\\":\\\"item:minecraft:" + item + "\\\"}\"";
    }

    @BeforeAll
    static void start() throws Exception {
        // Single quotes are turned into double quotes before formatting, and the keys are added
        // afterwards with their own escaping. The Tools colour 3368703 is 0x3366FF, which
        // reappears in the tint #383366FF.
        boot(("{'version':1,'roots':[{'type':'folder','id':'00000000-0000-0000-0000-000000000001','name':'Tools','icon':'folder:blue',"
            + "'expanded':true,'backgroundColor':3368703,'children':[%s,%s]},{'type':'folder','id':'00000000-0000-0000-0000-000000000002',"
            + "'name':'Food','icon':'folder:gold','expanded':false,'children':[%s]},{'type':'folder','id':'00000000-0000-0000-0000-000000000003',"
            + "'name':'Gems','icon':'minecraft:diamond','expanded':false,'children':[]},{'type':'favorite','key':%s}]}").replace('\'', '"')
            .formatted(key("apple"), key("chest"), key("bread"), key("stone")), "stone", "apple", "chest", "dirt", "bread");
        // Rail is added as a synthetic favourite, which is not written to emi.json; it shows as
        // the last sidebar row.
        EmiFavorites.syntheticFavorites.add(new EmiFavorite.Synthetic(EmiStack.of(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", "rail")).m_7968_()), null));
    }

    @Test
    void startRegistersTheKeyAndWeavesTheMixins() {
        // The first registered mapping is the mod's menu modifier, and Left Alt is its default
        // key.
        var mapping = MC.keyMappings.get(0);
        assertEquals(List.of("key.emi_folders.menu_modifier", "key.categories.emi_folders", GLFW.GLFW_KEY_LEFT_ALT),
            List.of(mapping.getName(), mapping.getCategory(), mapping.getKey().m_84873_()));
        // Tools comes first only if the folder file's order has replaced EMI's order.
        assertEquals("Tools", sidebar().get(0));
    }

    @Test
    void sidebarShowsFoldersThenFollowsEmi() {
        // Rows follow the file: Tools and its two children, then Food and Gems with their children
        // hidden, then the loose Stone. Dirt, which is missing from the file, is appended after
        // them.
        assertEquals(List.of("Tools", "Apple", "Chest", "Food", "Gems", "Stone", "Dirt"), sidebar().subList(0, 7));
        assertEquals("Rail", sidebar().get(sidebar().size() - 1));
        // Hovering an index stack and pressing A adds it as a favourite; it lands just before the
        // synthetic Rail. Pressing A over its sidebar row removes it again.
        MC.move(index("Redstone")[0], index("Redstone")[1]);
        MC.keyDown(GLFW.GLFW_KEY_A);
        MC.keyUp(GLFW.GLFW_KEY_A);
        assertEquals("Redstone", sidebar().get(sidebar().size() - 2));
        MC.move(row("Redstone")[0], row("Redstone")[1]);
        MC.keyDown(GLFW.GLFW_KEY_A);
        MC.keyUp(GLFW.GLFW_KEY_A);
        assertFalse(sidebar().contains("Redstone"));
    }

    @Test
    void folderRowsLook() {
        MC.move(row("Tools")[0], row("Tools")[1]);
        List<String> drawn = MC.render().drawn;
        // The expanded blue Tools uses the open sprite with a minus badge. The collapsed Food uses
        // the closed gold sprite with a plus badge, one column every 18 pixels from x 11. Gems has
        // an item icon, a diamond. The tooltip shows the name and the child count.
        assertTrue(drawn.containsAll(List.of("sprite emi_folders:textures/folders/blue_open.png 11,21", "sprite emi_folders:textures/badges/minus.png 11,21",
            "sprite emi_folders:textures/folders/gold.png 65,21", "sprite emi_folders:textures/badges/plus.png 65,21",
            "item minecraft:diamond 83,21", "tooltip Tools | 2 items 19,29")), drawn.toString());
        // A over a folder row is not consumed, and the folder stays in place.
        assertFalse(MC.keyDown(GLFW.GLFW_KEY_A));
        MC.keyUp(GLFW.GLFW_KEY_A);
        assertEquals("Tools", sidebar().get(0));
    }

    @Test
    void childSlotsAreTinted() {
        List<String> drawn = MC.render().drawn;
        // Both children of Tools are filled with alpha 0x38 over the folder colour 3366FF. The
        // slot on the row below, outside the folder, gets no tint fill.
        assertTrue(drawn.contains("fill 29,21 45,37 #383366FF") && drawn.contains("fill 47,21 63,37 #383366FF"), drawn.toString());
        assertFalse(drawn.stream().anyMatch(line -> line.startsWith("fill 11,39 27,55")), drawn.toString());
    }

    @Test
    void createFolderFromEmptySpot() throws Exception {
        createFolder("Alpha");
        assertInstanceOf(InventoryScreen.class, MC.f_91080_);
        assertTrue(sidebar().contains("Alpha"));
        // The saved file is pretty-printed, so the name appears as "name": "Alpha" with a space
        // after the colon.
        assertTrue(Files.readString(folderFile()).contains("\"name\": \"Alpha\""));

        click(cell(0, 29), 1);
        choose("Create folder");
        // Done and Enter with an empty name both keep the editor open and show an error.
        button("Done");
        MC.keyDown(GLFW.GLFW_KEY_ENTER);
        assertInstanceOf(FolderEditScreen.class, MC.f_91080_);
        assertTrue(MC.render().drawn.stream().anyMatch(line -> line.startsWith("text \"The name cannot be empty.\"")));
        type("Named");
        button("Background color");
        // A single backspace breaks the prefilled #RRGGBB colour, so Done is refused; Escape then
        // leaves without creating the folder.
        MC.keyDown(GLFW.GLFW_KEY_BACKSPACE);
        assertTrue(MC.render().drawn.stream().anyMatch(line -> line.startsWith("text \"Enter a color as #RRGGBB.\"")));
        button("Done");
        assertInstanceOf(FolderEditScreen.class, MC.f_91080_);
        MC.keyDown(GLFW.GLFW_KEY_ESCAPE);
        assertFalse(sidebar().contains("Named"));
    }

    @Test
    void editFolder() {
        createFolder("Beta");
        click(row("Beta"), 1);
        choose("Edit folder");
        // The name field opens filled with the current name, so the typed text is appended: Beta
        // becomes Beta2.
        type("2");
        button("Done");
        assertTrue(sidebar().contains("Beta2") && !sidebar().contains("Beta"));
    }

    @Test
    void expandAndCollapse() {
        createFolder("Gamma");
        // Dropping on a collapsed folder puts the stack inside it, hidden. A left click expands
        // the folder, and the menu's Open/close collapses it again.
        drag(index("Sand"), row("Gamma"));
        assertFalse(sidebar().contains("Sand"));
        click(row("Gamma"), 0);
        assertEquals("Sand", sidebar().get(sidebar().indexOf("Gamma") + 1));
        click(row("Gamma"), 1);
        choose("Open/close folder");
        assertFalse(sidebar().contains("Sand"));
    }

    @Test
    void deleteKeepsContents() {
        createFolder("Delta");
        drag(index("Gravel"), row("Delta"));
        int at = sidebar().indexOf("Delta");
        click(row("Delta"), 1);
        choose("Delete folder, keep contents");
        // The children take the place the folder held in the list.
        assertEquals("Gravel", sidebar().get(at));
        assertFalse(sidebar().contains("Delta"));
    }

    @Test
    void deleteWithContentsAfterConfirmation() throws Exception {
        createFolder("Epsilon");
        drag(index("Glass"), row("Epsilon"));
        click(row("Epsilon"), 1);
        choose("Delete folder and contents");
        // Deleting with contents asks first. Cancel changes nothing, while Delete also removes the
        // children from EMI's favourites and from emi.json.
        assertInstanceOf(ConfirmScreen.class, MC.f_91080_);
        button("Cancel");
        assertTrue(sidebar().contains("Epsilon"));
        click(row("Epsilon"), 1);
        choose("Delete folder and contents");
        button("Delete");
        assertInstanceOf(InventoryScreen.class, MC.f_91080_);
        assertFalse(sidebar().contains("Epsilon"));
        assertFalse(EmiFavorites.favorites.stream().anyMatch(favorite -> name(favorite).equals("Glass")));
        assertFalse(Files.readString(dir.resolve("emi.json")).contains("glass"));
    }

    @Test
    void addIngredientWithModifier() {
        createFolder("Zeta");
        MC.keyDown(GLFW.GLFW_KEY_LEFT_ALT);
        try {
            // With the modifier held, right-clicking an index stack offers Add to for each folder.
            // After one scroll notch down the index, cell 5 holds a stack that the test expects
            // cannot be saved as a favourite, which is reported in chat.
            click(index("Coal"), 1);
            choose("Add to Zeta");
            UUID zeta = FolderBridge.model().roots().stream().filter(n -> n instanceof FolderNode f && f.name().equals("Zeta"))
                .map(n -> ((FolderNode) n).id()).findFirst().orElseThrow();
            assertEquals(List.of("{\"stack\":\"item:minecraft:coal\"}"), FolderBridge.folderSnapshot(zeta).orElseThrow().children());
            MC.scroll(index("Coal")[0], index("Coal")[1], -1);
            click(cell(1, 5), 1);
            choose("Add to Zeta");
            assertEquals("This ingredient cannot be saved as a favourite.", MC.f_91074_.chat.get(MC.f_91074_.chat.size() - 1));
        } finally {
            MC.keyUp(GLFW.GLFW_KEY_LEFT_ALT);
            // Scrolls the index back so the cell positions in later tests are the same as before.
            MC.scroll(index("Coal")[0], index("Coal")[1], 1);
        }
    }

    @Test
    void dragAndDrop() {
        createFolder("Eta");
        createFolder("Theta");
        drag(index("Stick"), row("Eta"));
        click(row("Eta"), 0);
        assertEquals(List.of("Eta", "Stick", "Theta"), sidebar().subList(sidebar().indexOf("Eta"), sidebar().indexOf("Eta") + 3));
        int[] eta = row("Eta");
        MC.press(index("Emerald")[0], index("Emerald")[1], 0);
        // The pointer is placed 9 pixels right of the Eta cell's centre, that is, on the cell's
        // right edge; dropping there makes Emerald the folder's first child.
        MC.move(eta[0] + 9, eta[1]);
        List<String> drawn = MC.render().drawn;
        // The drop target is highlighted in #FF7CE5A4, and the dragged stack is drawn 8 pixels up
        // and to the left of the pointer.
        assertTrue(drawn.stream().anyMatch(line -> line.endsWith("#FF7CE5A4")) && drawn.contains("item minecraft:emerald " + (eta[0] + 1) + "," + (eta[1] - 8)));
        MC.release(eta[0] + 9, eta[1], 0);
        assertEquals(List.of("Eta", "Emerald", "Stick", "Theta"), sidebar().subList(sidebar().indexOf("Eta"), sidebar().indexOf("Eta") + 4));
        // Dropping Theta 8 pixels left of Eta's centre places it before Eta, and it stays a root
        // folder.
        drag(row("Theta"), new int[] {row("Eta")[0] - 8, row("Eta")[1]});
        assertTrue(FolderBridge.model().roots().stream().anyMatch(n -> n instanceof FolderNode f && f.name().equals("Theta")));
        assertEquals(List.of("Theta", "Eta", "Emerald", "Stick"), sidebar().subList(sidebar().indexOf("Theta"), sidebar().indexOf("Theta") + 4));
        drag(index("Rail"), row("Theta"));
        drag(index("Gold Ingot"), new int[] {row("Rail")[0] - 8, row("Rail")[1]});
        // Rail is expected to stay the last row after it is dropped on Theta, and Gold Ingot,
        // dropped on Rail's left edge, lands right before it.
        assertEquals(List.of("Gold Ingot", "Rail"), sidebar().subList(sidebar().size() - 2, sidebar().size()));
    }

    @Test
    void searchFavouritesFindsCollapsedChildren() {
        EmiConfig.searchSidebar = SidebarSide.LEFT;
        try {
            // Clicking the search field and typing finds Bread inside the collapsed Food, and
            // "foo" matches the folder row Food by its name.
            click(new int[] {200, 255}, 0);
            type("bread");
            assertEquals(List.of("Bread"), sidebar());
            EmiScreenManager.search.m_94144_("foo");
            assertEquals(List.of("Food"), sidebar());
        } finally {
            EmiScreenManager.search.m_94144_("");
            EmiConfig.searchSidebar = SidebarSide.RIGHT;
        }
    }

    @Test
    void menuKeysAndPointer() {
        click(row("Tools"), 1);
        MC.keyDown(GLFW.GLFW_KEY_UP);
        // While a menu is open, a scroll and a typed character are both consumed by it, and Enter
        // runs the selected row, which here opens the editor.
        assertTrue(MC.scroll(row("Tools")[0], row("Tools")[1], -1));
        assertTrue(MC.type('x'));
        MC.keyDown(GLFW.GLFW_KEY_ENTER);
        assertInstanceOf(FolderEditScreen.class, MC.f_91080_);
        MC.keyDown(GLFW.GLFW_KEY_ESCAPE);
        click(row("Tools"), 1);
        // A click outside the menu closes it.
        click(new int[] {300, 200}, 0);
        assertFalse(FolderMenus.isOpen());
        click(row("Tools"), 1);
        // F closes the menu and the key also reaches EMI, so its search field gets focus.
        MC.keyDown(GLFW.GLFW_KEY_F);
        assertFalse(FolderMenus.isOpen());
        assertTrue(EmiScreenManager.search.isFocused());
        MC.keyDown(GLFW.GLFW_KEY_ESCAPE);
        click(row("Tools"), 1);
        // Escape closes only the menu; the inventory screen stays open.
        MC.keyDown(GLFW.GLFW_KEY_ESCAPE);
        assertFalse(FolderMenus.isOpen());
        assertInstanceOf(InventoryScreen.class, MC.f_91080_);
    }

    @Test
    void savesWithBackupAndAfterEmiSaves() throws Exception {
        String before = Files.readString(folderFile());
        createFolder("Omega");
        // Each save first copies the previous file to the backup path.
        assertEquals(before, Files.readString(FolderStore.backupPath(folderFile())));
        MC.move(index("Wheat")[0], index("Wheat")[1]);
        MC.keyDown(GLFW.GLFW_KEY_A);
        // Adding a favourite through EMI alone also updates the folder file.
        assertTrue(Files.readString(folderFile()).contains("wheat"));

        // A directory in place of the temporary file makes the next save fail. The change is then
        // undone with a chat message, and the file and sidebar are left unchanged.
        Files.createDirectories(dir.resolve("config/emi-folders.json.tmp"));
        try {
            String saved = Files.readString(folderFile());
            createFolder("Failing");
            assertEquals("The folders could not be saved; the change was undone.", MC.f_91074_.chat.get(MC.f_91074_.chat.size() - 1));
            assertEquals(saved, Files.readString(folderFile()));
            assertFalse(sidebar().contains("Failing"));
            MC.keyDown(GLFW.GLFW_KEY_ESCAPE);
        } finally {
            Files.deleteIfExists(dir.resolve("config/emi-folders.json.tmp"));
        }
    }

    @Test
    void publicBridgeCalls() {
        // The bridge calls return true when they change something.
        assertTrue(FolderBridge.create("Iota", "folder:red"));
        UUID id = FolderBridge.model().roots().stream().filter(n -> n instanceof FolderNode f && f.name().equals("Iota"))
            .map(n -> ((FolderNode) n).id()).findFirst().orElseThrow();
        assertTrue(FolderBridge.edit(id, "Kappa", "folder:green"));
        assertEquals("Kappa", FolderBridge.folderSnapshot(id).orElseThrow().name());
        drag(index("Book"), row("Kappa"));
        // ungroup takes Book out of Kappa, leaving the folder empty.
        FolderBridge.ungroup(EmiFavorites.favorites.stream().filter(f -> name(f).equals("Book")).findFirst().orElseThrow());
        assertTrue(FolderBridge.folderSnapshot(id).orElseThrow().children().isEmpty());
        click(row("Kappa"), 1);
        // FolderMenus.key returns true when Escape closes an open menu.
        assertTrue(FolderMenus.key(GLFW.GLFW_KEY_ESCAPE));
        assertFalse(FolderMenus.isOpen());
    }
}
