// Stand-in for Minecraft (can't be had here).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Listed order fixes defaults: doors start facing north, closed, left-hinged, lower half.
 */
public final class BlockStateProperties {
    public static final Property<Boolean> OPEN = new Property<>("open", false, true);
    public static final Property<Boolean> IN_WALL = new Property<>("in_wall", false, true);
    public static final Property<Direction> HORIZONTAL_FACING =
            new Property<>("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final Property<Half> HALF = new Property<>("half", Half.BOTTOM, Half.TOP);
    public static final Property<DoubleBlockHalf> DOUBLE_BLOCK_HALF =
            new Property<>("half", DoubleBlockHalf.LOWER, DoubleBlockHalf.UPPER);
    public static final Property<DoorHingeSide> DOOR_HINGE =
            new Property<>("hinge", DoorHingeSide.LEFT, DoorHingeSide.RIGHT);

    private BlockStateProperties() {}
}
