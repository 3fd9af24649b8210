/*
 * Collects handlers in a mutable list during registration, then freeze() publishes an immutable
 * snapshot that lookups read. Handlers registered after freeze() are not seen by getHandler until
 * freeze() runs again.
 */
package io.github.dalvevia.fancydooranim.render;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public final class AnimatedBlockRegistry {

	private static final List<AnimatedBlockHandler> HANDLERS = new ArrayList<>();
	private static volatile List<AnimatedBlockHandler> FROZEN = List.of();

	private AnimatedBlockRegistry() {}

	public static void register(AnimatedBlockHandler handler) {
		HANDLERS.add(handler);
	}

	public static void freeze() {
		FROZEN = List.copyOf(HANDLERS);
	}

	@Nullable
	public static AnimatedBlockHandler getHandler(Block block) {
		// The first matching handler in registration order wins; before freeze() the snapshot is
		// empty and this returns null.
		for (AnimatedBlockHandler handler : FROZEN) {
			if (handler.matches(block)) {
				return handler;
			}
		}
		return null;
	}
}
