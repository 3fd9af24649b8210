/*
 * Animates a fence gate on the client by splitting its closed model into two panels that swing in
 * opposite directions. detectChange records the direction of travel, the facing and the in-wall
 * flag. initRenderCache bakes the closed model once and sorts each quad into a left or right list
 * by its average coordinate across the gate's width. render then draws each list rotated about its
 * own pivot with opposite-signed angles, sharing one camera offset, nudge and light value.
 * initRenderCache and render each derive the split axis from facing, and the two must stay in
 * agreement.
 */
package io.github.dalvevia.fancydooranim.render.handlers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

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
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Animates {@link FenceGateBlock}s. The gate's closed model is split into two
 * halves, each swinging in the opposite direction around a pivot near its outer edge.
 */
@Environment(EnvType.CLIENT)
public final class FenceGateHandler implements AnimatedBlockHandler {

    /** The closed gate's quads split into the two animated panel halves. */
    public record FenceGateRenderCache(List<BakedQuad> leftQuads, List<BakedQuad> rightQuads) {}

    /** Cached direction array, used to flatten baked parts to quad lists. */
    private static final Direction[] DIRECTIONS = Direction.values();

    /** Distance the moving panels are nudged toward the camera to avoid z-fighting. */
    private static final double EPS = 0.0005;

    /** Pivot offsets of the two panels along the split axis. */
    private static final double PIVOT_LEFT = 0.0625;
    /**
     * The pivots sit at 0.0625 and 0.9375, mirror images across the block centre (0.0625 + 0.9375
     * = 1), so each panel turns near its own outer end.
     */
    private static final double PIVOT_RIGHT = 0.9375;

    @Override
    public boolean matches(Block block) {
        // Uses instanceof, so subclasses of FenceGateBlock are handled as well.
        return block instanceof FenceGateBlock;
    }

    @Override
    public boolean isEnabled(FdaConfig config) {
        // Both the global switch and the fence gate switch must be on.
        return config.enabled && config.fenceGateEnabled;
    }

    @Override
    public @Nullable AnimationData detectChange(BlockPos pos, BlockState oldState, BlockState newState) {
        if (!(newState.getBlock() instanceof FenceGateBlock)) return null;

        // An old state that is not a gate counts as closed, so a gate that appears already open
        // animates opening.
        boolean wasOpen = oldState.getBlock() instanceof FenceGateBlock && oldState.getValue(BlockStateProperties.OPEN);
        boolean isOpen = newState.getValue(BlockStateProperties.OPEN);
        if (wasOpen == isOpen) return null;

        // Facing and IN_WALL are read with getValue, which requires the state to have both
        // properties. inWall is stored so the cached model uses the matching variant.
        return new FenceGateData(isOpen,
                newState.getValue(BlockStateProperties.HORIZONTAL_FACING),
                newState.getValue(BlockStateProperties.IN_WALL));
    }

    @Override
    public void initRenderCache(DoorAnimationTracker.Entry entry, BlockPos pos, ClientLevel world) {
        FenceGateData d = (FenceGateData) entry.data;
        BlockState worldState = world.getBlockState(pos);
        // If the gate is gone, renderCache stays unset and render draws nothing.
        if (!(worldState.getBlock() instanceof FenceGateBlock)) return;

        // Forcing closed gives the flat geometry that both panels start from at angle zero.
        BlockState closed = worldState
                .setValue(BlockStateProperties.OPEN, false)
                .setValue(BlockStateProperties.HORIZONTAL_FACING, d.facing())
                .setValue(BlockStateProperties.IN_WALL, d.inWall());
        BlockStateModel model = Minecraft.getInstance()
                .getModelManager()
                .getBlockStateModelSet()
                .get(closed);
        // A seed from the state at pos makes the model select the same parts each time.
        RandomSource random = RandomSource.create(closed.getSeed(pos));
        List<BlockStateModelPart> parts = new ArrayList<>();
        model.collectParts(random, parts);

        // split across the gate's width axis
        boolean splitOnX = d.facing() == Direction.NORTH || d.facing() == Direction.SOUTH;
        List<BakedQuad> left = new ArrayList<>();
        List<BakedQuad> right = new ArrayList<>();
        for (BlockStateModelPart part : parts) {
            // Each face list and the null list are all sorted. A quad that straddles the centre
            // goes whole to the side where its average lies.
            for (Direction dir : DIRECTIONS) splitQuads(left, right, part.getQuads(dir), splitOnX);
            splitQuads(left, right, part.getQuads(null), splitOnX);
        }
        entry.renderCache = new FenceGateRenderCache(left, right);
    }

    @Override
    public float computeAngleDeg(AnimationData data, float easedProgress) {
        // The angle is unsigned here and render applies a sign per panel. Example: eased 0.4 gives
        // 36 degrees while opening and 54 while closing.
        return data.opening() ? easedProgress * 90f : (1f - easedProgress) * 90f;
    }

    @Override
    public void render(BlockPos pos, DoorAnimationTracker.Entry entry, float angleDeg,
            ClientLevel world, SubmitNodeCollector collector, PoseStack ms, Vec3 cameraPos) {
        // Stays null until initRenderCache has succeeded.
        if (entry.renderCache == null) return;
        FenceGateData d = (FenceGateData) entry.data;
        FenceGateRenderCache cache = (FenceGateRenderCache) entry.renderCache;
        BlockState worldState = world.getBlockState(pos);
        if (!(worldState.getBlock() instanceof FenceGateBlock)) return;

        // This must match the axis used when splitting in initRenderCache, or the quads would
        // pivot about the wrong ends.
        boolean splitOnX = d.facing() == Direction.NORTH || d.facing() == Direction.SOUTH;
        int light = LightCoordsUtil.getLightCoords(world, pos);
        double rx = pos.getX() - cameraPos.x;
        double ry = pos.getY() - cameraPos.y;
        double rz = pos.getZ() - cameraPos.z;

        // nudge the panels slightly from the block center toward the camera to avoid z-fighting
        double dxCam = cameraPos.x - (pos.getX() + 0.5);
        double dzCam = cameraPos.z - (pos.getZ() + 0.5);
        double len = Math.sqrt(dxCam * dxCam + dzCam * dzCam);
        double ex = len > 1e-6 ? (dxCam / len) * EPS : 0.0;
        // The nudge is skipped when the camera is on the block's vertical centre line, which
        // avoids dividing by zero.
        double ez = len > 1e-6 ? (dzCam / len) * EPS : 0.0;

        // the two panels rotate in opposite directions; the sign depends on facing
        int sign = (d.facing() == Direction.NORTH || d.facing() == Direction.EAST) ? 1 : -1;

        // Example: facing south gives sign -1, so at angleDeg 30 the left panel turns -30 degrees
        // and the right panel +30.
        renderPanel(ms, collector, cache.leftQuads(), angleDeg * sign, splitOnX,
                true, rx, ry, rz, ex, ez, light);
        renderPanel(ms, collector, cache.rightQuads(), -angleDeg * sign, splitOnX,
                false, rx, ry, rz, ex, ez, light);
    }

    /**
     * leftPanel selects the left panel's pivot. Translate, rotate, translate back turns the panel
     * about that pivot in block-local units. The camera offset and nudge come precomputed from the
     * caller and are shared by both panels.
     */
    private static void renderPanel(PoseStack ms, SubmitNodeCollector collector,
            List<BakedQuad> quads, float angleDeg, boolean splitOnX, boolean leftPanel,
            double rx, double ry, double rz, double ex, double ez, int light) {
        // Push and pop keep this panel's transforms from reaching the other panel or the caller.
        ms.pushPose();
        ms.translate(rx + ex, ry, rz + ez);
        double pivotX;
        double pivotZ;
        if (splitOnX) {
            pivotX = leftPanel ? PIVOT_LEFT : PIVOT_RIGHT;
            pivotZ = 0.5;
        } else {
            pivotX = 0.5;
            pivotZ = leftPanel ? PIVOT_LEFT : PIVOT_RIGHT;
        }
        ms.translate(pivotX, 0, pivotZ);
        // Together with the two translations, this rotates the panel about the vertical line
        // through its pivot.
        ms.mulPose(Axis.YP.rotationDegrees(angleDeg));
        ms.translate(-pivotX, 0, -pivotZ);

        // The lambda captures this panel's quad list and the light value that both panels share.
        collector.submitCustomGeometry(ms, RenderTypes.cutoutMovingBlock(),
                (pose, vc) -> RenderHelper.renderQuads(vc, pose, quads, light));

        ms.popPose();
    }

    /** Routes each quad to the left/right output by its average position on the split axis. */
    private static void splitQuads(List<BakedQuad> leftOut, List<BakedQuad> rightOut,
            List<BakedQuad> source, boolean splitOnX) {
        for (BakedQuad quad : source) {
            float avg;
            if (splitOnX) {
                avg = (quad.position0().x() + quad.position1().x()
                        + quad.position2().x() + quad.position3().x()) / 4f;
            } else {
                avg = (quad.position0().z() + quad.position1().z()
                        + quad.position2().z() + quad.position3().z()) / 4f;
            }
            // Coordinates are block-local model positions. Example: x values 0, 0.125, 0.125 and 0
            // average 0.0625 and go left; an average of exactly 0.5 goes right.
            if (avg < 0.5f) leftOut.add(quad);
            else rightOut.add(quad);
        }
    }

    /**
     * opening is true when animating toward open; facing and inWall rebuild the closed model.
     */
    public record FenceGateData(boolean opening, Direction facing, boolean inWall)
            implements AnimationData {}
}
