// Stand-in for Minecraft (can't be had here).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** What a player sees on it, one line an element (host example). */
    public String describe() {
        return "screen: " + title.getString();
    }
}
