/*
 * Gives Mod Menu a factory for this mod's settings screen. The factory shows an alert screen
 * instead when Cloth Config is not loaded or when building the real screen throws. Each alert's
 * button goes back to the calling screen through openParent.
 */
package io.github.dalvevia.fancydooranim;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FancyDoorAnimModMenuImpl implements ModMenuApi {
  private static final Logger LOG = LoggerFactory.getLogger("fancy-door-anim");

  @Override
  public ConfigScreenFactory<Screen> getModConfigScreenFactory() {
    return parent -> {
      // The Cloth Config check comes first, so the screen class, which imports Cloth Config types,
      // is only reached when that mod is present.
      if (!FabricLoader.getInstance().isModLoaded("cloth-config")) {
        return new AlertScreen(
            () -> openParent(parent),
            Component.literal("Fancy Door Anim Settings"),
            Component.literal("Cloth Config is required to open this settings screen."));
      }
      try {
        return FancyDoorAnimModMenuScreen.create(parent);
      } catch (Throwable t) {
        LOG.warn("[FDA] Failed to create ModMenu config screen", t);
        return new AlertScreen(
            () -> openParent(parent),
            Component.literal("Fancy Door Anim Settings"),
            Component.literal("Failed to open settings. Check logs for details."));
      }
    };
  }

  private static void openParent(Screen parent) {
    Minecraft client = Minecraft.getInstance();
    // The null check means a missing client simply leaves the screen unchanged.
    if (client != null) {
      client.setScreenAndShow(parent);
    }
  }
}
