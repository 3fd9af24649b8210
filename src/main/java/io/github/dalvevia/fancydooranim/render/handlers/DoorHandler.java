/*
 * Animates a door opening or closing on the client by drawing the closed model of both halves
 * rotated about the hinge. detectChange reacts only to the lower half and records the direction of
 * travel plus facing and hinge. initRenderCache then bakes the closed quads of both halves once
 * into the tracker entry. Each frame, computeAngleDeg turns eased progress into a signed angle,
 * and render draws both halves with that one angle, each at its own block position and with its
 * own light.
 */
package io.github.dalvevia.fancydooranim.render.handlers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import io.github.dalvevia.fancydooranim.DoorAnimMath;
import io.github.dalvevia.fancydooranim.DoorAnimationTracker;
import io.github.dalvevia.fancydooranim.config.FdaConfig;
import io.github.dalvevia.fancydooranim.render.AnimatedBlockHandler;
import io.github.dalvevia.fancydooranim.render.AnimationData;
import io.github.dalvevia.fancydooranim.render.RenderHelper;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Animates {@link DoorBlock}s, rotating both door halves around the hinge. */
@Environment(EnvType.CLIENT)
public final class DoorHandler implements AnimatedBlockHandler {

    /** Baked model quads for both door halves in the closed state. */
    public record DoorRenderCache(List<BakedQuad> lowerQuads, List<BakedQuad> upperQuads) {}

    /** Cached direction array, used to flatten baked parts to quad lists. */
    private static final Direction[] DIRECTIONS = Direction.values();

    /** Distance the moving door is nudged toward the camera to avoid z-fighting. */
    private static final double EPS = 0.0005;

    @Override
    public boolean matches(Block block) {
        // Uses instanceof, so subclasses of DoorBlock are handled as well.
        return block instanceof DoorBlock;
    }

    @Override
    public boolean isEnabled(FdaConfig config) {
        // Both the global switch and the door switch must be on.
        return config.enabled && config.doorEnabled;
    }

    @Override
    public @Nullable AnimationData detectChange(BlockPos pos, BlockState oldState, BlockState newState) {
        if (!(newState.getBlock() instanceof DoorBlock)) return null;

        // An old state that is not a door counts as closed. A door that appears already open
        // therefore starts an opening animation, while one that appears closed gives false ==
        // false and no animation.
        boolean wasOpen = oldState.getBlock() instanceof DoorBlock && oldState.getValue(BlockStateProperties.OPEN);
        boolean isOpen = newState.getValue(BlockStateProperties.OPEN);
        // Only a change of the open flag animates; any other property change leaves both values
        // equal and returns null.
        if (wasOpen == isOpen) return null;

        if (newState.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                && newState.hasProperty(BlockStateProperties.DOOR_HINGE)
                && newState.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {

            DoubleBlockHalf half = newState.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF);

            // Both halves flip OPEN together, so only the lower half starts an entry. The upper
            // half returns null and is drawn by the lower half's entry through pos.above().
            if (half != DoubleBlockHalf.LOWER) return null;

            return new DoorData(isOpen,
                    newState.getValue(BlockStateProperties.HORIZONTAL_FACING),
                    newState.getValue(BlockStateProperties.DOOR_HINGE));

        }
        // A DoorBlock state lacking any of the three properties still animates, using north facing
        // and left hinge for the pivot and sign.
        return new DoorData(isOpen, Direction.NORTH, DoorHingeSide.LEFT);

    }

    @Override
    public void initRenderCache(DoorAnimationTracker.Entry entry, BlockPos pos, ClientLevel world) {
        // The cast holds because this handler's detectChange created the entry's data.
        DoorData d = (DoorData) entry.data;
        BlockState worldState = world.getBlockState(pos);
        // If the door is gone, renderCache stays unset and render later draws nothing for this
        // entry.
        if (!(worldState.getBlock() instanceof DoorBlock)) return;
        // Forcing OPEN to false gives the closed geometry that the rotation starts from at angle
        // zero. Hinge and facing come from the recorded data, so the model matches the pivot math.
        BlockState lower = worldState
                .setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER)
                .setValue(BlockStateProperties.OPEN, false)
                .setValue(BlockStateProperties.DOOR_HINGE, d.hinge())
                .setValue(BlockStateProperties.HORIZONTAL_FACING, d.facing());
        // Only the half differs, so both halves share facing and hinge.
        BlockState upper = lower.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER);
        entry.renderCache = new DoorRenderCache(collectQuads(pos, lower), collectQuads(pos.above(), upper));
    }

    @Override
    public float computeAngleDeg(AnimationData data, float easedProgress) {
        DoorData d = (DoorData) data;
        // Example: with sign -1 and eased progress 0.25, opening gives 0.25 * -90 = -22.5 degrees,
        // and closing gives (1 - 0.25) * -90 = -67.5. Closing therefore runs from the full open
        // angle back to zero.
        int sign = DoorAnimMath.angleSign(d.facing(), d.hinge());
        float target = 90f * sign;
        return d.opening() ? easedProgress * target : (1f - easedProgress) * target;
    }

    @Override
    public void render(BlockPos pos, DoorAnimationTracker.Entry entry, float angleDeg,
            ClientLevel world, SubmitNodeCollector collector, PoseStack ms, Vec3 cameraPos) {
        // Stays null until initRenderCache has succeeded.
        if (entry.renderCache == null) return;
        DoorData d = (DoorData) entry.data;
        DoorRenderCache cache = (DoorRenderCache) entry.renderCache;
        BlockState worldState = world.getBlockState(pos);
        // Stops drawing once the door has been replaced, even if the entry still exists.
        if (!(worldState.getBlock() instanceof DoorBlock)) return;
        renderHalf(world, collector, ms, cameraPos, pos, cache.lowerQuads(), angleDeg, d);
        // The upper half takes the same angle as the lower one; pos.above() sets both its
        // placement and its light sample.
        renderHalf(world, collector, ms, cameraPos, pos.above(), cache.upperQuads(), angleDeg, d);
    }

    @Override
    public List<BlockPos> getHiddenPositions(BlockPos entryPos) {
        // Both halves are hidden, so only the animated copy shows.
        return List.of(entryPos, entryPos.above());
    }

    @Override
    public List<BlockPos> getRerenderPositions(BlockPos entryPos) {
        // Returns the same two positions, so the upper block is covered as well as the entry's own
        // block.
        return List.of(entryPos, entryPos.above());
    }

    private static void renderHalf(ClientLevel world, SubmitNodeCollector collector,
            PoseStack ms, Vec3 cam, BlockPos pos, List<BakedQuad> quads,
            float angleDeg, DoorData d) {
        ms.pushPose();

        // Places the origin at the block's minimum corner, relative to the camera.
        double x = pos.getX() - cam.x;
        double y = pos.getY() - cam.y;
        double z = pos.getZ() - cam.z;

        // nudge the door slightly from the block center toward the camera to avoid z-fighting
        double dxCam = cam.x - (pos.getX() + 0.5);
        double dzCam = cam.z - (pos.getZ() + 0.5);
        // Horizontal distance from the camera to the block's vertical centre line. Example: for a
        // block at x 10, z 10 and a camera at x 10.5, z 13.5, dxCam is 0 and dzCam is 3, so len is
        // 3, ex is 0 and ez is 0.0005.
        double len = Math.sqrt(dxCam * dxCam + dzCam * dzCam);
        // When the camera is on the centre line, len is near zero, so the nudge is skipped instead
        // of dividing by zero.
        double ex = len > 1e-6 ? (dxCam / len) * EPS : 0.0;
        double ez = len > 1e-6 ? (dzCam / len) * EPS : 0.0;

        ms.translate(x + ex, y, z + ez);

        // The offset from lateralInsetTowardHinge depends on the current angle. It is applied
        // before the pivot rotation, so it shifts the door without being rotated itself.
        DoorAnimMath.Inset inset = DoorAnimMath.lateralInsetTowardHinge(d.facing(), d.hinge(), angleDeg);
        ms.translate(inset.dx, 0, inset.dz);
        DoorAnimMath.Pivot pivot = DoorAnimMath.hingePivot(d.facing(), d.hinge());
        // Translating to the pivot, rotating about Y and translating back turns the model around
        // the vertical line through the pivot instead of around the block corner.
        ms.translate(pivot.x, 0, pivot.z);

        ms.mulPose(Axis.YP.rotationDegrees(angleDeg));

        ms.translate(-pivot.x, 0, -pivot.z);

        // Light is sampled at this half's own position.
        int light = LightCoordsUtil.getLightCoords(world, pos);
        collector.submitCustomGeometry(ms, RenderTypes.cutoutMovingBlock(),
                (pose, vc) -> RenderHelper.renderQuads(vc, pose, quads, light));

        ms.popPose();
    }

    /**
     * Gathers the quads for all six face directions plus the null list, with no neighbour culling,
     * so faces that adjacent blocks would hide are kept. The random source is seeded from the
     * state's seed at pos, so the same state and position always select the same model parts.
     */
    private static List<BakedQuad> collectQuads(BlockPos pos, BlockState state) {
        BlockStateModel model = Minecraft.getInstance()
                .getModelManager()
                .getBlockStateModelSet()
                .get(state);
        RandomSource random = RandomSource.create(state.getSeed(pos));
        List<BlockStateModelPart> parts = new ArrayList<>();
        model.collectParts(random, parts);

        List<BakedQuad> quads = new ArrayList<>();
        for (BlockStateModelPart part : parts) {
            for (Direction dir : DIRECTIONS) {
                quads.addAll(part.getQuads(dir));
            }
            quads.addAll(part.getQuads(null));
        }
        return quads;
    }

    /**
     * opening is true when animating toward open; facing and hinge come from the lower half or
     * from the fallback.
     */
    public record DoorData(boolean opening, Direction facing, DoorHingeSide hinge)
            implements AnimationData {}
}
