// Stand-in for Minecraft's RenderTypes (the game can't be had here): only the members the mod and the host example call.
package net.minecraft.client.renderer.rendertype;

public final class RenderTypes {
    private static final RenderType CUTOUT_MOVING_BLOCK = new RenderType("cutout_moving_block");

    private RenderTypes() {}

    public static RenderType cutoutMovingBlock() {
        return CUTOUT_MOVING_BLOCK;
    }
}
