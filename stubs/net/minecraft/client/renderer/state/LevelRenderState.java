// Stand-in for Minecraft's LevelRenderState (the game can't be had here): only the members the mod and the host example call.
package net.minecraft.client.renderer.state;

public class LevelRenderState {}
