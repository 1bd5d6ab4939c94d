/*
 * Persists StableState as a pretty-printed JSON file in the mod loader's config directory.
 * loadOnce reads that file at most once per run and hands the parsed size, foal mode, slots and
 * foal to StableState.loadFromStorage. save serializes the whole state after each change, writing
 * a temporary sibling file and then moving it over the real one. Missing or JSON-null fields fall
 * back to defaults, and a horse entry that fails to parse becomes an empty slot. Load and save
 * failures are printed to standard error rather than thrown. Recommendations are not stored:
 * loading leaves the pair recommendation empty and recomputes the cull.
 */
package com.zalsaro.horsebreedingadviser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.neoforged.fml.loading.FMLPaths;

public final class StableStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class initializes.
     */
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("horsebreedingadviser-stable.json");

    /**
     * Set before any reading, so a missing or broken file is not retried on later calls.
     */
    private static boolean loaded = false;

    private StableStorage() {
    }

    public static void loadOnce() {
        if (loaded) {
            return;
        }
        loaded = true;

        // With no saved file, StableState keeps its initial values.
        if (!Files.exists(FILE)) {
            return;
        }

        try (BufferedReader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            JsonElement rootElement = JsonParser.parseReader(reader);
            if (!rootElement.isJsonObject()) {
                printError("Saved stable file is not a JSON object.");
                return;
            }

            JsonObject root = rootElement.getAsJsonObject();
            // These fallbacks match StableState's initial values: the configured default size, foal
            // mode off.
            int stableSize = getInt(root, "stableSize", AdviserConfig.DEFAULT_STABLE_SIZE.get());
            boolean foalMode = getBoolean(root, "foalMode", false);
            List<HorseSnapshot> slots = readSlots(root);
            HorseSnapshot foal = readHorse(root.get("foal"));
            // loadFromStorage does not call save, so reading the file does not immediately rewrite
            // it.
            StableState.get().loadFromStorage(stableSize, foalMode, slots, foal);
            System.out.println("[Horse Breeding Adviser] Loaded saved stable.");
        } catch (Exception exception) {
            printError("Could not load saved stable: " + exception.getMessage());
        }
    }

    public static void save(StableState state) {
        try {
            // Creates the config directory if it is absent, so the first save works on a fresh
            // install.
            Files.createDirectories(FILE.getParent());

            JsonObject root = new JsonObject();
            root.addProperty("stableSize", state.getStableSize());
            root.addProperty("foalMode", state.isFoalMode());

            // Writes every slot up to capacity, nulls included, so array index i always
            // corresponds to slot i + 1.
            JsonArray slots = new JsonArray();
            for (HorseSnapshot horse : state.slotsForStorage()) {
                if (horse == null) {
                    slots.add(JsonNull.INSTANCE);
                } else {
                    slots.add(writeHorse(horse));
                }
            }
            root.add("slots", slots);

            if (state.getFoal().isPresent()) {
                root.add("foal", writeHorse(state.getFoal().get()));
            } else {
                root.add("foal", JsonNull.INSTANCE);
            }

            // Written next to the target file so the later move stays on the same filesystem.
            Path tempFile = FILE.resolveSibling(FILE.getFileName() + ".tmp");
            try (BufferedWriter writer = Files.newBufferedWriter(tempFile, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
            // Runs only after the writer is closed, so the moved file is complete.
            moveTemporaryFile(tempFile);
        } catch (IOException exception) {
            printError("Could not save stable: " + exception.getMessage());
        }
    }

    /**
     * Prefers an atomic replace so the file is never seen half-written, and falls back to a plain
     * replace where the filesystem cannot move atomically.
     */
    private static void moveTemporaryFile(Path tempFile) throws IOException {
        try {
            Files.move(tempFile, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException ignored) {
            Files.move(tempFile, FILE, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Always returns exactly MAX_STABLE_SIZE entries. A missing or non-array "slots" gives all
     * nulls, a shorter array is padded with nulls, and extra entries are ignored.
     */
    private static List<HorseSnapshot> readSlots(JsonObject root) {
        List<HorseSnapshot> slots = new ArrayList<>();
        JsonArray array = root.has("slots") && root.get("slots").isJsonArray()
                ? root.getAsJsonArray("slots")
                : new JsonArray();
        for (int i = 0; i < StableState.MAX_STABLE_SIZE; i++) {
            JsonElement element = i < array.size() ? array.get(i) : JsonNull.INSTANCE;
            slots.add(readHorse(element));
        }
        return slots;
    }

    /**
     * Keys here must match the ones readHorse looks up.
     */
    private static JsonObject writeHorse(HorseSnapshot horse) {
        JsonObject object = new JsonObject();
        object.addProperty("uuid", horse.uuid().toString());
        object.addProperty("name", horse.name());
        object.addProperty("hasVanillaNameTag", horse.hasVanillaNameTag());
        object.addProperty("vanillaName", horse.vanillaName());
        object.addProperty("hasCustomAdviserName", horse.hasCustomAdviserName());
        object.addProperty("nameColor", horse.nameColor());
        object.addProperty("coat", horse.coat());
        object.addProperty("markings", horse.markings());
        object.addProperty("baby", horse.baby());
        object.addProperty("health", horse.health());
        object.addProperty("speed", horse.speed());
        object.addProperty("jump", horse.jump());
        return object;
    }

    /**
     * Returns null for an absent, JSON-null or non-object element, which StableState treats as an
     * empty slot or no foal.
     */
    private static HorseSnapshot readHorse(JsonElement element) {
        if (element == null || element.isJsonNull() || !element.isJsonObject()) {
            return null;
        }
        try {
            JsonObject object = element.getAsJsonObject();
            // A missing uuid makes UUID.fromString throw, so the catch below skips the entry.
            UUID uuid = UUID.fromString(getString(object, "uuid", ""));
            String name = getString(object, "name", "Horse");
            boolean hasVanillaNameTag = getBoolean(object, "hasVanillaNameTag", false);
            // When vanillaName is absent, a horse flagged as name-tagged reuses its stored name.
            String vanillaName = getString(object, "vanillaName", hasVanillaNameTag ? name : "");
            boolean hasCustomAdviserName = getBoolean(object, "hasCustomAdviserName", false);
            String nameColor = getString(object, "nameColor", "");
            String coat = getString(object, "coat", "CHESTNUT");
            String markings = getString(object, "markings", "NONE");
            boolean baby = getBoolean(object, "baby", false);
            // Missing stats default to HorseSnapshot's minimums.
            double health = getDouble(object, "health", HorseSnapshot.HEALTH_MIN);
            double speed = getDouble(object, "speed", HorseSnapshot.SPEED_MIN);
            double jump = getDouble(object, "jump", HorseSnapshot.JUMP_MIN);
            return new HorseSnapshot(uuid, name, vanillaName, hasVanillaNameTag, hasCustomAdviserName, nameColor, coat, markings, baby, health, speed, jump);
        } catch (Exception exception) {
            printError("Skipped an invalid saved horse entry.");
            return null;
        }
    }

    /**
     * These getters return the fallback for a missing or JSON-null key. A value of the wrong type
     * makes Gson's getAs call throw, and the calling try block handles it.
     */
    private static String getString(JsonObject object, String key, String fallback) {
        if (!object.has(key) || object.get(key).isJsonNull()) {
            return fallback;
        }
        return object.get(key).getAsString();
    }

    private static int getInt(JsonObject object, String key, int fallback) {
        if (!object.has(key) || object.get(key).isJsonNull()) {
            return fallback;
        }
        return object.get(key).getAsInt();
    }

    private static boolean getBoolean(JsonObject object, String key, boolean fallback) {
        if (!object.has(key) || object.get(key).isJsonNull()) {
            return fallback;
        }
        return object.get(key).getAsBoolean();
    }

    private static double getDouble(JsonObject object, String key, double fallback) {
        if (!object.has(key) || object.get(key).isJsonNull()) {
            return fallback;
        }
        return object.get(key).getAsDouble();
    }

    /**
     * Prefixes the mod name so these lines can be found in the game log.
     */
    private static void printError(String message) {
        System.err.println("[Horse Breeding Adviser] " + message);
    }
}
