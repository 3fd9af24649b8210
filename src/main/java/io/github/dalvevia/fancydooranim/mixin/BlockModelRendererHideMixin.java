/*
 * Hooks the head of the vanilla block tesselation and cancels it for any position the animation
 * tracker reports as hidden, so the block is not written into its chunk mesh while the animated
 * overlay stands in for it.
 */
package io.github.dalvevia.fancydooranim.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.dalvevia.fancydooranim.DoorAnimationTracker;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(ModelBlockRenderer.class)
public abstract class BlockModelRendererHideMixin {

    /**
     * Leaves an animating block out of the vanilla mesh; the tracker marks it for rebuild again
     * at its reveal point, when the overlay hands back to the vanilla block.
     */
    @Inject(method = "tesselateBlock", at = @At("HEAD"), cancellable = true)
    private void fancydooranim$hideAnimated(
            BlockAndTintGetter level,
            List<BlockStateModelPart> parts,
            BlockState state,
            BlockPos pos,
            PoseStack poseStack,
            VertexConsumer buffer,
            boolean cull,
            int packedOverlay,
            CallbackInfo ci
    ) {
        // isHidden checks every running entry's hidden positions, not just an entry keyed at pos,
        // so the upper half of a door whose entry sits at the lower half is caught too. It turns
        // false once an entry reaches durationMs - revealLeadMs, and the tracker's rebuild mark at
        // that point makes the next tesselation draw the block again.
        if (DoorAnimationTracker.isHidden(pos)) {
            // Cancelling at the head skips the whole method, so no quads for this block reach the
            // buffer.
            ci.cancel();
        }
    }
}
