package dev.emi.emi.runtime;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import dev.emi.emi.config.EmiConfig;
import dev.emi.emi.config.SidebarSide;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.Minecraft;

/**
 * Stand-in for EMI's persisted data, in emi.json in the game directory: the favourites, the synthetic favourites
 * ("syntheticFavorites", item stacks) and which sidebar is the search panel ("searchSidebar": "left" or "right").
 */
public final class EmiPersistentData {
    /** What emi.json held when loaded; a save replaces only its favourites. */
    private static JsonObject data = new JsonObject();

    private EmiPersistentData() {
    }

    private static Path file() {
        return Minecraft.m_91087_().f_91069_.toPath().resolve("emi.json");
    }

    public static void load() {
        data = new JsonObject();
        try {
            if (Files.exists(file())) data = JsonParser.parseString(Files.readString(file())).getAsJsonObject();
        } catch (Exception e) {
            LogUtils.getLogger().error("Cannot read {}", file(), e);
        }
        EmiFavorites.load(array("favorites"), array("syntheticFavorites"));
        if (data.has("searchSidebar")) EmiConfig.searchSidebar = SidebarSide.valueOf(data.get("searchSidebar").getAsString().toUpperCase(Locale.ROOT));
    }

    private static JsonArray array(String key) {
        return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
    }

    public static void save() {
        data.add("favorites", EmiFavorites.save());
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), data.toString());
        } catch (Exception e) {
            LogUtils.getLogger().error("Cannot write {}", file(), e);
        }
    }
}
