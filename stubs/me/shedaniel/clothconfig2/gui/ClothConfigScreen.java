// Small working replacement for Cloth Config (can't be had here).
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Component title, Screen parent, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    /** The entry with this label, or null. */
    public AbstractConfigListEntry<?> entry(String label) {
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                if (entry.getFieldName().getString().equals(label)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /** Save: every entry hands its value on, the saving runnable runs, the parent screen returns. */
    public void save() {
        for (ConfigCategory category : categories) {
            category.getEntries().forEach(AbstractConfigListEntry::save);
        }
        savingRunnable.run();
        Minecraft.getInstance().setScreenAndShow(parent);
    }

    @Override
    public String describe() {
        StringBuilder text = new StringBuilder(super.describe());
        for (ConfigCategory category : categories) {
            text.append("\n  [").append(category.getName().getString()).append(']');
            category.getEntries().forEach(entry -> text.append("\n  ").append(entry));
        }
        return text.append("\n  [Save]").toString();
    }
}
