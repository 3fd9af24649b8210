// Small working replacement for Cloth Config (can't be had here).
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;

/** One option on the screen: its label, the value being edited and what Save hands it to. */
public final class AbstractConfigListEntry<T> {
    private final Component fieldName;
    private final Component tooltip;
    private final T defaultValue;
    private final Function<String, T> parser;
    private final UnaryOperator<T> bounds;
    private final Consumer<T> saveConsumer;
    private T value;

    AbstractConfigListEntry(Component fieldName, Component tooltip, T value, T defaultValue,
            Function<String, T> parser, UnaryOperator<T> bounds, Consumer<T> saveConsumer) {
        this.fieldName = fieldName;
        this.tooltip = tooltip;
        this.value = value;
        this.defaultValue = defaultValue;
        this.parser = parser;
        this.bounds = bounds;
        this.saveConsumer = saveConsumer;
    }

    public Component getFieldName() {
        return fieldName;
    }

    /** Sets the value as the player would on the widget; a slider stays within its bounds. */
    public void setValue(String text) {
        value = bounds.apply(parser.apply(text));
    }

    public void save() {
        saveConsumer.accept(value);
    }

    @Override
    public String toString() {
        return fieldName.getString() + ": " + value + " (default " + defaultValue + ") - " + tooltip.getString();
    }
}
