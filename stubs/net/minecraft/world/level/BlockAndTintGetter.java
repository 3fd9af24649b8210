// Stand-in for Minecraft's BlockAndTintGetter (the game can't be had here): only the members the mod and the host example call.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockAndTintGetter {
    BlockState getBlockState(BlockPos pos);
}
