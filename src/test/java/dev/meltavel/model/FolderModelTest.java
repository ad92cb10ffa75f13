/*
 * Unit-tests FolderModel's list operations on small trees: roots are FavoriteNode keys or
 * FolderNode folders that hold key strings. A visible index counts the rows of displayEntries, in
 * which an expanded folder's children follow it directly. Moves, reconcile, folder lifecycle,
 * validation and record checks each get their own test.
 */
package dev.meltavel.model;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class FolderModelTest {
    /**
     * F is the folder in the sample. G is never added to it, so any operation on G has to be
     * refused.
     */
    static final UUID F = new UUID(0, 1), G = new UUID(0, 2);

    static FavoriteNode fav(String key) {
        return new FavoriteNode(key);
    }

    static FolderNode folder(UUID id, boolean expanded, String... children) {
        // Every folder made here is named N with icon folder:red, so editing it to those same
        // values is no change.
        return new FolderNode(id, "N", "folder:red", expanded, List.of(children));
    }

    static FolderModel model(Node... roots) {
        return new FolderModel(List.of(roots));
    }

    /** The documented example [A, F(b, c), D]. */
    static FolderModel sample(boolean expanded) {
        // Visible rows when expanded: 0 A, 1 F, 2 b, 3 c, 4 D. When collapsed: 0 A, 1 F, 2 D.
        return model(fav("A"), folder(F, expanded, "b", "c"), fav("D"));
    }

    /**
     * The parent is the id of the containing folder, or null for a root row.
     */
    static DisplayEntry row(Node node, UUID parent) {
        return new DisplayEntry(node, parent);
    }

    @Test
    void displayEntriesShowExpandedChildrenRightAfterTheirFolder() {
        assertEquals(List.of(row(fav("A"), null), row(folder(F, true, "b", "c"), null), row(fav("b"), F),
                row(fav("c"), F), row(fav("D"), null)), sample(true).displayEntries());
        assertEquals(List.of(row(fav("A"), null), row(folder(F, false, "b", "c"), null), row(fav("D"), null)),
                sample(false).displayEntries());
    }

    @Test
    void moveFavoriteToVisibleIndex() {
        FolderModel m = sample(true);
        // Dropping D on row 2 (b) puts it at the front of F. Dropping A on row 3 (c) puts it
        // between b and c. Dropping b on row 4 (D) takes it out of F, just before D.
        assertTrue(m.moveFavoriteToVisibleIndex("D", 2));
        assertEquals(List.of(fav("A"), folder(F, true, "D", "b", "c")), m.roots());
        m = sample(true);
        assertTrue(m.moveFavoriteToVisibleIndex("A", 3));
        assertEquals(List.of(folder(F, true, "b", "A", "c"), fav("D")), m.roots());
        m = sample(true);
        assertTrue(m.moveFavoriteToVisibleIndex("b", 4));
        assertEquals(List.of(fav("A"), folder(F, true, "c"), fav("b"), fav("D")), m.roots());
        m = sample(true);
        // A dropped on row 1 or D on row 4 is the slot right at the item itself, so nothing moves;
        // row 5 is past the end, which appends A.
        assertFalse(m.moveFavoriteToVisibleIndex("A", 1));
        assertFalse(m.moveFavoriteToVisibleIndex("D", 4));
        assertTrue(m.moveFavoriteToVisibleIndex("A", 5));
        assertEquals(List.of(folder(F, true, "b", "c"), fav("D"), fav("A")), m.roots());
    }

    @Test
    void sameFolderMoveAccountsForTheSourceSlot() {
        FolderModel m = model(folder(F, true, "a", "b", "c"));
        // In [a, b, c], index 2 is counted before a is removed, so a lands after b. Repeating the
        // move, or using index 1 where a now sits, changes nothing.
        assertTrue(m.moveFavoriteToFolder("a", F, 2));
        assertFalse(m.moveFavoriteToFolder("a", F, 2));
        assertFalse(m.moveFavoriteToFolder("a", F, 1));
        assertEquals(List.of(folder(F, true, "b", "a", "c")), m.roots());
    }

    @Test
    void rootInsertionIndexMapsAFolderBlockToTheSlotAfterIt() {
        FolderModel m = sample(true);
        // Roots are A(0), F(1), D(2). Rows 2 and 3 (b and c) sit inside F's block, so they map to
        // slot 2 after F, as does row 4 (D). Row -1 clamps to 0, and rows 5 and 9 map to the end,
        // 3.
        assertEquals(List.of(0, 0, 1, 2, 2, 2, 3, 3),
                IntStream.of(-1, 0, 1, 2, 3, 4, 5, 9).map(m::rootInsertionIndex).boxed().toList());
    }

    @Test
    void moveFolderCarriesItsChildrenAndIgnoresDropsOnItself() {
        FolderModel m = sample(true);
        // Row 4 maps to slot 2, right after F, and row 1 is F itself, so neither moves it. Row 0
        // puts F before A; after that, row 4 is D again, which restores the sample.
        assertFalse(m.moveFolderToVisibleIndex(F, 4));
        assertFalse(m.moveFolderToVisibleIndex(F, 1));
        assertTrue(m.moveFolderToVisibleIndex(F, 0));
        assertEquals(List.of(folder(F, true, "b", "c"), fav("A"), fav("D")), m.roots());
        assertTrue(m.moveFolderToVisibleIndex(F, 4));
        assertEquals(sample(true).roots(), m.roots());
    }

    @Test
    void reconcileDropsVanishedKeysAndAppendsNewOnesInLiveOrder() {
        FolderModel m = model(fav("A"), fav("Z"), folder(F, false, "b", "c"), fav("D"), folder(G, true, "e"));
        List<String> live = List.of("D", "y", "b", "x", "A", "y");
        // Keys missing from the live list (Z, c, e) are dropped, and roots keep their own order.
        // New keys are appended in order of first live appearance, with the repeated y added once.
        // G stays in the list even when it is left empty.
        assertTrue(m.reconcile(live));
        List<Node> expected = List.of(fav("A"), folder(F, false, "b"), fav("D"), folder(G, true), fav("y"), fav("x"));
        assertEquals(expected, m.roots());
        assertFalse(m.reconcile(live));
        assertEquals(expected, m.roots());
    }

    @Test
    void folderLifecycle() {
        FolderModel m = sample(false);
        // A deleted folder's children take its place in order.
        assertTrue(m.deleteFolder(F));
        assertEquals(List.of(fav("A"), fav("b"), fav("c"), fav("D")), m.roots());
        m = model(fav("A"));
        // Out-of-range indexes clamp: -3 puts the folder first and 9 puts it last. New folders
        // start collapsed and empty.
        UUID first = m.createFolder("N", "folder:red", -3), last = m.createFolder("N", "folder:red", 9);
        assertEquals(List.of(folder(first, false), fav("A"), folder(last, false)), m.roots());
    }

    @Test
    void unchangedEditsReportFalse() {
        FolderModel m = sample(false);
        assertFalse(m.editFolder(F, "N", "folder:red"));
        assertFalse(m.setExpanded(F, false));
        assertTrue(m.editFolder(F, "M", "folder:red"));
        assertTrue(m.setExpanded(F, true));
        assertFalse(m.setExpanded(F, true));
        assertEquals(List.of(fav("A"), new FolderNode(F, "M", "folder:red", true, List.of("b", "c")), fav("D")),
                m.roots());
    }

    @Test
    void validateRejectsRepeatedKeysAndFolderIds() {
        // Each list is invalid: a key both loose and inside a folder, a repeated loose key, one
        // key in two folders, and a repeated folder id.
        for (List<Node> bad : List.<List<Node>>of(List.of(fav("b"), folder(F, false, "b")),
                List.of(fav("a"), fav("a")), List.of(folder(F, false, "b"), folder(G, false, "b")),
                List.of(folder(F, false), folder(F, true, "x"))))
            assertThrows(IllegalArgumentException.class, () -> new FolderModel(bad));
    }

    @Test
    void unknownFolderIsRejectedWithoutChange() {
        FolderModel m = sample(true);
        for (Executable e : List.<Executable>of(() -> m.deleteFolder(G), () -> m.editFolder(G, "N", "i"),
                () -> m.editFolder(G, "N", "i", 0), () -> m.toggleFolder(G), () -> m.setExpanded(G, true),
                () -> m.moveFavoriteToFolder("A", G, 0), () -> m.moveFolderToVisibleIndex(G, 0)))
            assertThrows(IllegalArgumentException.class, e);
        // The failed calls leave the model equal to a fresh sample.
        assertEquals(sample(true).roots(), m.roots());
    }

    @Test
    void nodeRecordsRejectInvalidValues() {
        // Refused in turn: a blank name, a blank icon, a colour with alpha bits, a colour above
        // 0xFFFFFF, an empty key, and a folder row that has a parent.
        for (Executable e : List.<Executable>of(() -> new FolderNode(F, " ", "i", false, List.of(), 0),
                () -> new FolderNode(F, "n", " ", false, List.of(), 0),
                () -> new FolderNode(F, "n", "i", false, List.of(), 0xFF112233),
                () -> new FolderNode(F, "n", "i", false, List.of(), 0x1000000),
                () -> new FavoriteNode(""), () -> row(folder(F, false), G)))
            assertThrows(IllegalArgumentException.class, e);
        List<String> source = new ArrayList<>(List.of("a"));
        FolderNode node = new FolderNode(F, "n", "i", false, source, 0xFFFFFF);
        // Changing the source list after construction does not reach the node's children.
        source.add("b");
        assertEquals(List.of("a"), node.children());
    }
}
