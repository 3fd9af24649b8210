// Stand-in for Minecraft's VertexConsumer (the game can't be had here): only the members the mod and the host example call.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.resources.model.geometry.BakedQuad;

public interface VertexConsumer {
    void putBakedQuad(PoseStack.Pose pose, BakedQuad quad, QuadInstance instance);
}
