package dev.meltavel;

import com.google.gson.JsonArray;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.screen.EmiScreenManager;

import host.Start;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;

/** The player's side of the tests: one booted game per test class, driven by input. */
final class Game {
    static final Minecraft MC = Minecraft.m_91087_();
    static Path dir;

    private Game() {
    }

    /** Boots with EMI's favourites (item paths) and, unless null, a folder file. */
    static void boot(String folderFile, String... favorites) throws Exception {
        dir = Files.createTempDirectory("game");
        JsonArray saved = new JsonArray();
        for (String favorite : favorites) saved.add("item:minecraft:" + favorite);
        Files.writeString(dir.resolve("emi.json"), "{\"favorites\":" + saved + "}");
        if (folderFile != null) {
            Files.createDirectories(folderFile().getParent());
            Files.writeString(folderFile(), folderFile);
        }
        Start.boot(dir);
    }

    static Path folderFile() {
        return dir.resolve("config/emi-folders.json");
    }

    static String name(EmiIngredient stack) {
        return stack.getEmiStacks().get(0).getName().getString();
    }

    /** The names of the favourites sidebar's rows. */
    static List<String> sidebar() {
        return EmiScreenManager.getPanels().get(0).space.getStacks().stream().map(Game::name).toList();
    }

    /** The centre of cell i of the current page of the favourites (panel 0) or index (panel 1). */
    static int[] cell(int panel, int i) {
        var space = EmiScreenManager.getPanels().get(panel).space;
        return new int[] {space.getRawX(i) + 9, space.getRawY(i) + 9};
    }

    static int[] row(String name) {
        return cell(0, sidebar().indexOf(name));
    }

    static int[] index(String name) {
        return cell(1, EmiApi.getIndexStacks().stream().map(Game::name).toList().indexOf(name));
    }

    static void click(int[] at, int button) {
        MC.press(at[0], at[1], button);
        MC.release(at[0], at[1], button);
    }

    static void drag(int[] from, int[] to) {
        MC.press(from[0], from[1], 0);
        MC.move(to[0], to[1]);
        MC.release(to[0], to[1], 0);
    }

    static void type(String text) {
        for (char c : text.toCharArray()) MC.type(c);
    }

    /** Clicks the drawn text, as a player clicks a menu row. */
    static void choose(String label) {
        String line = MC.render().drawn.stream().filter(l -> l.startsWith("text \"" + label + "\" ")).findFirst().orElseThrow();
        String[] at = line.substring(line.lastIndexOf(' ') + 1).split(",");
        click(new int[] {Integer.parseInt(at[0]) + 1, Integer.parseInt(at[1]) + 1}, 0);
    }

    /** Clicks the open screen's widget whose message is label. */
    static void button(String label) {
        AbstractWidget widget = MC.f_91080_.widgets().stream().filter(w -> w.f_93624_ && w.getMessage().getString().equals(label)).findFirst().orElseThrow();
        click(new int[] {widget.m_252754_() + 1, widget.m_252907_() + 1}, 0);
    }

    /** Creates a folder from an empty spot of the favourites sidebar. */
    static void createFolder(String name) {
        click(cell(0, 29), 1);
        choose("Create folder");
        type(name);
        button("Done");
    }
}
