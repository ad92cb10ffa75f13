/*
 * Tests FolderStore on temporary files: save and load round trips, defaults for missing fields,
 * refusal of anything that is not the exact format, and backups. load writes its JSON with single
 * quotes turned into double quotes, so the cases can be written inline.
 */
package dev.meltavel.model;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FolderStoreTest {
    static final UUID ID = new UUID(0, 1);
    /**
     * OK is one valid file: a single expanded folder holding b, with background colour 5.
     */
    static final String OK = "{'version':1,'roots':[{'type':'folder','id':'" + ID
            + "','name':'N','icon':'folder:blue','expanded':true,'children':['b'],'backgroundColor':5}]}";

    @TempDir
    Path dir;

    FolderModel load(String json) throws Exception {
        Path p = dir.resolve("in.json");
        Files.writeString(p, json.replace('\'', '"'));
        return FolderStore.load(p);
    }

    @Test
    void saveLoadRoundTripsAndFillsDefaults() throws Exception {
        Path p = dir.resolve("f.json");
        // A missing file loads as an empty model.
        assertEquals(List.of(), FolderStore.load(p).roots());
        FolderModel m = new FolderModel(List.of(new FavoriteNode("a"),
                new FolderNode(ID, "N", "folder:blue", true, List.of("b", "c"), 0xFFFFFF),
                new FolderNode(new UUID(0, 2), "M", "x", false, List.of(), 0)));
        FolderStore.save(p, m);
        assertEquals(m.roots(), FolderStore.load(p).roots());
        assertEquals(List.of(new FolderNode(ID, "N", "folder:blue", true, List.of("b"), 5)), load(OK).roots());
        // Without backgroundColor, the colour comes from FolderColors.defaultColor for the
        // folder's icon.
        assertEquals(List.of(new FolderNode(ID, "N", "folder:blue", true, List.of("b"),
                FolderColors.defaultColor("folder:blue"))), load(OK.replace(",'backgroundColor':5", "")).roots());
    }

    @Test
    void loadRefusesAnythingButTheStrictFormat() throws Exception {
        // Each case must fail: trailing data, a repeated name field, version 2, version 1.0,
        // version "1", colour 16777216 (one above 0xFFFFFF), a fractional colour, an unknown node
        // type, a non-string child, a quoted boolean, a trailing comma, and an unquoted field
        // name.
        for (String json : List.of(OK + "{}", OK.replace("'name'", "'name':'N','name'"),
                OK.replace("'version':1", "'version':2"), OK.replace("'version':1", "'version':1.0"),
                OK.replace("'version':1", "'version':'1'"), OK.replace("5}", "16777216}"),
                OK.replace("5}", "1.5}"), OK.replace("'folder'", "'group'"), OK.replace("['b']", "['b',1]"),
                OK.replace("true", "'true'"), OK.replace("['b']", "['b',]"),
                OK.replace("'name'", "name")))
            assertThrows(FolderStore.CorruptDataException.class, () -> load(json), json);
    }

    @Test
    void saveKeepsABackupAndNeverOverwritesACorruptFile() throws Exception {
        Path p = dir.resolve("f.json"), bak = FolderStore.backupPath(p);
        FolderStore.save(p, new FolderModel(List.of(new FavoriteNode("a"))));
        String first = Files.readString(p);
        FolderStore.save(p, new FolderModel(List.of(new FavoriteNode("b"))));
        // The second save copied the first file to the backup.
        assertEquals(first, Files.readString(bak));
        assertEquals(List.of(new FavoriteNode("b")), FolderStore.load(p).roots());
        Files.writeString(p, "{");
        FolderModel m = new FolderModel();
        // Saving over a file that does not parse is refused, so both the file and the backup keep
        // their earlier contents.
        assertThrows(FolderStore.CorruptDataException.class, () -> FolderStore.save(p, m));
        assertEquals("{", Files.readString(p));
        assertEquals(first, Files.readString(bak));
    }
}
