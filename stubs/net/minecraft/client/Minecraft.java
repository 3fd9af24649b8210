// Stand-in for Minecraft (can't be had here).
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.resources.model.ModelManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final ClientLevel level = new ClientLevel();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final GameRenderer gameRenderer = new GameRenderer();
    public Screen screen;
    private final ModelManager modelManager = new ModelManager();

    private Minecraft() {
        levelRenderer.setLevel(level);
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public void setScreenAndShow(Screen screen) {
        // Only stores the screen; the game's own screen change also closes the old screen and
        // initialises the new one, which does not happen here.
        this.screen = screen;
    }
}
