// Stand-in for Minecraft (can't be had here).
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP, BOTTOM
}
