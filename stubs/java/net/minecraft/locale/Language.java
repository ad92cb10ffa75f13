package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's language: the texts of every assets/NAMESPACE/lang/en_us.json on the class path. */
public final class Language {
    /**
     * Only en_us is read, whatever language is chosen, and a key found in several files keeps the
     * last one read.
     */
    private static final Map<String, String> TEXTS = load();

    private Language() {
    }

    /** The text for key with %s filled in, or the key itself when no language file has it. */
    public static String format(String key, Object... args) {
        Object[] plain = Stream.of(args).map(arg -> arg instanceof Component c ? c.getString() : arg).toArray();
        String text = TEXTS.getOrDefault(key, key);
        try {
            return String.format(text, plain);
        } catch (IllegalFormatException e) {
            return text;
        }
    }

    public static boolean has(String key) {
        return TEXTS.containsKey(key);
    }

    private static Map<String, String> load() {
        Map<String, String> texts = new HashMap<>();
        try {
            for (URL assets : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                Path root = assets.getProtocol().equals("jar")
                    ? FileSystems.newFileSystem(assets.toURI(), Map.of()).getPath("assets") : Path.of(assets.toURI());
                try (Stream<Path> namespaces = Files.list(root)) {
                    for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                        try (var reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                            JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                .forEach(entry -> texts.put(entry.getKey(), entry.getValue().getAsString()));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new UncheckedIOException(new IOException(e));
        }
        return texts;
    }
}
