package org.taldafen.lib.anvil.api;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.taldafen.lib.anvil.block.AnvilLibBlock;

/**
 * Per-block {@link AnvilBehavior} overrides, keyed by block id.
 *
 * <p>Blocks without an entry fall back to {@link AnvilBehavior#VANILLA}.
 */
public final class AnvilBehaviorRegistry {
    /**
     * Concurrent map, so lookups and registrations from different threads need no external
     * locking.
     */
    private static final Map<Identifier, AnvilBehavior> BEHAVIORS = new ConcurrentHashMap<>();

    private AnvilBehaviorRegistry() {}

    /** The behavior registered for a block id, or {@link AnvilBehavior#VANILLA}. */
    public static AnvilBehavior get(Identifier blockId) {
        return BEHAVIORS.getOrDefault(blockId, AnvilBehavior.VANILLA);
    }

    /** The behavior registered for the state's block, or {@link AnvilBehavior#VANILLA}. */
    public static AnvilBehavior get(BlockState state) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // A block with no registry key falls back to vanilla instead of looking up a null key.
        return id == null ? AnvilBehavior.VANILLA : get(id);
    }

    /** Register a behavior for a block id; ignored when either argument is {@code null}. */
    public static void set(Identifier blockId, AnvilBehavior behavior) {
        // The null check is needed because a ConcurrentHashMap rejects null keys and values.
        if (blockId != null && behavior != null) {
            BEHAVIORS.put(blockId, behavior);
        }
    }

    /** Remove the behavior registered for a block id. */
    public static void clear(Identifier blockId) {
        BEHAVIORS.remove(blockId);
    }

    /** Read-only view of every registered behavior. */
    public static Map<Identifier, AnvilBehavior> getBehaviors() {
        // The view is live: later set or clear calls show through it, but callers cannot modify
        // it.
        return Collections.unmodifiableMap(BEHAVIORS);
    }

    /** Whether the block is an {@link AnvilLibBlock}. */
    public static boolean isAnvilLibBlock(Block block) {
        return block instanceof AnvilLibBlock;
    }
}
