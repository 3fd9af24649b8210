/*
 * Keeps one shared configuration in a volatile field, loaded from a JSON file in the Fabric config
 * directory and replaced as a whole by init, reload or setAndSave. Loading writes defaults when
 * the file is missing, backs up and replaces a file that fails to parse or is empty, and falls
 * back to defaults on I/O errors. Saving writes a temporary file and then moves it over the real
 * one, so a failed write does not leave a truncated config in place.
 */
package io.github.dalvevia.fancydooranim.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Load/save config safely.
 * - On invalid config: backup invalid file, regenerate defaults.
 * - On I/O failure: use defaults (do not crash).
 */
public final class FdaConfigManager {
    private static final Logger LOG = LoggerFactory.getLogger("fancy-door-anim");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final DateTimeFormatter BACKUP_STAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("fancy-door-anim.json");

    /**
     * Starts as defaults so get() returns a usable object even before init() runs; readers share
     * this instance, so it is replaced rather than edited.
     */
    private static volatile FdaConfig current = defaults();

    private FdaConfigManager() {}

    public static void init() {
        current = loadAndPersistIfNeeded();
    }

    public static void reload() {
        current = loadAndPersistIfNeeded();
    }

    public static FdaConfig get() {
        return current;
    }

    public static void setAndSave(FdaConfig cfg) {
        // Sanitizes a copy so the caller's object is not altered and later edits to it do not leak
        // into current; null resets to defaults.
        FdaConfig normalized = cfg == null ? defaults() : cfg.copy().sanitize();
        current = normalized;
        saveSafely(normalized);
    }

    private static FdaConfig loadAndPersistIfNeeded() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            if (Files.notExists(CONFIG_PATH)) {
                FdaConfig defaults = defaults();
                saveSafely(defaults);
                return defaults;
            }

            FdaConfig parsed;
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                parsed = GSON.fromJson(reader, FdaConfig.class);
            } catch (JsonParseException | IllegalStateException ex) {
                // Malformed JSON goes to the recovery path instead of propagating out of the load.
                return recoverFromInvalidConfig(ex);
            }

            // Gson returns null for an empty file, which is treated like invalid content.
            if (parsed == null) {
                return recoverFromInvalidConfig(new IllegalStateException("Config file is empty."));
            }
            // Fields absent from the JSON keep their FdaConfig initializer values because Gson
            // uses the no-arg constructor; out-of-range values are clamped, e.g. durationMs 10
            // becomes 60.
            return parsed.sanitize();
        } catch (IOException ex) {
            // IO failure: fallback to defaults, but do not crash.
            LOG.warn("[FDA] Failed to load config from {} (using defaults): {}", CONFIG_PATH, ex.toString());
            FdaConfig fallback = defaults();
            saveSafely(fallback); // best-effort
            return fallback;
        }
    }

    private static FdaConfig recoverFromInvalidConfig(Exception ex) {
        // The backup must run before saveSafely overwrites the file with defaults, otherwise the
        // bad content would be lost.
        backupInvalidFile();
        LOG.warn("[FDA] Invalid config in {} (using defaults): {}", CONFIG_PATH, ex.toString());
        FdaConfig fallback = defaults();
        saveSafely(fallback);
        return fallback;
    }

    private static void backupInvalidFile() {
        if (Files.notExists(CONFIG_PATH)) {
            return;
        }
        String timestamp = LocalDateTime.now().format(BACKUP_STAMP);
        // The stamp has one-second resolution, so with REPLACE_EXISTING two failures in the same
        // second keep only the later copy.
        Path backupPath = CONFIG_PATH.resolveSibling("fancy-door-anim.invalid-" + timestamp + ".json");
        try {
            Files.copy(CONFIG_PATH, backupPath, StandardCopyOption.REPLACE_EXISTING);
            LOG.warn("[FDA] Backed up invalid config to {}", backupPath);
        } catch (IOException backupEx) {
            LOG.warn("[FDA] Failed to backup invalid config {}: {}", CONFIG_PATH, backupEx.toString());
        }
    }

    private static void saveSafely(FdaConfig config) {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            // Produces fancy-door-anim.json.tmp next to the real file, so the move stays within
            // one directory.
            Path tempPath = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(tempPath, StandardCharsets.UTF_8)) {
                GSON.toJson(config, writer);
            }
            try {
                // An atomic move means readers see either the old or the new file, never a partly
                // written one.
                Files.move(tempPath, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ex) {
                // Falls back to a plain replace on file systems that cannot move atomically.
                Files.move(tempPath, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException ex) {
            // Best-effort only: do not crash.
            LOG.warn("[FDA] Failed to save config {}: {}", CONFIG_PATH, ex.toString());
        }
    }

    private static FdaConfig defaults() {
        return new FdaConfig().sanitize();
    }
}
