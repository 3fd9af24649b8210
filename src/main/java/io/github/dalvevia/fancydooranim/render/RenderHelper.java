package io.github.dalvevia.fancydooranim.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.ARGB;
import net.minecraft.world.level.CardinalLighting;

import org.joml.Vector3f;

/**
 * Shared rendering helpers for animated block overlays.
 * Handles directional lighting calculations and baked-quad rendering
 * with all-face brightness + normal rotation.
 */
@Environment(EnvType.CLIENT)
public final class RenderHelper {

    // Directional shading values - read from ClientLevel each frame
    private static float bottomShade;
    private static float topShade;
    private static float zShade;
    private static float xShade;

    private RenderHelper() {}

    /**
     * A single scratch vector is reused for every quad, so renderQuads calls must not overlap
     * across threads.
     */
    private static final Vector3f normalVec = new Vector3f();

    /**
     * Reads the day/night-dependent directional brightness from the world.
     * Must be called once per frame before any {@link #renderQuads} calls.
     *
     * @param isShadow true if this is the shadow pass (lighting calls are skipped)
     */
    public static void prepareFrame(ClientLevel world, boolean isShadow) {
        // Until the first non-shadow call, all four shades stay 0, so quads render black.
        if (!isShadow) {
            CardinalLighting lighting = world.cardinalLighting();
            bottomShade = lighting.byFace(Direction.DOWN);
            topShade = lighting.byFace(Direction.UP);
            zShade = lighting.byFace(Direction.NORTH);
            // Only EAST and NORTH are read. The shade weights use squared normal components, so
            // west and south faces reuse these values.
            xShade = lighting.byFace(Direction.EAST);
        }
    }

    /**
     * Renders baked quads with directional lighting and normal rotation.
     * Each quad is shaded based on its direction and rotated by the pose's normal matrix.
     *
     * @param buffer vertex consumer to write to
     * @param pose   current pose (already rotated to correct orientation)
     * @param quads  baked quads to render
     * @param light  world sky + block light coordinate
     */
    public static void renderQuads(VertexConsumer buffer, PoseStack.Pose pose, List<BakedQuad> quads, int light) {
        for (BakedQuad quad : quads) {
            // Rotate the quad's face normal by the current pose's normal matrix
            normalVec.set(quad.direction().getUnitVec3f());
            normalVec.mul(pose.normal());
            // Renormalizes in case the normal matrix carries scale, so the squared components
            // below sum to 1.
            normalVec.normalize();

            // Brightness from rotated normal: weighted blend of directional shades
            float nx2 = normalVec.x() * normalVec.x();
            float ny2 = normalVec.y() * normalVec.y();
            float nz2 = normalVec.z() * normalVec.z();
            // Y is the only axis whose sign matters: up-facing parts take the top shade,
            // everything else takes the bottom shade.
            float yShade = normalVec.y() > 0 ? topShade : bottomShade;
            // Since nx²+ny²+nz² = 1, this is a weighted average. For example, a normal tilted 45°
            // between east and up gives 0.5·xShade + 0.5·topShade.
            float shade = nx2 * xShade + ny2 * yShade + nz2 * zShade;

            QuadInstance qi = new QuadInstance();
            qi.setLightCoords(light);
            // Alpha is fixed at 1; the shade only scales RGB equally.
            qi.setColor(ARGB.colorFromFloat(1.0f, shade, shade, shade));
            buffer.putBakedQuad(pose, quad, qi);
        }
    }
}
