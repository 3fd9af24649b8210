// Stand-in for Minecraft's FenceGateBlock (the game can't be had here): only the members the mod and the host example call.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

public class FenceGateBlock extends Block {
    public FenceGateBlock(String name) {
        super(name, HORIZONTAL_FACING, OPEN, IN_WALL);
    }
}
