// Stand-in for Minecraft's GameRenderer (the game can't be had here): only the members the mod and the host example call.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return mainCamera;
    }
}
