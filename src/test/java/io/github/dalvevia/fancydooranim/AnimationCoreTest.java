/*
 * Checks the door and trapdoor geometry and the tracker's timing against a clock the test sets by
 * hand. carry starts an animation through the tracker, collects each pose the handler submits, and
 * carries the corners of a vanilla panel through them, so the result can be compared with
 * vanilla's closed shape at progress 0 and its open shape at progress 1. The tests share the
 * static NOW clock and the tracker's static entry map, and carry clears the map after each use so
 * later checks start empty.
 */
package io.github.dalvevia.fancydooranim;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.dalvevia.fancydooranim.config.FdaConfig;
import io.github.dalvevia.fancydooranim.config.FdaConfigManager;
import io.github.dalvevia.fancydooranim.render.AnimatedBlockHandler;
import io.github.dalvevia.fancydooranim.render.AnimationData;
import io.github.dalvevia.fancydooranim.render.handlers.DoorHandler;
import io.github.dalvevia.fancydooranim.render.handlers.TrapdoorHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Util;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The handlers' geometry through DoorAnimMath, and the tracker's timing rules. */
class AnimationCoreTest {
    /**
     * Must match the panel thickness in DoorAnimMath, since every expected box below is built from
     * it.
     */
    private static final float T = 3f / 16f;
    /**
     * The four horizontal facings; each geometry test runs over all of them.
     */
    private static final List<Direction> FACINGS = List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
    /**
     * With these coordinates, a pose that dropped or doubled the block's world offset would miss
     * the block-local boxes expected.
     */
    private static final BlockPos POS = new BlockPos(3, 10, -2);
    /**
     * A one-element array lets the clock lambda read values the tests write later, since a
     * captured local must be effectively final.
     */
    private static final long[] NOW = {0};

    static {
        // Points the host clock at NOW[0], so a test moves time by writing NOW[0] rather than
        // waiting.
        Util.timeSource = () -> NOW[0];
    }

    /** Vanilla's T-thick panel against the given side of the block: {minX, minY, minZ, maxX, maxY, maxZ}. */
    private static float[] panel(Direction side) {
        // Starts from the full block; exactly one bound is then pulled in on the side's axis.
        float[] box = {0, 0, 0, 1, 1, 1};
        // Axis index 0, 1 or 2, picked by which component of the side's unit vector is nonzero.
        int axis = side.getUnitVec3f().x() != 0 ? 0 : side.getUnitVec3f().y() != 0 ? 1 : 2;
        // Positive side (EAST, UP, SOUTH): the min on that axis rises to 1 - T. Example: EAST
        // gives {1 - T, 0, 0, 1, 1, 1}.
        if (side.getUnitVec3f().get(axis) > 0) {
            box[axis] = 1 - T;
        } else {
            // Negative side: axis + 3 indexes the max, lowered to T. Example: NORTH gives {0, 0,
            // 0, 1, 1, T}.
            box[axis + 3] = T;
        }
        return box;
    }

    /**
     * Starts the toggle from closed to open through the tracker, renders it at the angle for the eased
     * progress, and carries the closed panel's corners through each submitted pose (block-local).
     */
    private static List<float[]> carry(AnimatedBlockHandler handler, BlockState closed, float progress, float[] panel) {
        // The open state the toggle goes to.
        BlockState open = closed.setValue(BlockStateProperties.OPEN, true);
        // Puts the open state into the level, which put hands to initRenderCache and render reads
        // from.
        Minecraft.getInstance().level.setBlock(POS, open, 3);
        // Closed to open, so the data describes an opening.
        AnimationData data = handler.detectChange(POS, closed, open);
        // The entry starts at the current NOW[0]. The clock is not moved before forEachActive, so
        // its elapsed time is 0 and it is still handed on.
        DoorAnimationTracker.put(POS, handler, data);
        // The camera sits 5 blocks above the block's centre; the render poses come out relative to
        // it.
        Vec3 camera = new Vec3(POS.getX() + 0.5, POS.getY() + 5, POS.getZ() + 0.5);
        List<Matrix4f> poses = new ArrayList<>();
        // The angle comes straight from the handler at the given progress rather than from the
        // tracker's eased clock, so progress 0 and 1 give the two end angles. Each submitted pose
        // is copied, since the PoseStack's top matrix keeps changing.
        DoorAnimationTracker.forEachActive((pos, entry) -> handler.render(pos, entry, handler.computeAngleDeg(data, progress),
                Minecraft.getInstance().level, (ms, type, renderer) -> poses.add(new Matrix4f(ms.last().pose())),
                new PoseStack(), camera));
        // Empties the tracker so the next call in a loop starts without a leftover entry.
        DoorAnimationTracker.clearAll();
        List<float[]> boxes = new ArrayList<>();
        // Pose i is taken as the block i above POS: index 1 is a door's upper half.
        for (int half = 0; half < poses.size(); half++) {
            // Infinite starting bounds, so the first corner sets both min and max.
            Vector3f min = new Vector3f(Float.POSITIVE_INFINITY);
            Vector3f max = new Vector3f(Float.NEGATIVE_INFINITY);
            // Each of the 8 corners takes min or max per axis from one bit: bit 0 for x, bit 1 for
            // y, bit 2 for z. Example: corner 5 (binary 101) is (maxX, minY, maxZ).
            for (int corner = 0; corner < 8; corner++) {
                Vector3f p = poses.get(half).transformPosition(new Vector3f(panel[(corner & 1) * 3],
                        panel[1 + (corner >> 1 & 1) * 3], panel[2 + (corner >> 2) * 3]));
                // Adding camera minus block position turns the camera-relative result into
                // block-local units. Subtracting half moves the upper half back onto the same 0..1
                // cube.
                p.add((float) (camera.x - POS.getX()), (float) (camera.y - POS.getY() - half), (float) (camera.z - POS.getZ()));
                min.min(p);
                max.max(p);
            }
            // The axis-aligned bounds of the carried corners. At 0 and 90 degrees the turned panel
            // is itself axis-aligned, so these equal its box.
            boxes.add(new float[] {min.x, min.y, min.z, max.x, max.y, max.z});
        }
        return boxes;
    }

    @Test
    void doorClosedPanelLandsOnVanillaClosedAndOpenShapes() {
        for (Direction facing : FACINGS) {
            for (DoorHingeSide hinge : DoorHingeSide.values()) {
                // A door in every facing and hinge combination.
                BlockState closed = new DoorBlock("door").defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, facing).setValue(BlockStateProperties.DOOR_HINGE, hinge);
                // Vanilla's open door panel lies against the hinge side: counter-clockwise of the
                // facing for LEFT, clockwise for RIGHT.
                Direction openSide = hinge == DoorHingeSide.LEFT ? facing.getCounterClockWise() : facing.getClockWise();
                // The closed panel lies against the side opposite the facing.
                float[] closedPanel = panel(facing.getOpposite());
                for (float progress : new float[] {0, 1}) {
                    List<float[]> boxes = carry(new DoorHandler(), closed, progress, closedPanel);
                    // One pose per door half.
                    assertEquals(2, boxes.size());
                    for (float[] box : boxes) {
                        // Both halves must land on the same block-local panel, within 1e-5.
                        assertArrayEquals(panel(progress == 0 ? facing.getOpposite() : openSide), box, 1e-5f,
                                facing + " " + hinge + " at " + progress);
                    }
                }
            }
        }
    }

    @Test
    void trapdoorClosedSlabLandsOnVanillaClosedAndOpenShapes() {
        for (Direction facing : FACINGS) {
            for (Half half : Half.values()) {
                // A trapdoor in every facing and half.
                BlockState closed = new TrapDoorBlock("trapdoor").defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, facing).setValue(BlockStateProperties.HALF, half);
                // A closed trapdoor is a slab on the floor of the block for BOTTOM and under its
                // top for TOP.
                float[] closedSlab = panel(half == Half.BOTTOM ? Direction.DOWN : Direction.UP);
                for (float progress : new float[] {0, 1}) {
                    List<float[]> boxes = carry(new TrapdoorHandler(), closed, progress, closedSlab);
                    // A trapdoor submits a single pose.
                    assertEquals(1, boxes.size());
                    // At progress 1 the slab must stand as vanilla's open panel, against the side
                    // opposite the facing.
                    assertArrayEquals(progress == 0 ? closedSlab : panel(facing.getOpposite()), boxes.get(0), 1e-5f,
                            facing + " " + half + " at " + progress);
                }
            }
        }
    }

    @Test
    void trackerTimesHidesRevealsAndDropsEntries() {
        // Saves the default config, so duration is 240 ms and the reveal point falls at 215 ms
        // after the start.
        FdaConfigManager.setAndSave(new FdaConfig());
        DoorHandler handler = new DoorHandler();
        AnimationData data = new DoorHandler.DoorData(true, Direction.NORTH, DoorHingeSide.LEFT);
        // The entry starts at time 1000, so the times below are 0, 120, 215 and 240 ms into the
        // animation.
        NOW[0] = 1000;
        DoorAnimationTracker.put(POS, handler, data);
        // Elapsed 0 gives eased progress 0 and angle 0.
        assertEquals(0f, DoorAnimationTracker.computeAngleDeg(POS), 1e-3f);
        // The entry is keyed at POS but also hides the block above it, the door's upper half.
        assertTrue(DoorAnimationTracker.isHidden(POS.above()));
        NOW[0] = 1120;
        // 120 of 240 ms is progress 0.5. The ease maps 0.5 to 0.5, and the handler turns that into
        // 45 degrees.
        assertEquals(45f, DoorAnimationTracker.computeAngleDeg(POS), 1e-3f);
        // The reveal point, durationMs - revealLeadMs: shown again, still drawn.
        NOW[0] = 1215;
        // Elapsed 215 is not below 240 - 25, so the block is no longer hidden.
        assertFalse(DoorAnimationTracker.isHidden(POS));
        int[] active = {0};
        DoorAnimationTracker.forEachActive((pos, entry) -> active[0]++);
        // Still before 240 ms, so the entry is handed on once.
        assertEquals(1, active[0]);
        NOW[0] = 1240;
        // At 240 ms computeAngleDeg gives null.
        assertNull(DoorAnimationTracker.computeAngleDeg(POS));
        DoorAnimationTracker.forEachActive((pos, entry) -> active[0]++);
        // forEachActive drops the entry at 240 ms without calling the action, so the count stays
        // at 1.
        assertEquals(1, active[0]);

        // A changed block at a covered position drops the entry unless it still belongs to the handler.
        DoorAnimationTracker.put(POS, handler, data);
        // The entry's own handler is passed, so it is kept even though POS.above is one of its
        // hidden positions.
        DoorAnimationTracker.invalidateIfStale(POS.above(), handler);
        assertTrue(DoorAnimationTracker.isHidden(POS));
        // A different handler claims a position the entry hides, so the entry is dropped.
        DoorAnimationTracker.invalidateIfStale(POS.above(), new TrapdoorHandler());
        assertFalse(DoorAnimationTracker.isHidden(POS));
        DoorAnimationTracker.put(POS, handler, data);
        DoorAnimationTracker.clearAll();
        // clearAll has emptied the map, so no angle is left for POS.
        assertNull(DoorAnimationTracker.computeAngleDeg(POS));
    }
}
