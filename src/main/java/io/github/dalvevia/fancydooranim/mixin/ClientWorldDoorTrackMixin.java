/*
 * Hooks the start of the client level's block-update notification, so each block change is
 * inspected before the vanilla logic runs. It looks up the handler for the new block, lets
 * DoorAnimationTracker drop stale state at that position, then asks the handler whether the change
 * is a toggle and stores the resulting animation data in the tracker.
 */
package io.github.dalvevia.fancydooranim.mixin;

import io.github.dalvevia.fancydooranim.DoorAnimationTracker;
import io.github.dalvevia.fancydooranim.config.FdaConfig;
import io.github.dalvevia.fancydooranim.config.FdaConfigManager;
import io.github.dalvevia.fancydooranim.render.AnimatedBlockHandler;
import io.github.dalvevia.fancydooranim.render.AnimatedBlockRegistry;
import io.github.dalvevia.fancydooranim.render.AnimationData;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientLevel.class)
public class ClientWorldDoorTrackMixin {

	private static final Logger FDA_LOG =
			LoggerFactory.getLogger("fancy-door-anim");

	@Inject(
			method = "sendBlockUpdated(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/block/state/BlockState;I)V",
			at = @At("HEAD")
	)
	private void fancydooranim$onSendBlockUpdated(
			BlockPos pos,
			BlockState oldState,
			BlockState newState,
			int flags,
			CallbackInfo ci
	) {
		// Read once so the whole callback uses one config object even if a reload swaps it
		// meanwhile.
		FdaConfig config = FdaConfigManager.get();
		if (!config.enabled) {
			return;
		}

		AnimatedBlockHandler handler = AnimatedBlockRegistry.getHandler(newState.getBlock());
		// Runs before the null check, so the tracker also sees positions whose new block has no
		// handler.
		DoorAnimationTracker.invalidateIfStale(pos, handler);
		if (handler == null) {
			return;
		}

		// If this block type is disabled by config: no animation, no state, no cache.
		if (!handler.isEnabled(config)) {
			return;
		}

		// Detect toggle via handler-specific rules (door/trapdoor/fence gate)
		AnimationData data = handler.detectChange(pos, oldState, newState);
		// Null means the handler does not treat this state change as a toggle, so nothing is
		// recorded.
		if (data == null) {
			return;
		}

		if (fancydooranim$debugEnabled()) {
			FDA_LOG.debug(
					"[FDA] {} TOGGLE at {} -> isOpen={}",
					handler.getClass().getSimpleName(),
					pos,
					data.opening()
			);
		}

		DoorAnimationTracker.put(pos, handler, data);
	}

	private static boolean fancydooranim$debugEnabled() {
		// Checks the logger level first; debug output needs both SLF4J debug logging and the
		// debugLogs config flag.
		return FDA_LOG.isDebugEnabled() && FdaConfigManager.get().debugLogs;
	}
}
