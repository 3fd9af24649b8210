// Stand-in for Fabric Loader (can't be had here). The host launcher sets
// the system properties it reads.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Path gameDir = Path.of(System.getProperty("fabric.gameDir", "."));
    private final Set<String> mods = Set.of(System.getProperty("fabric.mods", "").split(","));

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** True for the ids of the mods the game was started with. */
    public boolean isModLoaded(String id) {
        return mods.contains(id);
    }
}
