// Stand-in for Minecraft (can't be had here).
package net.minecraft.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public final class LightCoordsUtil {
    /** Sky and block light both at 15: the stand-in world has no light engine. */
    public static final int FULL_BRIGHT = 15 << 20 | 15 << 4;

    private LightCoordsUtil() {}

    public static int getLightCoords(BlockAndTintGetter level, BlockPos pos) {
        return FULL_BRIGHT;
    }
}
