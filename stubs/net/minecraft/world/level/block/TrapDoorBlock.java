// Stand-in for Minecraft's TrapDoorBlock (the game can't be had here): only the members the mod and the host example call.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(String name) {
        super(name, HORIZONTAL_FACING, OPEN, HALF);
    }
}
