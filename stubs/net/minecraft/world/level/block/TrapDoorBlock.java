// Stand-in for Minecraft (can't be had here).
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(String name) {
        super(name, HORIZONTAL_FACING, OPEN, HALF);
    }
}
