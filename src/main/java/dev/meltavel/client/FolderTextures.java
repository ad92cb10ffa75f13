/*
 * Holds a fixed table of bundled 16 px sprites keyed by icon token: a closed and an "/open" sprite
 * for each of six colours, plus plus and minus badges. folder() falls back to the gold sprite for
 * any unknown token, and choices() lists the colour tokens users can pick.
 */
package dev.meltavel.client;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class FolderTextures {
    /**
     * id is the token stored as a folder's icon, for example "folder:gold"; name is the bare
     * colour.
     */
    public record Choice(String id, String name) {
    }

    public record Sprite(ResourceLocation location, int width, int height) {
    }

    /**
     * Must stay above CHOICES and SPRITES, because Java runs static initializers in text order and
     * both read this list. Its first colour is the default.
     */
    private static final List<String> COLORS = List.of("gold", "blue", "green", "red", "purple", "gray");
    private static final List<Choice> CHOICES = COLORS.stream().map(color -> new Choice("folder:" + color, color)).toList();
    private static final Map<String, Sprite> SPRITES = bundledSprites();

    private FolderTextures() {
    }

    /** Bundled folder colors as icon choices. */
    public static List<Choice> choices() {
        return CHOICES;
    }

    public static Sprite folder(String icon, boolean expanded) {
        String suffix = expanded ? "/open" : "";
        // An unknown token with expanded true becomes "folder:gold/open".
        return SPRITES.getOrDefault(icon + suffix, SPRITES.get("folder:gold" + suffix));
    }

    public static Sprite badge(boolean expanded) {
        return SPRITES.get(expanded ? "badge:minus" : "badge:plus");
    }

    private static Map<String, Sprite> bundledSprites() {
        Map<String, Sprite> sprites = new LinkedHashMap<>();
        for (String color : COLORS) {
            sprites.put("folder:" + color, bundled("folders/" + color + ".png"));
            sprites.put("folder:" + color + "/open", bundled("folders/" + color + "_open.png"));
        }
        sprites.put("badge:plus", bundled("badges/plus.png"));
        sprites.put("badge:minus", bundled("badges/minus.png"));
        // Returned as an unmodifiable copy so the shared table cannot be changed.
        return Map.copyOf(sprites);
    }

    private static Sprite bundled(String path) {
        return new Sprite(new ResourceLocation("emi_folders", "textures/" + path), 16, 16);
    }
}
