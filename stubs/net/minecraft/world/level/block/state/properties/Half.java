// Stand-in for Minecraft's Half (the game can't be had here): only the members the mod and the host example call.
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP, BOTTOM
}
