/*
 * Boots with a folder file that cannot be parsed and checks that the session turns down every
 * folder edit with a chat message, while EMI's own favourites keep working. The file on disk is
 * left exactly as it was, and no backup file is written.
 */
package dev.meltavel;

import static dev.meltavel.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.meltavel.model.FolderStore;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** A corrupt folder file is refused once, left untouched, and blocks editing for the session. */
class CorruptFileTest {
    @Test
    void corruptFileIsReadOnly() throws Exception {
        // The JSON stops right after the opening of the roots array, so parsing fails.
        boot("{\"version\": 1, \"roots\": [", "stone", "apple");
        // With no usable folder file, the sidebar simply follows EMI's saved favourites.
        assertEquals(List.of("Stone", "Apple"), sidebar());
        createFolder("Refused");
        assertEquals("The folder file could not be read; folder editing is disabled.", MC.f_91074_.chat.get(0));
        // Escape closes the editor that was left open after the refused Done.
        MC.keyDown(GLFW.GLFW_KEY_ESCAPE);
        MC.move(index("Dirt")[0], index("Dirt")[1]);
        // Pressing A over an index stack still adds a favourite through EMI.
        MC.keyDown(GLFW.GLFW_KEY_A);
        assertEquals(List.of("Stone", "Apple", "Dirt"), sidebar());
        assertEquals("{\"version\": 1, \"roots\": [", Files.readString(folderFile()));
        assertFalse(Files.exists(FolderStore.backupPath(folderFile())));
    }
}
