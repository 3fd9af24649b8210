package io.github.dalvevia.fancydooranim;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.Half;

import org.joml.Vector3fc;

/**
 * Pivots, insets, signs and easing for the animated door and trapdoor models, in block-local
 * units. At the full angle, pivot and inset carry the closed model exactly onto vanilla's open
 * model; at angle 0 the closed model stays in place.
 */
public final class DoorAnimMath {

    /** Thickness of vanilla's door and trapdoor panels (3/16). */
    private static final float T = 3f / 16f;

    private DoorAnimMath() {}

    public static final class Pivot {
        public final double x;
        public final double z;

        Pivot(double x, double z) {
            this.x = x;
            this.z = z;
        }
    }

    public static final class Pivot3D {
        public final double x;
        public final double y;
        public final double z;

        Pivot3D(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    public static final class Inset {
        public final double dx;
        public final double dz;

        Inset(double dx, double dz) {
            this.dx = dx;
            this.dz = dz;
        }
    }

    /** Ease in and out: 0 -> 0, 1 -> 1, monotonic in between; input is clamped to 0..1. */
    public static float easeInOutCubic(float t) {
        t = Math.max(0f, Math.min(1f, t));
        return t < 0.5f ? 4f * t * t * t : 1f - (float) Math.pow(-2f * t + 2f, 3) / 2f;
    }

    /**
     * +1 when the door opens counter-clockwise seen from above (hinge LEFT), -1 otherwise. The
     * free end turns from the hinge side's opposite toward the facing, whatever the facing is.
     */
    public static int angleSign(Direction facing, DoorHingeSide hinge) {
        return hinge == DoorHingeSide.LEFT ? 1 : -1;
    }

    /**
     * The closed panel's inner corner at the hinge end: one thickness in from the hinge side and
     * from the closed side.
     */
    public static Pivot hingePivot(Direction facing, DoorHingeSide hinge) {
        Vector3fc closedSide = facing.getOpposite().getUnitVec3f();
        Vector3fc hingeSide = hingeSide(facing, hinge).getUnitVec3f();
        double reach = 0.5 - T;
        return new Pivot(0.5 + reach * (closedSide.x() + hingeSide.x()),
                0.5 + reach * (closedSide.z() + hingeSide.z()));
    }

    /** Shifts the turning panel toward the hinge side, growing to one thickness at 90 degrees. */
    public static Inset lateralInsetTowardHinge(Direction facing, DoorHingeSide hinge, float angleDeg) {
        return inset(hingeSide(facing, hinge), angleDeg);
    }

    /** Shifts the turning trapdoor toward its facing, growing to one thickness at 90 degrees. */
    public static Inset trapdoorThicknessInset(Direction facing, float angleDeg) {
        return inset(facing, angleDeg);
    }

    /** The hinge edge: the bottom (or top) edge of the block on the side the trapdoor opens to. */
    public static Pivot3D trapdoorPivot(Direction facing, Half half) {
        Vector3fc openSide = facing.getOpposite().getUnitVec3f();
        return new Pivot3D(0.5 + 0.5 * openSide.x(), half == Half.BOTTOM ? 0.0 : 1.0,
                0.5 + 0.5 * openSide.z());
    }

    /** Sign that turns the free edge (toward the facing) up for BOTTOM and down for TOP halves. */
    public static int trapdoorAngleSign(Direction facing, Half half) {
        int sign = facing == Direction.NORTH || facing == Direction.EAST ? 1 : -1;
        return half == Half.BOTTOM ? sign : -sign;
    }

    public static boolean trapdoorRotatesAroundX(Direction facing) {
        return facing == Direction.NORTH || facing == Direction.SOUTH;
    }

    private static Direction hingeSide(Direction facing, DoorHingeSide hinge) {
        return hinge == DoorHingeSide.LEFT ? facing.getCounterClockWise() : facing.getClockWise();
    }

    private static Inset inset(Direction toward, float angleDeg) {
        Vector3fc step = toward.getUnitVec3f();
        double amount = T * Math.min(1f, Math.abs(angleDeg) / 90f);
        return new Inset(step.x() * amount, step.z() * amount);
    }
}
