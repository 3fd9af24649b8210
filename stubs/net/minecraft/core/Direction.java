// Stand-in for Minecraft (can't be had here).
package net.minecraft.core;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Six faces with unit vectors; counter-clockwise takes clockwise's opposite, NORTH going EAST then
 * WEST; UP and DOWN throw.
 */
public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final Vector3fc unit;

    Direction(int x, int y, int z) {
        this.unit = new Vector3f(x, y, z);
    }

    public Vector3fc getUnitVec3f() {
        return unit;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Clockwise seen from above: NORTH, EAST, SOUTH, WEST. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }
}
