// Stand-in for Minecraft (can't be had here).
package net.minecraft.world.level;

import net.minecraft.core.Direction;

/** Vanilla's daylight face shades. */
public final class CardinalLighting {
    public float byFace(Direction face) {
        return switch (face) {
            case DOWN -> 0.5f;
            case UP -> 1.0f;
            case NORTH, SOUTH -> 0.8f;
            case WEST, EAST -> 0.6f;
        };
    }
}
