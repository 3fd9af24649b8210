// Stand-in for Minecraft (can't be had here).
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
