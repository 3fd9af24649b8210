// Stand-in for Minecraft's RandomSource (the game can't be had here): only the members the mod and the host example call.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create(long seed) {
        return new Random(seed)::nextLong;
    }

    long nextLong();
}
