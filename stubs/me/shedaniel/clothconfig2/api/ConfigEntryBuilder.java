// Small working replacement for Cloth Config (can't be had here).
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;

public final class ConfigEntryBuilder {
    ConfigEntryBuilder() {}

    public FieldBuilder<Boolean> startBooleanToggle(Component fieldName, boolean value) {
        return new FieldBuilder<>(fieldName, value, ConfigEntryBuilder::parseBoolean, UnaryOperator.identity());
    }

    /** A slider keeps its value within min..max. */
    public FieldBuilder<Integer> startIntSlider(Component fieldName, int value, int min, int max) {
        return new FieldBuilder<>(fieldName, value, Integer::valueOf, v -> Math.max(min, Math.min(max, v)));
    }

    private static Boolean parseBoolean(String text) {
        if (!text.equals("true") && !text.equals("false")) {
            throw new IllegalArgumentException("not true or false: " + text);
        }
        return Boolean.valueOf(text);
    }

    public static final class FieldBuilder<T> {
        private final Component fieldName;
        private final T value;
        private final Function<String, T> parser;
        private final UnaryOperator<T> bounds;
        private T defaultValue;
        private Component tooltip = Component.literal("");
        private Consumer<T> saveConsumer = v -> {};

        FieldBuilder(Component fieldName, T value, Function<String, T> parser, UnaryOperator<T> bounds) {
            this.fieldName = fieldName;
            this.value = value;
            this.parser = parser;
            this.bounds = bounds;
        }

        public FieldBuilder<T> setDefaultValue(T defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public FieldBuilder<T> setTooltip(Component tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
            this.saveConsumer = saveConsumer;
            return this;
        }

        /**
         * Cloth Config builds a screen widget here; this build returns a plain holder whose value
         * setValue replaces from text, clamped again by the same bounds.
         */
        public AbstractConfigListEntry<T> build() {
            return new AbstractConfigListEntry<>(fieldName, tooltip, bounds.apply(value), defaultValue, parser,
                    bounds, saveConsumer);
        }
    }
}
