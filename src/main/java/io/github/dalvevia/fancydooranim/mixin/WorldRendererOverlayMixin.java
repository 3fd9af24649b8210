package io.github.dalvevia.fancydooranim.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.dalvevia.fancydooranim.render.DoorAnimatedOverlay;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(LevelRenderer.class)
public abstract class WorldRendererOverlayMixin {

    @Shadow private ClientLevel level;

    /**
     * Runs at the tail, so the overlay comes after everything submitBlockEntities issues; only
     * its collector is handed on.
     */
    @Inject(method = "submitBlockEntities", at = @At("TAIL"))
    private void fancydooranim$afterBlockEntities(
            PoseStack _ignoredMatrices,
            LevelRenderState _ignoredState,
            SubmitNodeCollector collector,
            CallbackInfo ci
    ) {
        // Without level there is nothing to hand renderAll, so the overlay is skipped for
        // this call.
        if (level == null) return;

        // A fresh stack rather than the incoming one, so renderAll starts from an identity
        // transform.
        PoseStack matrices = new PoseStack();

        // Take the camera position from the game renderer's camera, falling back to the origin.
        Vec3 camPos = Vec3.ZERO;
        Minecraft mc = Minecraft.getInstance();
        // Any null in this chain leaves camPos at Vec3.ZERO instead of throwing.
        if (mc != null && mc.gameRenderer != null && mc.gameRenderer.getMainCamera() != null) {
            camPos = mc.gameRenderer.getMainCamera().position();
        }

        DoorAnimatedOverlay.renderAll(level, matrices, camPos, collector, false);
    }
}
