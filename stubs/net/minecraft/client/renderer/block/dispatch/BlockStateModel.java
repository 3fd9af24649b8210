// Stand-in for Minecraft's BlockStateModel (the game can't be had here): only the members the mod and the host example call.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.util.RandomSource;

public interface BlockStateModel {
    void collectParts(RandomSource random, List<BlockStateModelPart> parts);
}
