package io.github.dalvevia.fancydooranim.render;

import net.minecraft.core.Direction;

/**
 * Per-entry animation data stored in DoorAnimationTracker.Entry.
 * Each handler provides its own implementation.
 */
public interface AnimationData {
	/** Target openness state: true = opening, false = closing. */
	boolean opening();

	/** Base facing of the animated block. */
	Direction facing();
}
