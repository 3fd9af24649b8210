// Stand-in for Minecraft (can't be had here).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Emits each side's quads at full light, ignoring cull and overlay; Minecraft hides covered faces
 * and draws null-side quads.
 */
public class ModelBlockRenderer {
    public void tesselateBlock(BlockAndTintGetter level, List<BlockStateModelPart> parts, BlockState state,
            BlockPos pos, PoseStack poseStack, VertexConsumer buffer, boolean cull, int packedOverlay) {
        QuadInstance instance = new QuadInstance();
        instance.setLightCoords(LightCoordsUtil.getLightCoords(level, pos));
        for (BlockStateModelPart part : parts) {
            for (Direction side : Direction.values()) {
                for (BakedQuad quad : part.getQuads(side)) {
                    buffer.putBakedQuad(poseStack.last(), quad, instance);
                }
            }
        }
    }
}
