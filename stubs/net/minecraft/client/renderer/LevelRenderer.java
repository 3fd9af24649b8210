// Stand-in for Minecraft (can't be had here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Keeps the vanilla block mesh as the set of positions it draws, rebuilt where marked dirty. */
public class LevelRenderer {
    private ClientLevel level;
    private final ModelBlockRenderer blockRenderer = new ModelBlockRenderer();
    private final Set<BlockPos> dirty = new LinkedHashSet<>();
    private final Set<BlockPos> meshed = new LinkedHashSet<>();

    public void setLevel(ClientLevel level) {
        this.level = level;
    }

    public void setBlocksDirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    dirty.add(new BlockPos(x, y, z));
                }
            }
        }
    }

    /** One frame: rebuilds the dirty positions, then submits what is drawn beside the blocks. */
    public void renderLevel(SubmitNodeCollector collector) {
        for (BlockPos pos : dirty) {
            meshed.remove(pos);
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() == Blocks.AIR) {
                continue;
            }
            List<BlockStateModelPart> parts = new ArrayList<>();
            Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(state)
                    .collectParts(RandomSource.create(state.getSeed(pos)), parts);
            blockRenderer.tesselateBlock(level, parts, state, pos, new PoseStack(),
                    (pose, quad, instance) -> meshed.add(pos), true, 0);
        }
        dirty.clear();
        submitBlockEntities(new PoseStack(), new LevelRenderState(), collector);
    }

    /** The positions whose blocks are in the vanilla mesh. */
    public Set<BlockPos> meshedPositions() {
        return meshed;
    }

    private void submitBlockEntities(PoseStack poseStack, LevelRenderState state, SubmitNodeCollector collector) {
        // The stand-in world has no block entities.
    }
}
