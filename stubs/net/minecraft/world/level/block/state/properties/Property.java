// Stand-in for Minecraft (can't be had here).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    /** The first value is the default. */
    @SafeVarargs
    public Property(String name, T... values) {
        this.name = name;
        this.values = List.of(values);
    }

    public String getName() {
        return name;
    }

    public List<T> getPossibleValues() {
        return values;
    }
}
