// Stand-in for Minecraft's RenderType (the game can't be had here): only the members the mod and the host example call.
package net.minecraft.client.renderer.rendertype;

public final class RenderType {
    private final String name;

    public RenderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
