/*
 * Reads and writes the folder tree as a versioned JSON document. load parses with a strict
 * recursive reader that rejects duplicate fields, trailing content and nesting deeper than 16,
 * then checks each field's type by hand and wraps any parse or validation failure in
 * CorruptDataException. save first reloads an existing file, so a corrupt file stops the write,
 * and validates the model. It then writes a sibling .tmp file forced to disk, refreshes the .bak
 * copy of the old file, and only then moves the new file over the target. save is synchronized on
 * the class; load is not.
 */
package dev.meltavel.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class FolderStore {
    /**
     * Written by toJson, and required by load as the exact text "1": a stored 1.0 is kept by
     * BigDecimal as "1.0" and is rejected.
     */
    public static final int FORMAT_VERSION = 1;

    /**
     * Pretty printed, and HTML escaping is off, so characters such as < or & in folder names stay
     * literal in the file.
     */
    private static final Gson JSON = new GsonBuilder()
        .setPrettyPrinting()
        .disableHtmlEscaping()
        .create();

    private FolderStore() {
    }

    /**
     * A missing file is not an error and yields an empty model; an existing file must pass every
     * check or loading fails.
     */
    public static FolderModel load(Path path) throws IOException {
        if (Files.notExists(path)) {
            return new FolderModel();
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonReader strictReader = new JsonReader(reader);
            strictReader.setLenient(false);
            JsonElement document = readStrict(strictReader, 0);
            // Exactly one top-level value is allowed, so a second object after the first counts as
            // corruption.
            if (strictReader.peek() != JsonToken.END_DOCUMENT) {
                throw new IllegalArgumentException("Unexpected content after the document");
            }
            JsonObject object = object(document, "document");
            JsonPrimitive version = primitive(object, "version");
            // The version is compared as text rather than as a number, so only the integer form
            // written by save is accepted.
            if (!version.isNumber() || !Integer.toString(FORMAT_VERSION).equals(version.getAsString())) {
                throw new IllegalArgumentException("Unsupported folder file version: " + version);
            }
            List<Node> roots = new ArrayList<>();
            for (JsonElement rawNode : array(object, "roots")) {
                JsonObject node = object(rawNode, "root node");
                String type = string(node, "type");
                // Only "favorite" and "folder" are known; any other type string fails the whole
                // load instead of being skipped.
                switch (type) {
                    case "favorite" -> roots.add(new FavoriteNode(string(node, "key")));
                    case "folder" -> {
                        List<String> children = new ArrayList<>();
                        for (JsonElement child : array(node, "children")) {
                            // Each child entry must be a JSON string; a number such as 5 or a
                            // nested object is rejected.
                            if (!child.isJsonPrimitive() || !child.getAsJsonPrimitive().isString()) {
                                throw new IllegalArgumentException("Folder children must be favorite key strings");
                            }
                            children.add(child.getAsString());
                        }
                        JsonPrimitive expanded = primitive(node, "expanded");
                        if (!expanded.isBoolean()) {
                            throw new IllegalArgumentException("expanded must be boolean");
                        }
                        String icon = string(node, "icon");
                        // backgroundColor is optional: when absent, the colour is derived from the
                        // icon; when present, it must pass rgb.
                        int color = node.has("backgroundColor")
                            ? rgb(node, "backgroundColor")
                            : FolderColors.defaultColor(icon);
                        roots.add(new FolderNode(
                            UUID.fromString(string(node, "id")),
                            string(node, "name"),
                            icon,
                            expanded.getAsBoolean(),
                            children,
                            color
                        ));
                    }
                    default -> throw new IllegalArgumentException("Unknown node type");
                }
            }

            return new FolderModel(roots);
        } catch (IllegalArgumentException | IllegalStateException | JsonParseException | MalformedJsonException | EOFException exception) {
            throw new CorruptDataException(path, exception);
        }
    }

    /**
     * Synchronized so two saves in this JVM cannot interleave their temporary and backup files.
     */
    public static synchronized void save(Path path, FolderModel model) throws IOException {
        Path target = path.toAbsolutePath();
        Path parent = target.getParent();
        Files.createDirectories(parent);
        boolean existed = Files.exists(target);
        // Reloading the current file first means a corrupt file throws here and is never
        // overwritten or copied into the backup.
        if (existed) {
            load(target);
        }
        // The model is validated before anything is written, so an invalid model leaves the disk
        // untouched.
        FolderModel.validate(model.roots());

        byte[] encoded = (JSON.toJson(toJson(model)) + "\n").getBytes(StandardCharsets.UTF_8);
        Path temporary = target.resolveSibling(target.getFileName() + ".tmp");
        Path backup = backupPath(target);
        Path backupTemporary = target.resolveSibling(target.getFileName() + ".bak.tmp");
        try {
            // TRUNCATE_EXISTING clears any leftover .tmp from an earlier interrupted save.
            try (FileChannel channel = FileChannel.open(
                temporary,
                StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING,
                StandardOpenOption.WRITE
            )) {
                ByteBuffer bytes = ByteBuffer.wrap(encoded);
                // A single channel write may write only part of the buffer, so it loops until
                // every byte is out.
                while (bytes.hasRemaining()) {
                    channel.write(bytes);
                }
                // Forcing to disk before the rename means the target is never replaced by a file
                // whose data is not yet stored.
                channel.force(true);
            }

            if (existed) {
                // The old file is first copied to .bak.tmp and then renamed, so .bak is never left
                // half-written.
                Files.copy(target, backupTemporary, StandardCopyOption.REPLACE_EXISTING);
                atomicReplace(backupTemporary, backup);
            }
            // The new file replaces the target only after the backup step has succeeded.
            atomicReplace(temporary, target);
        } finally {
            // After a successful move these files no longer exist, so the deletes clean up only
            // after a failure.
            Files.deleteIfExists(temporary);
            Files.deleteIfExists(backupTemporary);
        }
    }

    /**
     * For example, folders.json maps to folders.json.bak in the same directory.
     */
    public static Path backupPath(Path source) {
        return source.resolveSibling(source.getFileName() + ".bak");
    }

    /**
     * Builds the JSON tree token by token so it can reject duplicate keys and limit depth; the
     * document root is depth 0, and any value at depth 17 fails.
     */
    private static JsonElement readStrict(JsonReader reader, int depth) throws IOException {
        if (depth > 16) {
            throw new IllegalArgumentException("Unexpectedly nested folder data");
        }

        return switch (reader.peek()) {
            case BEGIN_OBJECT -> {
                reader.beginObject();
                JsonObject object = new JsonObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    // A repeated key would otherwise overwrite the earlier value without notice.
                    if (object.has(name)) {
                        throw new IllegalArgumentException("Duplicate JSON field: " + name);
                    }
                    object.add(name, readStrict(reader, depth + 1));
                }
                reader.endObject();
                yield object;
            }
            case BEGIN_ARRAY -> {
                reader.beginArray();
                JsonArray array = new JsonArray();
                while (reader.hasNext()) {
                    array.add(readStrict(reader, depth + 1));
                }
                reader.endArray();
                yield array;
            }
            case STRING -> new JsonPrimitive(reader.nextString());
            // Numbers are kept as BigDecimal from their exact text, so the version and colour
            // checks see the value as written, without double rounding.
            case NUMBER -> new JsonPrimitive(new BigDecimal(reader.nextString()));
            case BOOLEAN -> new JsonPrimitive(reader.nextBoolean());
            case NULL -> {
                reader.nextNull();
                yield JsonNull.INSTANCE;
            }
            // Reached for any token other than the value starts handled above.
            default -> throw new IllegalArgumentException("Unexpected JSON token: " + reader.peek());
        };
    }

    /**
     * Mirrors the layout load expects; backgroundColor is always written, so a reload never falls
     * back to the icon default.
     */
    private static JsonObject toJson(FolderModel model) {
        JsonObject document = new JsonObject();
        document.addProperty("version", FORMAT_VERSION);
        JsonArray roots = new JsonArray();
        for (Node node : model.roots()) {
            JsonObject data = new JsonObject();
            if (node instanceof FavoriteNode favorite) {
                data.addProperty("type", "favorite");
                data.addProperty("key", favorite.key());
            } else if (node instanceof FolderNode folder) {
                data.addProperty("type", "folder");
                data.addProperty("id", folder.id().toString());
                data.addProperty("name", folder.name());
                data.addProperty("icon", folder.icon());
                data.addProperty("expanded", folder.expanded());
                data.addProperty("backgroundColor", folder.backgroundColor());
                JsonArray children = new JsonArray();
                folder.children().forEach(children::add);
                data.add("children", children);
            }
            roots.add(data);
        }
        document.add("roots", roots);
        return document;
    }

    /**
     * Unlike the helpers below, this one checks an element already in hand; the name only labels
     * the error message.
     */
    private static JsonObject object(JsonElement element, String name) {
        if (element == null || !element.isJsonObject()) {
            throw new IllegalArgumentException(name + " must be an object");
        }
        return element.getAsJsonObject();
    }

    private static JsonArray array(JsonObject object, String name) {
        JsonElement element = object.get(name);
        if (element == null || !element.isJsonArray()) {
            throw new IllegalArgumentException(name + " must be an array");
        }
        return element.getAsJsonArray();
    }

    private static JsonPrimitive primitive(JsonObject object, String name) {
        JsonElement element = object.get(name);
        if (element == null || !element.isJsonPrimitive()) {
            throw new IllegalArgumentException(name + " must be a primitive");
        }
        return element.getAsJsonPrimitive();
    }

    private static String string(JsonObject object, String name) {
        JsonPrimitive value = primitive(object, name);
        if (!value.isString()) {
            throw new IllegalArgumentException(name + " must be a string");
        }
        return value.getAsString();
    }

    /**
     * Accepts whole numbers from 0 to 16777215: 16777215 passes, 16777216 is out of range, and 1.5
     * fails intValueExact.
     */
    private static int rgb(JsonObject object, String name) {
        JsonPrimitive value = primitive(object, name);
        if (!value.isNumber()) {
            throw new IllegalArgumentException(name + " must be a 24-bit RGB number");
        }
        try {
            int color = new BigDecimal(value.getAsString()).intValueExact();
            if (color < 0 || color > 0xFFFFFF) {
                // Thrown as ArithmeticException so that range and non-integer failures share the
                // one message below.
                throw new ArithmeticException("Outside RGB range");
            }
            return color;
        } catch (ArithmeticException exception) {
            throw new IllegalArgumentException(name + " must be an integer between 0 and 16777215", exception);
        }
    }

    private static void atomicReplace(Path source, Path target) throws IOException {
        try {
            // Falls back to a plain replacing move when the file system cannot move atomically.
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException exception) {
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Extends IOException so that callers catching IOException also handle corrupt files, while
     * being able to tell them apart.
     */
    public static final class CorruptDataException extends IOException {
        public CorruptDataException(Path path, Throwable cause) {
            super("Cannot read EMI folders from " + path + "; the original file has been preserved: " + cause.getMessage(), cause);
        }
    }
}
