package io.github.dalvevia.fancydooranim.render;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.dalvevia.fancydooranim.DoorAnimationTracker;
import io.github.dalvevia.fancydooranim.config.FdaConfig;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Strategy for rendering one specific animated block type (door, trapdoor, fence gate, etc.).
 */
@Environment(EnvType.CLIENT)
public interface AnimatedBlockHandler {

	/** Matches the block type this handler renders. */
	boolean matches(Block block);

	/**
	 * Config gate:
	 * If this block type is disabled by config, it must NOT be animated and no animation state is created.
	 */
	boolean isEnabled(FdaConfig config);

	/** Detects whether a state change is actually a "toggle" for this block type. Returns null to ignore. */
	@Nullable
	AnimationData detectChange(BlockPos pos, BlockState oldState, BlockState newState);

	/** Optional one-time cache init (e.g., BakedModels per Direction). */
	default void initRenderCache(DoorAnimationTracker.Entry entry, BlockPos pos, ClientLevel world) {}

	/** Maps animation progress to degrees. */
	float computeAngleDeg(AnimationData data, float progress);

	/**
	 * Renders the animated overlay for this entry.
	 */
	void render(BlockPos pos, DoorAnimationTracker.Entry entry, float angleDeg, ClientLevel world, SubmitNodeCollector collector, PoseStack ms, Vec3 cameraPos);

	/** Positions that must be hidden from vanilla during active animation. */
	default List<BlockPos> getHiddenPositions(BlockPos entryPos) {
		// Block types that span more than one position must override this to return every covered
		// position.
		return List.of(entryPos);
	}

	/** Positions that need a rerender when the animation state changes. */
	default List<BlockPos> getRerenderPositions(BlockPos entryPos) {
		// Kept separate from the hidden positions so a handler can rerender more positions than it
		// hides.
		return List.of(entryPos);
	}


}
