// Stand-in for Minecraft (can't be had here).
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * setValue copies into a new instance and equals is inherited, so same-valued states differ,
 * unlike Minecraft's shared instances.
 */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        check(property);
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        check(property);
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    public long getSeed(BlockPos pos) {
        // Minecraft further scrambles this mix before returning it.
        return (long) pos.getX() * 3129871L ^ (long) pos.getZ() * 116129781L ^ pos.getY();
    }

    private void check(Property<?> property) {
        if (!hasProperty(property)) {
            throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + block);
        }
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(block.toString());
        values.forEach((p, v) -> text.append(' ').append(p.getName()).append('=').append(v.toString().toLowerCase()));
        return text.toString();
    }
}
