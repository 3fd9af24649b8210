// Stand-in for Minecraft (can't be had here).
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

public class FenceGateBlock extends Block {
    public FenceGateBlock(String name) {
        super(name, HORIZONTAL_FACING, OPEN, IN_WALL);
    }
}
