package io.github.dalvevia.fancydooranim;

import io.github.dalvevia.fancydooranim.config.FdaConfig;
import io.github.dalvevia.fancydooranim.config.FdaConfigManager;
import io.github.dalvevia.fancydooranim.render.AnimatedBlockHandler;
import io.github.dalvevia.fancydooranim.render.AnimationData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Util;

import org.jetbrains.annotations.Nullable;

/**
 * Running animations by position, timed by the host clock. Duration and reveal lead are read from
 * the config at each call, so a saved change applies at once.
 */
@Environment(EnvType.CLIENT)
public final class DoorAnimationTracker {

    private static final Map<BlockPos, Entry> ENTRIES = new HashMap<>();

    private DoorAnimationTracker() {}

    public static final class Entry {
        public final AnimatedBlockHandler handler;
        public final AnimationData data;
        /** Handler-owned render data, filled by initRenderCache. */
        public Object renderCache;
        final long startMs;
        /** Set once the vanilla block has been marked for its rebuild at the reveal point. */
        boolean revealed;

        Entry(AnimatedBlockHandler handler, AnimationData data, long startMs) {
            this.handler = handler;
            this.data = data;
            this.startMs = startMs;
        }

        long elapsed() {
            return Util.getMillis() - startMs;
        }
    }

    /** Starts (or restarts) the animation at pos and hides the vanilla block from now on. */
    public static void put(BlockPos pos, AnimatedBlockHandler handler, AnimationData data) {
        Entry entry = new Entry(handler, data, Util.getMillis());
        ENTRIES.put(pos, entry);
        handler.initRenderCache(entry, pos, Minecraft.getInstance().level);
        markDirty(handler.getRerenderPositions(pos));
    }

    /** Drops an entry covering pos when the block there no longer belongs to its handler. */
    public static void invalidateIfStale(BlockPos pos, @Nullable AnimatedBlockHandler handler) {
        Iterator<Map.Entry<BlockPos, Entry>> it = ENTRIES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, Entry> e = it.next();
            AnimatedBlockHandler owner = e.getValue().handler;
            if (owner != handler && owner.getHiddenPositions(e.getKey()).contains(pos)) {
                it.remove();
                markDirty(owner.getRerenderPositions(e.getKey()));
            }
        }
    }

    public static void clearAll() {
        for (Map.Entry<BlockPos, Entry> e : ENTRIES.entrySet()) {
            markDirty(e.getValue().handler.getRerenderPositions(e.getKey()));
        }
        ENTRIES.clear();
    }

    /**
     * Hands on each running entry. At durationMs - revealLeadMs the vanilla block is marked for
     * rebuild once; at durationMs the entry is dropped.
     */
    public static void forEachActive(BiConsumer<BlockPos, Entry> action) {
        FdaConfig config = FdaConfigManager.get();
        Iterator<Map.Entry<BlockPos, Entry>> it = ENTRIES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, Entry> e = it.next();
            Entry entry = e.getValue();
            long elapsed = entry.elapsed();
            if (!entry.revealed && elapsed >= config.durationMs - config.revealLeadMs) {
                entry.revealed = true;
                markDirty(entry.handler.getRerenderPositions(e.getKey()));
            }
            if (elapsed >= config.durationMs) {
                it.remove();
                continue;
            }
            action.accept(e.getKey(), entry);
        }
    }

    /** The handler's angle at the eased progress, or null without a running entry at pos. */
    public static @Nullable Float computeAngleDeg(BlockPos pos) {
        Entry entry = ENTRIES.get(pos);
        if (entry == null) {
            return null;
        }
        int durationMs = FdaConfigManager.get().durationMs;
        long elapsed = entry.elapsed();
        if (elapsed >= durationMs) {
            return null;
        }
        float progress = (float) elapsed / durationMs;
        return entry.handler.computeAngleDeg(entry.data, DoorAnimMath.easeInOutCubic(progress));
    }

    /** True while pos belongs to a running entry that has not reached its reveal point. */
    public static boolean isHidden(BlockPos pos) {
        FdaConfig config = FdaConfigManager.get();
        for (Map.Entry<BlockPos, Entry> e : ENTRIES.entrySet()) {
            Entry entry = e.getValue();
            if (entry.elapsed() < config.durationMs - config.revealLeadMs
                    && entry.handler.getHiddenPositions(e.getKey()).contains(pos)) {
                return true;
            }
        }
        return false;
    }

    private static void markDirty(List<BlockPos> positions) {
        for (BlockPos p : positions) {
            Minecraft.getInstance().levelRenderer.setBlocksDirty(p.getX(), p.getY(), p.getZ(),
                    p.getX(), p.getY(), p.getZ());
        }
    }
}
