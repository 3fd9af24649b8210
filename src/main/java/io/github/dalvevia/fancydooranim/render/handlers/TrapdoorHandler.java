/*
 * Animates a trapdoor on the client by drawing its closed model rotated about a horizontal axis.
 * detectChange records the direction of travel, the facing and the half. initRenderCache bakes the
 * closed quads into the entry once. render takes the pivot, angle sign and rotation axis from
 * facing and half through DoorAnimMath and draws the quads with that transform. Unlike the door
 * and gate handlers, it applies no camera nudge.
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
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Animates {@link TrapDoorBlock}s. The rotation axis and pivot depend on the
 * trapdoor's facing and half.
 */
@Environment(EnvType.CLIENT)
public final class TrapdoorHandler implements AnimatedBlockHandler {

    /** Baked model quads for the trapdoor in the closed state. */
    public record TrapdoorRenderCache(List<BakedQuad> quads) {}

    /** Cached direction array, used to flatten baked parts to quad lists. */
    private static final Direction[] DIRECTIONS = Direction.values();

    @Override
    public boolean matches(Block block) {
        // Uses instanceof, so subclasses of TrapDoorBlock are handled as well.
        return block instanceof TrapDoorBlock;
    }

    @Override
    public boolean isEnabled(FdaConfig config) {
        // Both the global switch and the trapdoor switch must be on.
        return config.enabled && config.trapdoorEnabled;
    }

    @Override
    public @Nullable AnimationData detectChange(BlockPos pos, BlockState oldState, BlockState newState) {
        if (!(newState.getBlock() instanceof TrapDoorBlock)) return null;

        // An old state that is not a trapdoor counts as closed, so a trapdoor that appears already
        // open animates opening.
        boolean wasOpen = oldState.getBlock() instanceof TrapDoorBlock && oldState.getValue(BlockStateProperties.OPEN);
        boolean isOpen = newState.getValue(BlockStateProperties.OPEN);
        if (wasOpen == isOpen) return null;

        // Missing properties fall back to north and bottom instead of failing in getValue.
        Direction facing = newState.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? newState.getValue(BlockStateProperties.HORIZONTAL_FACING) : Direction.NORTH;
        Half half = newState.hasProperty(BlockStateProperties.HALF)
                ? newState.getValue(BlockStateProperties.HALF) : Half.BOTTOM;
        return new TrapdoorData(isOpen, facing, half);
    }

    @Override
    public void initRenderCache(DoorAnimationTracker.Entry entry, BlockPos pos, ClientLevel world) {
        TrapdoorData d = (TrapdoorData) entry.data;
        BlockState worldState = world.getBlockState(pos);
        if (!(worldState.getBlock() instanceof TrapDoorBlock)) return;
        // Forcing closed gives the angle-zero geometry. The recorded half and facing keep the
        // model consistent with the pivot chosen in render.
        BlockState closed = worldState
                .setValue(BlockStateProperties.OPEN, false)
                .setValue(BlockStateProperties.HALF, d.half())
                .setValue(BlockStateProperties.HORIZONTAL_FACING, d.facing());
        BlockStateModel model = Minecraft.getInstance()
                .getModelManager()
                .getBlockStateModelSet()
                .get(closed);
        // A seed from the state at pos makes the model select the same parts each time.
        RandomSource random = RandomSource.create(closed.getSeed(pos));
        List<BlockStateModelPart> parts = new ArrayList<>();
        model.collectParts(random, parts);

        List<BakedQuad> quads = new ArrayList<>();
        for (BlockStateModelPart part : parts) {
            // Quads for all six faces plus the null list are collected, with no neighbour culling.
            for (Direction dir : DIRECTIONS) quads.addAll(part.getQuads(dir));
            quads.addAll(part.getQuads(null));
        }
        entry.renderCache = new TrapdoorRenderCache(quads);

    }

    @Override
    public float computeAngleDeg(AnimationData data, float easedProgress) {
        // The angle is unsigned here; render multiplies it by trapdoorAngleSign. Example: eased
        // 0.5 gives 45 degrees both when opening and when closing.
        return data.opening() ? easedProgress * 90f : (1f - easedProgress) * 90f;
    }

    @Override
    public void render(BlockPos pos, DoorAnimationTracker.Entry entry, float angleDeg,
            ClientLevel world, SubmitNodeCollector collector, PoseStack ms, Vec3 cameraPos) {
        // Stays null until initRenderCache has succeeded.
        if (entry.renderCache == null) return;
        TrapdoorData d = (TrapdoorData) entry.data;
        TrapdoorRenderCache cache = (TrapdoorRenderCache) entry.renderCache;
        BlockState worldState = world.getBlockState(pos);
        // Stops drawing once the trapdoor has been replaced.
        if (!(worldState.getBlock() instanceof TrapDoorBlock)) return;

        ms.pushPose();
        double x = pos.getX() - cameraPos.x;
        double y = pos.getY() - cameraPos.y;
        double z = pos.getZ() - cameraPos.z;
        // Places the origin at the block's minimum corner, relative to the camera.
        ms.translate(x, y, z);
        // The offset from trapdoorThicknessInset varies with the angle. It is applied horizontally
        // before the pivot, so it is not rotated.
        DoorAnimMath.Inset inset = DoorAnimMath.trapdoorThicknessInset(d.facing(), angleDeg);
        ms.translate(inset.dx, 0, inset.dz);

        DoorAnimMath.Pivot3D pivot = DoorAnimMath.trapdoorPivot(d.facing(), d.half());
        int sign = DoorAnimMath.trapdoorAngleSign(d.facing(), d.half());
        // Example: with a sign of -1, an angleDeg of 45 becomes -45 degrees about the chosen axis.
        float angle = angleDeg * sign;

        // The pivot has a y component, so the half decides the height of the hinge line the model
        // turns around.
        ms.translate(pivot.x, pivot.y, pivot.z);
        // Facing alone selects X or Z; either way the rotation axis is horizontal.
        if (DoorAnimMath.trapdoorRotatesAroundX(d.facing())) {
            ms.mulPose(Axis.XP.rotationDegrees(angle));
        } else {
            ms.mulPose(Axis.ZP.rotationDegrees(angle));
        }
        ms.translate(-pivot.x, -pivot.y, -pivot.z);

        // Light is sampled once at the trapdoor's position.
        int light = LightCoordsUtil.getLightCoords(world, pos);
        collector.submitCustomGeometry(ms, RenderTypes.cutoutMovingBlock(),
                (pose, vc) -> RenderHelper.renderQuads(vc, pose, cache.quads(), light));

        ms.popPose();
    }

    /**
     * opening is true when animating toward open; facing and half choose the pivot, the axis and
     * the sign.
     */
    public record TrapdoorData(boolean opening, Direction facing, Half half)
            implements AnimationData {}
}
