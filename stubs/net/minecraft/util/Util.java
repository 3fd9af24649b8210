// Stand-in for Minecraft's Util (the game can't be had here): only the members the mod and the host example call.
package net.minecraft.util;

import java.util.function.LongSupplier;

public final class Util {
    /** The clock behind getMillis; the host example sets its own. */
    public static LongSupplier timeSource = System::currentTimeMillis;

    private Util() {}

    public static long getMillis() {
        return timeSource.getAsLong();
    }
}
