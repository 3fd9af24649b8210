package io.github.dalvevia.fancydooranim.render;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.dalvevia.fancydooranim.DoorAnimationTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Single render pass for all animated block overlays.
 */
@Environment(EnvType.CLIENT)
public final class DoorAnimatedOverlay {

    private DoorAnimatedOverlay() {}

    /**
     * Renders all active animation overlays.
     *
     * @param isShadow true if this is the shadow pass (directional lighting is not re-read in this case)
     */
    public static void renderAll(ClientLevel world, PoseStack ms, Vec3 cameraPos, SubmitNodeCollector collector, boolean isShadow) {
        // If either is null, nothing is drawn and the lighting preparation is skipped too.
        if (world == null || collector == null) {
            return;
        }

        // Read day/night lighting once per frame (skipped during shadow pass)
        RenderHelper.prepareFrame(world, isShadow);

        DoorAnimationTracker.forEachActive((pos, entry) -> {
            // Null means there is no angle for this position right now; the entry is skipped this
            // frame.
            Float angleDeg = DoorAnimationTracker.computeAngleDeg(pos);
            if (angleDeg == null) {
                return;
            }

            entry.handler.render(pos, entry, angleDeg, world, collector, ms, cameraPos);
        });
    }

}
