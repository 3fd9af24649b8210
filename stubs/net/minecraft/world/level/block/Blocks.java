// Stand-in for Minecraft's Blocks (the game can't be had here): only the members the mod and the host example call.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air");

    private Blocks() {}
}
