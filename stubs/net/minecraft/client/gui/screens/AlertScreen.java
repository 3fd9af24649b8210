// Stand-in for Minecraft (can't be had here).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** A message with one button, which runs the callback. */
public class AlertScreen extends Screen {
    private final Runnable callback;
    private final Component message;

    public AlertScreen(Runnable callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    public void pressButton() {
        callback.run();
    }

    @Override
    public String describe() {
        return super.describe() + "\n  " + message.getString() + "\n  [button]";
    }
}
