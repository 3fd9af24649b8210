// Stand-in for Minecraft's DoubleBlockHalf (the game can't be had here): only the members the mod and the host example call.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER, LOWER
}
