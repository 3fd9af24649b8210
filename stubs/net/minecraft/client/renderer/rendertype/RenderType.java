// Stand-in for Minecraft (can't be had here).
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
