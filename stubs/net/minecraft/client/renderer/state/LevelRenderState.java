// Stand-in for Minecraft (can't be had here).
package net.minecraft.client.renderer.state;

public class LevelRenderState {}
