/*
 * Checks that every translation key and texture the mod names actually exists, and fails with a
 * list of any that are missing. Keys come from two fixed names, one name per colour preset, and
 * literals scanned from the main source files. Textures are looked up on the classpath under
 * /assets/<namespace>/<path>.
 */
package dev.meltavel;

import static org.junit.jupiter.api.Assertions.*;

import dev.meltavel.client.FolderTextures;
import dev.meltavel.model.FolderColors;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** Every translation key and texture that the code names exists. */
class ResourcesTest {
    @Test
    void keysTheCodeUsesResolve() throws Exception {
        List<String> keys = new ArrayList<>(List.of("key.emi_folders.menu_modifier", "key.categories.emi_folders"));
        // A preset such as folder:blue becomes the key emi_folders.color.blue.
        FolderColors.presets().keySet().forEach(icon -> keys.add("emi_folders.color." + icon.substring("folder:".length())));
        // Group 1 matches a quoted literal starting with emi_folders. or gui. that ends in a
        // letter or an underscore, so prefixes ending in a dot are skipped. Group 2 is the
        // argument of tr(...), which is given the emi_folders. prefix; for example, tr("name")
        // counts as emi_folders.name.
        Pattern literal = Pattern.compile("\"((?:emi_folders|gui)\\.[a-z_.]*[a-z_])\"|tr\\(\"([a-z_]+)\"\\)");
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                Matcher matcher = literal.matcher(Files.readString(file));
                while (matcher.find()) keys.add(matcher.group(1) != null ? matcher.group(1) : "emi_folders." + matcher.group(2));
            }
        }
        // The floor of 40 keys makes a scan that found nothing fail instead of passing the
        // emptiness check below.
        assertTrue(keys.size() > 40, keys.toString());
        assertEquals(List.of(), keys.stream().filter(key -> !Language.has(key)).toList());
    }

    @Test
    void texturesTheCodeNamesExist() {
        // Covers both badge states, plus the open and closed sprites of every folder choice.
        List<ResourceLocation> textures = new ArrayList<>(List.of(FolderTextures.badge(true).location(), FolderTextures.badge(false).location()));
        for (FolderTextures.Choice choice : FolderTextures.choices())
            for (boolean open : new boolean[] {true, false}) textures.add(FolderTextures.folder(choice.id(), open).location());
        assertEquals(List.of(), textures.stream()
            .filter(t -> getClass().getResource("/assets/" + t.namespace() + "/" + t.path()) == null).toList());
    }
}
