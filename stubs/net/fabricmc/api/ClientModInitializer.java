// Stand-in for Fabric Loader's ClientModInitializer (the loader can't be had here).
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
