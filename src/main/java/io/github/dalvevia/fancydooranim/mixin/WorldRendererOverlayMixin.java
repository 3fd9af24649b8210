package io.github.dalvevia.fancydooranim.mixin;

import io.github.dalvevia.fancydooranim.render.DoorAnimatedOverlay;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11658;
import net.minecraft.class_11661;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4599;
import net.minecraft.class_638;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class WorldRendererOverlayMixin {

    @Shadow private class_4599 field_20951;
    @Shadow private class_638 field_4085;

    /**
     * Runs at the tail, so the overlay comes after everything method_62208 issues; its three
     * arguments go unused.
     */
    @Inject(method = "method_62208", at = @At("TAIL"))
    private void fancydooranim$afterBlockEntities(
            class_4587 _ignoredMatrices,
            class_11658 _ignoredState,
            class_11661 _ignoredQueue,
            CallbackInfo ci
    ) {
        // Without field_4085 there is nothing to hand renderAll, so the overlay is skipped for
        // this call.
        if (field_4085 == null) return;

        // A fresh stack rather than the incoming one, so renderAll starts from an identity
        // transform.
        class_4587 matrices = new class_4587();
        class_4597.class_4598 consumers = field_20951.method_23000();

        // Take the camera position from the game renderer's camera, falling back to the origin.
        class_243 camPos = class_243.field_1353;
        class_310 mc = class_310.method_1551();
        // Any null in this chain leaves camPos at field_1353 instead of throwing.
        if (mc != null && mc.field_1773 != null && mc.field_1773.method_19418() != null) {
            camPos = mc.field_1773.method_19418().method_71156();
        }

        DoorAnimatedOverlay.renderAll(field_4085, matrices, camPos, consumers);
    }
}
