package dev.emi.emi.runtime;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

/** Stand-in for EMI's persisted data: the favourites, in emi.json in the game directory. */
public final class EmiPersistentData {
    private EmiPersistentData() {
    }

    private static Path file() {
        return Minecraft.m_91087_().f_91069_.toPath().resolve("emi.json");
    }

    public static void load() {
        JsonArray favorites = new JsonArray();
        try {
            if (Files.exists(file())) favorites = JsonParser.parseString(Files.readString(file())).getAsJsonObject().getAsJsonArray("favorites");
        } catch (Exception e) {
            LogUtils.getLogger().error("Cannot read {}", file(), e);
        }
        EmiFavorites.load(favorites);
    }

    public static void save() {
        JsonObject data = new JsonObject();
        data.add("favorites", EmiFavorites.save());
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), data.toString());
        } catch (Exception e) {
            LogUtils.getLogger().error("Cannot write {}", file(), e);
        }
    }
}
