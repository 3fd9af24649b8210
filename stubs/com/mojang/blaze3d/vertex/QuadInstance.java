// Stand-in for Minecraft (can't be had here).
package com.mojang.blaze3d.vertex;

public class QuadInstance {
    private int lightCoords;
    private int color = -1;

    public void setLightCoords(int lightCoords) {
        this.lightCoords = lightCoords;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getLightCoords() {
        return lightCoords;
    }

    public int getColor() {
        return color;
    }
}
