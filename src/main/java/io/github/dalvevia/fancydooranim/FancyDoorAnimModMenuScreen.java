/*
 * Builds a Cloth Config screen that edits a sanitized copy of the current config rather than the
 * live one. Each toggle and the slider write back into that copy only through their save
 * consumers. The saving runnable then sanitizes the copy again, hands it to FdaConfigManager to
 * store and save, and clears all tracked door animations. Leaving the screen without saving
 * discards the copy, so the active config stays as it was.
 */
package io.github.dalvevia.fancydooranim;

import io.github.dalvevia.fancydooranim.config.FdaConfig;
import io.github.dalvevia.fancydooranim.config.FdaConfigManager;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class FancyDoorAnimModMenuScreen {
  private FancyDoorAnimModMenuScreen() {}

  public static Screen create(Screen parent) {
    // Working on a copy keeps edits out of the live config until saving. Sanitizing first makes
    // the screen open with corrected values.
    FdaConfig editable = FdaConfigManager.get().copy().sanitize();

    ConfigBuilder builder = ConfigBuilder.create()
        .setParentScreen(parent)
        .setTitle(Component.literal("Fancy Door Anim Settings"));
    ConfigCategory category = builder.getOrCreateCategory(Component.literal("Settings"));

    ConfigEntryBuilder entryBuilder = builder.entryBuilder();
    // Save consumers only run when the user saves, so they can safely assign fields of the shared
    // copy that the saving runnable reads afterwards.
    category.addEntry(entryBuilder
        .startBooleanToggle(Component.literal("Enabled"), editable.enabled)
        .setDefaultValue(true)
        .setTooltip(Component.literal("Enable or disable all Fancy Door Anim features."))
        .setSaveConsumer(value -> editable.enabled = value)
        .build());

    category.addEntry(entryBuilder
        .startBooleanToggle(Component.literal("Door Animations"), editable.doorEnabled)
        .setDefaultValue(true)
        .setTooltip(Component.literal("Enable animations for doors."))
        .setSaveConsumer(value -> editable.doorEnabled = value)
        .build());

    category.addEntry(entryBuilder
        .startBooleanToggle(Component.literal("Trapdoor Animations"), editable.trapdoorEnabled)
        .setDefaultValue(true)
        .setTooltip(Component.literal("Enable animations for trapdoors."))
        .setSaveConsumer(value -> editable.trapdoorEnabled = value)
        .build());

    category.addEntry(entryBuilder
        .startBooleanToggle(Component.literal("Fence Gate Animations"), editable.fenceGateEnabled)
        .setDefaultValue(true)
        .setTooltip(Component.literal("Enable animations for fence gates."))
        .setSaveConsumer(value -> editable.fenceGateEnabled = value)
        .build());

    category.addEntry(entryBuilder
        .startBooleanToggle(Component.literal("Debug Logs"), editable.debugLogs)
        .setDefaultValue(false)
        .setTooltip(Component.literal("Enable debug logging for animation tracking."))
        .setSaveConsumer(value -> editable.debugLogs = value)
        .build());

    // The slider bounds the duration to 60 through 5000 ms, and resetting it gives 240. A stored
    // value of 30, for example, is first passed through sanitize before being shown.
    category.addEntry(entryBuilder
        .startIntSlider(Component.literal("Animation Duration (ms)"), editable.durationMs, 60, 5000)
        .setDefaultValue(240)
        .setTooltip(Component.literal("Duration of open/close animation in milliseconds."))
        .setSaveConsumer(value -> editable.durationMs = value)
        .build());

    builder.setSavingRunnable(() -> {
      // Sanitizing again covers any field the entries can set outside what the config accepts
      // before it is stored.
      editable.sanitize();
      FdaConfigManager.setAndSave(editable);
      // Clearing the tracker drops every animation that started under the old settings.
      DoorAnimationTracker.clearAll();
    });

    return builder.build();
  }
}
