/*
 * Shows a panel for creating a folder or editing an existing one by name, icon and background
 * colour, and passes the result to FolderBridge. The first layout pass loads the folder's stored
 * values and gathers the icon choices. Every later pass recomputes the panel geometry from the
 * screen size and recreates all widgets, keeping any text already typed. Pressing an icon button
 * sets selectedIcon, which may also reset the colour unless the user has already chosen one. The
 * colour field, the preset swatches and setColor all keep backgroundColor in step, and the save
 * button is active only while the name is non-blank and the colour parses.
 */
package dev.meltavel.client;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.stack.EmiStack;
import dev.meltavel.model.FolderColors;
import dev.meltavel.model.FolderNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public final class FolderEditScreen extends Screen {

    /**
     * Item paths in the minecraft namespace that are listed first in the item grid. The first
     * three also serve as the colour preview items.
     */
    private static final String[] QUICK_ITEMS = {
        "crafting_table", "chest", "furnace", "iron_ingot", "redstone", "diamond", "book", "anvil",
        "brewing_stand", "enchanting_table", "hopper", "oak_log", "wheat", "apple", "iron_pickaxe",
        "iron_sword", "iron_chestplate", "rail", "ender_pearl", "nether_star"
    };
    /**
     * Pitch of one icon slot in pixels; the icon buttons are 20 wide, which leaves a 2 pixel gap
     * between slots.
     */
    private static final int CELL = 22;

    private final Screen parent;
    private final @Nullable UUID folderId;
    private final List<IconChoice> folderIcons = new ArrayList<>();
    private final List<IconChoice> itemIcons = new ArrayList<>();
    private final List<IconSlot> folderSlots = new ArrayList<>();
    private final List<IconSlot> itemSlots = new ArrayList<>();
    private final List<ColorSlot> colorSlots = new ArrayList<>();
    /**
     * The subset of itemIcons that matches the search text. filterIcons recomputes it, and
     * rebuildGrid pages through it.
     */
    private List<IconChoice> filteredIcons = List.of();

    private EditBox nameField;
    private EditBox colorField;
    private EditBox searchField;
    private Button previousFolderPage, nextFolderPage, previousPage, nextPage, saveButton;
    private String selectedIcon = "folder:gold";
    private int backgroundColor = FolderColors.defaultColor(selectedIcon);
    /**
     * Set once the user types a colour or presses a swatch; from then on, choosing an icon no
     * longer overwrites the colour.
     */
    private boolean manualColor;
    /**
     * Raised only while setColor writes into colorField, so the field's listener can tell that
     * write apart from user typing.
     */
    private boolean updatingColor;
    /**
     * Makes folder loading and icon collection happen once, not on every layout pass.
     */
    private boolean initialized;
    private boolean compact;
    private int panelX, panelY, panelWidth, panelHeight;
    private int nameY, folderY, colorY, gridY, pageY, footerY;
    private int columns, rows, page, gridX, folderColumns, folderPage;
    private @Nullable Component error;

    public FolderEditScreen(Screen parent, @Nullable UUID folderId) {
        super(Component.m_237115_(folderId == null ? "emi_folders.editor.create" : "emi_folders.editor.edit"));
        this.parent = parent;
        this.folderId = folderId;
    }

    /**
     * Reads back the old field text before the widgets are recreated. On the first pass the fields
     * are still null, so the name and search start empty and savedColor is null, which means the
     * colour is formatted from backgroundColor instead.
     */
    @Override
    protected void m_7856_() {
        String name = nameField == null ? "" : nameField.m_94155_();
        String search = searchField == null ? "" : searchField.m_94155_();
        String savedColor = colorField == null ? null : colorField.m_94155_();
        if (!initialized) {
            if (folderId != null) {
                Optional<FolderNode> folder = FolderBridge.model().folder(folderId);
                if (folder.isPresent()) {
                    name = folder.get().name();
                    // Stored icons beginning with "file:" are replaced by "folder:gold". The
                    // colour counts as manual when it differs from the icon's default, so later
                    // icon picks keep it.
                    selectedIcon = folder.get().icon().startsWith("file:") ? "folder:gold" : folder.get().icon();
                    backgroundColor = folder.get().backgroundColor();
                    manualColor = backgroundColor != FolderColors.defaultColor(selectedIcon);
                } else {
                    // When the folder is gone, the defaults stay in place and saving still goes
                    // through edit with this id.
                    error = Component.m_237115_("emi_folders.editor.missing");
                }
            }
            collectIcons();
            initialized = true;
        }

        // The panel is capped at 380 by 348 and keeps at least 6 pixels of margin on each side;
        // for example, a width of 300 gives panelWidth 288 and panelX 6.
        panelWidth = Math.min(380, f_96543_ - 12);
        panelHeight = Math.min(348, f_96544_ - 12);
        panelX = (f_96543_ - panelWidth) / 2;
        panelY = (f_96544_ - panelHeight) / 2;
        // Panels under 280 tall use tighter row offsets and hide the name label.
        compact = panelHeight < 280;
        nameY = panelY + (compact ? 22 : 33);
        folderY = panelY + (compact ? 57 : 69);
        colorY = panelY + (compact ? 92 : 105);
        gridY = panelY + (compact ? 139 : 157);
        footerY = panelY + panelHeight - 28;
        pageY = footerY - 35;
        // Worked example with a full-size panel: columns = 356/22 = 16; pageY is panelY+285 and
        // gridY is panelY+157, so rows = 125/22 = 5, giving 80 icons per page; gridX is then
        // indented (380-352)/2 = 14 pixels.
        columns = Math.max(1, (panelWidth - 24) / CELL);
        rows = Math.max(1, (pageY - gridY - 3) / CELL);
        gridX = panelX + (panelWidth - columns * CELL) / 2;
        // The slot lists are emptied so that they track only buttons made in this pass.
        folderSlots.clear();
        itemSlots.clear();
        colorSlots.clear();

        nameField = m_142416_(new EditBox(f_96547_, panelX + 12, nameY, panelWidth - 48, 20,
            Component.m_237115_("emi_folders.editor.name")));
        nameField.m_94199_(128);
        nameField.m_257771_(Component.m_237115_("emi_folders.editor.name"));
        nameField.m_94144_(name);
        // The arrows only step folderPage; rebuildFolderStrip clamps the result into range.
        previousFolderPage = m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> {
            folderPage--;
            rebuildFolderStrip();
        }).m_252987_(panelX + 12, folderY, 20, 20).m_253136_());
        previousFolderPage.m_257544_(Tooltip.m_257550_(Component.m_237115_("emi_folders.editor.previous_folders")));
        nextFolderPage = m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> {
            folderPage++;
            rebuildFolderStrip();
        }).m_252987_(panelX + panelWidth - 32, folderY, 20, 20).m_253136_());
        nextFolderPage.m_257544_(Tooltip.m_257550_(Component.m_237115_("emi_folders.editor.next_folders")));
        // This has to run after both folder arrows exist, because it sets their visibility and
        // state.
        rebuildFolderStrip();
        colorField = m_142416_(new EditBox(f_96547_, panelX + 12, colorY, 80, 20,
            Component.m_237115_("emi_folders.editor.background")));
        // Seven characters allow a leading '#' followed by six hex digits.
        colorField.m_94199_(7);
        colorField.m_257771_(Component.m_237113_("#RRGGBB"));
        // Text typed earlier is restored even when it is invalid, rather than being reset to the
        // current colour.
        colorField.m_94144_(savedColor == null ? formatColor(backgroundColor) : savedColor);
        int colorX = 0;
        // One swatch per preset, spaced 20 pixels apart from panelX+100. The part of the preset
        // key after "folder:" selects the colour's translation key.
        for (var entry : FolderColors.presets().entrySet()) {
            int color = entry.getValue();
            Component presetName = Component.m_237110_("emi_folders.editor.color_preset",
                Component.m_237115_("emi_folders.color." + entry.getKey().substring("folder:".length())));
            Button button = m_142416_(Button.m_253074_(Component.m_237119_(), pressed -> {
                manualColor = true; setColor(color);
            }).m_252987_(panelX + 100 + colorX++ * 20, colorY + 1, 18, 18).m_253136_());
            button.m_257544_(Tooltip.m_257550_(presetName));
            colorSlots.add(new ColorSlot(button, color, presetName));
        }

        searchField = m_142416_(new EditBox(f_96547_, panelX + 12, gridY - 26, panelWidth - 24, 20,
            Component.m_237115_("emi_folders.editor.search")));
        searchField.m_94199_(128);
        searchField.m_257771_(Component.m_237115_("emi_folders.editor.search_hint"));
        previousPage = m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> { page--; rebuildGrid(); })
            .m_252987_(panelX + 12, pageY, 20, 20).m_253136_());
        previousPage.m_257544_(Tooltip.m_257550_(Component.m_237115_("emi_folders.editor.previous")));
        nextPage = m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> { page++; rebuildGrid(); })
            .m_252987_(panelX + panelWidth - 32, pageY, 20, 20).m_253136_());
        nextPage.m_257544_(Tooltip.m_257550_(Component.m_237115_("emi_folders.editor.next")));
        // Both footer buttons share the width left after 12 pixel outer margins and a 6 pixel gap;
        // for example, 380 gives 175 each.
        int buttonWidth = (panelWidth - 30) / 2;
        saveButton = m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), button -> save())
            .m_252987_(panelX + 12, footerY, buttonWidth, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), button -> m_7379_())
            .m_252987_(panelX + 18 + buttonWidth, footerY, buttonWidth, 20).m_253136_());

        nameField.m_94151_(value -> { error = null; updateSaveButton(); });
        // Any change that does not come from setColor marks the colour as manual. Unparsable text
        // leaves backgroundColor at its last valid value.
        colorField.m_94151_(value -> {
            if (!updatingColor) manualColor = true;
            Integer parsed = parseColor(value);
            if (parsed != null) backgroundColor = parsed;
            error = null;
            updateSaveButton();
        });
        // This needs saveButton and both text fields, so it runs after all of them are built.
        updateSaveButton();
        searchField.m_94151_(this::filterIcons);
        searchField.m_94144_(search);
        // Called directly so the grid is built and page is reset to 0 even if the restored search
        // text fires no change.
        filterIcons(search);
        m_264313_(nameField);
    }

    /**
     * Folder icon choices carry empty search text because only itemIcons are filtered. Item icons
     * are keyed by registry id in insertion order, so the quick items come first and the same
     * items from the EMI index are not repeated.
     */
    private void collectIcons() {
        folderIcons.clear();
        for (FolderTextures.Choice texture : FolderTextures.choices())
            folderIcons.add(new IconChoice(texture.id(), Component.m_237115_("emi_folders.color."
                + texture.id().substring("folder:".length())), ""));
        itemIcons.clear();
        LinkedHashMap<String, IconChoice> icons = new LinkedHashMap<>();
        for (String path : QUICK_ITEMS) {
            ResourceLocation id = new ResourceLocation("minecraft", path);
            // A quick item is added only when this registry check passes for its id.
            if (BuiltInRegistries.f_257033_.m_7804_(id))
                addItemIcon(icons, BuiltInRegistries.f_257033_.m_7745_(id).m_7968_());
        }
        for (EmiStack stack : EmiApi.getIndexStacks()) addItemIcon(icons, stack.getItemStack());
        itemIcons.addAll(icons.values());
    }

    /**
     * The search text joins the lowercased name and id, for example "chest minecraft:chest", so a
     * search term can match either one. putIfAbsent keeps the first entry for each id.
     */
    private static void addItemIcon(LinkedHashMap<String, IconChoice> icons, ItemStack stack) {
        if (stack.m_41619_()) return;
        String id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
        Component name = stack.m_41720_().m_41466_();
        icons.putIfAbsent(id, new IconChoice(id, name, (name.getString() + " " + id).toLowerCase(Locale.ROOT)));
    }

    /**
     * The strip is paged only when there are more icons than full-width columns. Paging reserves
     * 48 more pixels for the arrows. Example at width 380 with 20 icons: 16 columns fit, so it is
     * paged; folderColumns = 308/22 = 14 and pages = 33/14 = 2.
     */
    private void rebuildFolderStrip() {
        for (IconSlot slot : folderSlots) m_169411_(slot.button());
        folderSlots.clear();
        boolean paged = folderIcons.size() > Math.max(1, (panelWidth - 24) / CELL);
        folderColumns = Math.max(1, (panelWidth - (paged ? 72 : 24)) / CELL);
        int pages = Math.max(1, (folderIcons.size() + folderColumns - 1) / folderColumns);
        folderPage = Math.max(0, Math.min(folderPage, pages - 1));
        int start = folderPage * folderColumns;
        int startX = panelX + (paged ? 36 : 12);
        for (int i = 0; i < folderColumns && start + i < folderIcons.size(); i++) {
            IconChoice choice = folderIcons.get(start + i);
            folderSlots.add(new IconSlot(iconButton(choice, startX + i * CELL, folderY), choice));
        }
        previousFolderPage.f_93624_ = nextFolderPage.f_93624_ = paged;
        previousFolderPage.f_93623_ = folderPage > 0;
        nextFolderPage.f_93623_ = folderPage + 1 < pages;
    }

    /**
     * Every term must appear in an icon's search text. A blank filter splits to a single empty
     * term, which every string contains, so all items pass.
     */
    private void filterIcons(String filter) {
        String[] terms = filter.strip().toLowerCase(Locale.ROOT).split("\\s+");
        filteredIcons = itemIcons.stream()
            .filter(icon -> Arrays.stream(terms).allMatch(icon.searchText()::contains))
            .toList();
        page = 0;
        rebuildGrid();
    }

    /**
     * pageSize is at least 1 because columns and rows are, so the division is safe. An empty list
     * still yields one page, with both arrows inactive. Slot i sits at column i % columns and row
     * i / columns; for example, with 16 columns, i=17 lands at column 1, row 1.
     */
    private void rebuildGrid() {
        for (IconSlot slot : itemSlots) m_169411_(slot.button());
        itemSlots.clear();
        int pageSize = columns * rows;
        int pageCount = Math.max(1, (filteredIcons.size() + pageSize - 1) / pageSize);
        page = Math.max(0, Math.min(page, pageCount - 1));
        int start = page * pageSize;
        for (int i = 0; i < pageSize && start + i < filteredIcons.size(); i++) {
            IconChoice choice = filteredIcons.get(start + i);
            Button button = iconButton(choice, gridX + (i % columns) * CELL, gridY + (i / columns) * CELL);
            itemSlots.add(new IconSlot(button, choice));
        }
        previousPage.f_93623_ = page > 0;
        nextPage.f_93623_ = page + 1 < pageCount;
    }

    private Button iconButton(IconChoice choice, int x, int y) {
        // Picking an icon resets the colour only when the user has not chosen one and the icon is
        // a preset key.
        Button button = m_142416_(Button.m_253074_(Component.m_237119_(), pressed -> {
            selectedIcon = choice.id();
            if (!manualColor && FolderColors.presets().containsKey(selectedIcon))
                setColor(FolderColors.defaultColor(selectedIcon));
            error = null;
        }).m_252987_(x, y, 20, 20).m_253136_());
        button.m_257544_(Tooltip.m_257550_(choice.name()));
        // The choice name is stored as the button message; rendering blanks it while drawing and
        // then restores it.
        button.m_93666_(choice.name());
        return button;
    }

    private void setColor(int color) {
        backgroundColor = color;
        updatingColor = true; colorField.m_94144_(formatColor(color)); updatingColor = false;
        updateSaveButton();
    }

    /**
     * Only the low 24 bits are kept, so 0xFF12AB34 formats as "#12AB34".
     */
    private static String formatColor(int color) { return String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF); }

    /**
     * The '#' is optional and exactly six hex digits are required: "#12ab34" gives 0x12AB34, while
     * "#FFF" gives null. Six digits never exceed 0xFFFFFF, so the parse cannot overflow.
     */
    private static @Nullable Integer parseColor(String text) {
        String value = text.startsWith("#") ? text.substring(1) : text;
        return value.matches("[0-9a-fA-F]{6}") ? Integer.parseInt(value, 16) : null;
    }

    private void updateSaveButton() {
        boolean validColor = parseColor(colorField.m_94155_()) != null;
        colorField.m_94202_(validColor ? 0xFFE0E0E0 : 0xFFFF8888);
        saveButton.f_93623_ = !nameField.m_94155_().isBlank() && validColor;
    }

    /**
     * Both checks repeat here because the Enter key calls save even while the save button is
     * inactive. A failed save keeps the screen open and shows an error.
     */
    private void save() {
        String cleanName = nameField.m_94155_().strip();
        if (cleanName.isEmpty()) {
            error = Component.m_237115_("emi_folders.editor.empty_name");
            m_7522_(nameField);
            return;
        }
        Integer color = parseColor(colorField.m_94155_());
        if (color == null) {
            error = Component.m_237115_("emi_folders.editor.invalid_color");
            m_7522_(colorField);
            return;
        }
        boolean saved = folderId == null
            ? FolderBridge.create(cleanName, selectedIcon, color)
            : FolderBridge.edit(folderId, cleanName, selectedIcon, color);
        if (saved) m_7379_();
        else error = Component.m_237115_("emi_folders.editor.save_failed");
    }

    @Override public void m_86600_() { nameField.m_94120_(); colorField.m_94120_(); searchField.m_94120_(); }

    /**
     * Order matters: icon and swatch buttons lose their messages before the base drawing, so no
     * text covers the icons; the icons are then drawn on top and the messages are put back.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        m_280273_(graphics);
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xF0202028);
        outline(graphics, panelX, panelY, panelWidth, panelHeight, 0xFF747484);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, panelY + (compact ? 6 : 8), 0xFFFFFFFF);
        if (!compact) graphics.m_280614_(f_96547_, Component.m_237115_("emi_folders.editor.name"),
            panelX + 12, nameY - 11, 0xFFBDBDCA, false);
        graphics.m_280614_(f_96547_, Component.m_237115_("emi_folders.editor.folder_icons"),
            panelX + 12, folderY - 11, 0xFFBDBDCA, false);
        graphics.m_280614_(f_96547_, Component.m_237115_("emi_folders.editor.background"),
            panelX + 12, colorY - 11, 0xFFBDBDCA, false);
        // Icon and swatch buttons draw without text; their messages are restored afterwards
        for (IconSlot slot : folderSlots) slot.button().m_93666_(Component.m_237119_());
        for (IconSlot slot : itemSlots) slot.button().m_93666_(Component.m_237119_());
        for (ColorSlot slot : colorSlots) slot.button().m_93666_(Component.m_237119_());
        super.m_88315_(graphics, mouseX, mouseY, delta);
        for (IconSlot slot : folderSlots) renderIcon(graphics, slot);
        for (IconSlot slot : itemSlots) renderIcon(graphics, slot);
        for (ColorSlot slot : colorSlots) {
            Button button = slot.button();
            // A 12 by 12 fill inset 3 pixels inside each 18 pixel swatch. The swatch that equals
            // backgroundColor gets a light outline.
            graphics.m_280509_(button.m_252754_() + 3, button.m_252907_() + 3, button.m_252754_() + 15, button.m_252907_() + 15,
                0xFF000000 | slot.color());
            if (backgroundColor == slot.color()) outline(graphics, button.m_252754_(), button.m_252907_(), 18, 18, 0xFFF0F0F0);
            button.m_93666_(slot.name());
        }
        int pageSize = columns * rows;
        // Same page count formula as rebuildGrid, so the label agrees with the arrow states.
        int pages = Math.max(1, (filteredIcons.size() + pageSize - 1) / pageSize);
        graphics.m_280653_(f_96547_, Component.m_237110_("emi_folders.editor.page", page + 1, pages),
            f_96543_ / 2, pageY + 6, 0xFFBDBDCA);
        // The folder page label shows only while the strip is paged, right-aligned above the
        // strip.
        if (nextFolderPage.f_93624_) {
            int folderPages = Math.max(1, (folderIcons.size() + folderColumns - 1) / folderColumns);
            Component label = Component.m_237110_("emi_folders.editor.page", folderPage + 1, folderPages);
            graphics.m_280614_(f_96547_, label, panelX + panelWidth - 12 - f_96547_.m_92852_(label), folderY - 11, 0xFFBDBDCA, false);
        }
        if (filteredIcons.isEmpty())
            graphics.m_280653_(f_96547_, Component.m_237115_("emi_folders.editor.no_icons"),
                f_96543_ / 2, gridY + 6, 0xFFBDBDCA);
        // An unparsable colour overrides any stored error message.
        Component errorMessage = parseColor(colorField.m_94155_()) == null
            ? Component.m_237115_("emi_folders.editor.invalid_color") : error;
        if (errorMessage != null)
            graphics.m_280137_(f_96547_, f_96547_.m_92834_(errorMessage.getString(), panelWidth - 24), f_96543_ / 2, footerY - 11, 0xFFFF8888);
        FolderFavorite.drawIcon(graphics, selectedIcon, false, panelX + panelWidth - 30, nameY + 2);
        int previewX = panelX + 226;
        // Between 0 and 3 preview tiles fit to the right of the swatches: width 380 gives 142/20 =
        // 7, capped at 3, and any width under 258 gives none. Each tile lays the colour at alpha
        // 0x38 under one of the first three quick items.
        int previewCount = Math.min(3, Math.max(0, (panelWidth - 238) / 20));
        for (int i = 0; i < previewCount; i++) {
            int x = previewX + i * 20;
            graphics.m_280509_(x, colorY + 1, x + 18, colorY + 19, 0x38000000 | backgroundColor);
            graphics.m_280480_(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", QUICK_ITEMS[i]))
                .m_7968_(), x + 1, colorY + 2);
        }
    }

    private void renderIcon(GuiGraphics graphics, IconSlot slot) {
        Button button = slot.button();
        FolderFavorite.drawIcon(graphics, slot.choice().id(), false, button.m_252754_() + 2, button.m_252907_() + 2);
        // A gold outline marks the slot whose id equals selectedIcon.
        if (selectedIcon.equals(slot.choice().id()))
            outline(graphics, button.m_252754_(), button.m_252907_(), 20, 20, 0xFFE8C56A);
        button.m_93666_(slot.choice().name());
    }

    /**
     * Draws four 1 pixel edges inside the given rectangle.
     */
    private static void outline(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.m_280509_(x, y, x + width, y + 1, color);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        graphics.m_280509_(x, y, x + 1, y + height, color);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }

    @Override
    public boolean m_7933_(int key, int scancode, int modifiers) {
        // Enter or keypad Enter saves
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) { save(); return true; }
        return super.m_7933_(key, scancode, modifiers);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scroll) {
        // This is the folder strip band, one CELL tall. Scrolling up goes to the previous page. The
        // scroll is consumed here even when its amount is zero.
        if (mouseX >= panelX && mouseX < panelX + panelWidth
            && mouseY >= folderY && mouseY < folderY + CELL) {
            if (scroll != 0) { folderPage += scroll > 0 ? -1 : 1; rebuildFolderStrip(); }
            return true;
        }
        // The item band runs from the top of the grid down to the bottom of the page arrows.
        if (mouseX >= panelX && mouseX < panelX + panelWidth
            && mouseY >= gridY && mouseY < pageY + 20) {
            if (scroll != 0) { page += scroll > 0 ? -1 : 1; rebuildGrid(); }
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scroll);
    }

    /**
     * Both Cancel and a successful save go back to the parent screen through this.
     */
    @Override public void m_7379_() { if (f_96541_ != null) f_96541_.m_91152_(parent); }
    @Override public boolean m_7043_() { return false; }

    /**
     * searchText is empty for folder icons, which are never filtered.
     */
    private record IconChoice(String id, Component name, String searchText) {}
    private record IconSlot(Button button, IconChoice choice) {}
    private record ColorSlot(Button button, int color, Component name) {}
}
