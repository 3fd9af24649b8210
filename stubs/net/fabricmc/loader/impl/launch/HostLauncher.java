// Host example, loader's part: stands in for Fabric Loader's launcher (the loader can't be had here).
// Reads each fabric.mod.json on the class path, applies their mixin configs with the real Mixin
// library through a transforming class loader, calls the `client` entrypoints, then starts the game
// stand-in. Usage: HostLauncher <game dir> [mod id to start without]...
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;

public final class HostLauncher {
    /** Loaded child-first through the mixin transformer: the game, its stand-ins and the mods. */
    private static final List<String> GAME_PACKAGES = List.of("net.minecraft.", "com.mojang.",
            "net.fabricmc.api.", "net.fabricmc.loader.api.", "com.terraformersmc.", "me.shedaniel.",
            "io.github.dalvevia.");
    /** Mods present as stand-ins on the class path, besides those with a fabric.mod.json. */
    private static final List<String> STAND_IN_MODS = List.of("minecraft", "fabricloader", "modmenu", "cloth-config");
    private static final ClassLoader HOST = HostLauncher.class.getClassLoader();

    private HostLauncher() {}

    public static void main(String[] args) throws Exception {
        Set<String> mods = new LinkedHashSet<>(STAND_IN_MODS);
        Map<String, List<String>> entrypoints = new HashMap<>();
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (URL url : Collections.list(HOST.getResources("fabric.mod.json"))) {
            JsonObject mod;
            try (InputStream in = url.openStream()) {
                mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            mods.add(mod.get("id").getAsString());
            // Each mixins element is read as a plain string; Fabric Loader also accepts an object
            // naming a config and an environment, which getAsString would reject here.
            for (JsonElement config : mod.has("mixins") ? mod.getAsJsonArray("mixins") : new JsonArray()) {
                Mixins.addConfiguration(config.getAsString());
            }
            if (mod.has("entrypoints")) {
                // Entrypoint elements are likewise read only as strings; Fabric Loader also
                // accepts objects with an adapter and a value.
                mod.getAsJsonObject("entrypoints").entrySet().forEach(e -> e.getValue().getAsJsonArray()
                        .forEach(name -> entrypoints.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(name.getAsString())));
            }
        }
        mods.removeAll(Arrays.asList(args).subList(Math.min(1, args.length), args.length));
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        System.setProperty("fabric.gameDir", Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath().toString());
        System.setProperty("fabric.mods", String.join(",", mods));
        System.setProperty("fabric.entrypoints.modmenu", String.join(",", entrypoints.getOrDefault("modmenu", List.of())));
        ClassLoader game = new GameClassLoader(((Service) MixinService.getService()).createTransformer());
        Thread.currentThread().setContextClassLoader(game);
        // Client entrypoints run here, before the game's main is called, whereas Fabric Loader
        // calls them during the game client's own start-up; each name must be a class with a
        // public no-argument constructor, not the Class::member form Fabric's default adapter also
        // accepts.
        for (String name : entrypoints.getOrDefault("client", List.of())) {
            Class<?> type = Class.forName(name, true, game);
            type.getMethod("onInitializeClient").invoke(type.getConstructor().newInstance());
        }
        Class.forName("net.minecraft.client.main.Main", true, game).getMethod("main", String[].class)
                .invoke(null, (Object) args);
    }

    static byte[] classBytes(String name) throws IOException {
        try (InputStream in = HOST.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** Child-first for the game packages, each class passed through the mixin transformer. */
    static final class GameClassLoader extends ClassLoader {
        private final IMixinTransformer transformer;

        GameClassLoader(IMixinTransformer transformer) {
            super(HOST);
            this.transformer = transformer;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (GAME_PACKAGES.stream().noneMatch(name::startsWith)) {
                return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> type = findLoadedClass(name);
                if (type == null) {
                    byte[] bytes;
                    try {
                        bytes = classBytes(name);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                    if (bytes == null) {
                        throw new ClassNotFoundException(name);
                    }
                    bytes = transformer.transformClassBytes(name, name, bytes);
                    type = defineClass(name, bytes, 0, bytes.length);
                }
                if (resolve) {
                    resolveClass(type);
                }
                return type;
            }
        }
    }

    /** The Mixin service of this host, found through META-INF/services. */
    public static final class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
        IMixinTransformer createTransformer() {
            return getInternal(IMixinTransformerFactory.class).createTransformer();
        }

        @Override
        public String getName() {
            return "HostLauncher";
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public IClassProvider getClassProvider() {
            return this;
        }

        @Override
        public IClassBytecodeProvider getBytecodeProvider() {
            return this;
        }

        @Override
        public ITransformerProvider getTransformerProvider() {
            return null;
        }

        @Override
        public IClassTracker getClassTracker() {
            return null;
        }

        @Override
        public IMixinAuditTrail getAuditTrail() {
            return null;
        }

        @Override
        public Collection<String> getPlatformAgents() {
            return List.of();
        }

        @Override
        public IContainerHandle getPrimaryContainer() {
            return new ContainerHandleVirtual(getName());
        }

        @Override
        public InputStream getResourceAsStream(String name) {
            return HOST.getResourceAsStream(name);
        }

        @Override
        protected ILogger createLogger(String name) {
            return new LoggerAdapterConsole(name);
        }

        @Override
        @Deprecated
        public URL[] getClassPath() {
            return new URL[0];
        }

        @Override
        public Class<?> findClass(String name) throws ClassNotFoundException {
            // Lookups go to the host class loader, not the game loader, whereas Fabric Loader's
            // Mixin service asks its game class loader.
            return Class.forName(name, true, HOST);
        }

        @Override
        public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
            return Class.forName(name, initialize, HOST);
        }

        @Override
        public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
            return Class.forName(name, initialize, HOST);
        }

        @Override
        public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
            return getClassNode(name, true, 0);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
            return getClassNode(name, runTransformers, 0);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
                throws ClassNotFoundException, IOException {
            // runTransformers is ignored, so the node always comes from the unchanged class file
            // on the host class path; Fabric Loader's service can return transformed bytes when it
            // is true.
            byte[] bytes = classBytes(name.replace('/', '.'));
            if (bytes == null) {
                throw new ClassNotFoundException(name);
            }
            ClassNode node = new ClassNode();
            new ClassReader(bytes).accept(node, readerFlags);
            return node;
        }
    }

    /** Mixin's global properties, kept in a map. */
    public static final class Properties implements IGlobalPropertyService {
        private final Map<String, Object> values = new HashMap<>();

        private record Key(String name) implements IPropertyKey {}

        @Override
        public IPropertyKey resolveKey(String name) {
            return new Key(name);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key) {
            return (T) values.get(((Key) key).name());
        }

        @Override
        public void setProperty(IPropertyKey key, Object value) {
            values.put(((Key) key).name(), value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            return (T) values.getOrDefault(((Key) key).name(), defaultValue);
        }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = values.get(((Key) key).name());
            return value == null ? defaultValue : value.toString();
        }
    }
}
