// Stand-in for Minecraft (can't be had here).
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

public class DoorBlock extends Block {
    public DoorBlock(String name) {
        super(name, HORIZONTAL_FACING, OPEN, DOOR_HINGE, DOUBLE_BLOCK_HALF);
    }
}
