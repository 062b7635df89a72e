package org.taldafen.lib.anvil.api;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;

import org.taldafen.lib.anvil.block.AnvilLibBlock;
import org.taldafen.lib.anvil.registry.AnvilRegistry;
import org.jspecify.annotations.Nullable;

/**
 * Register whole-family anvil transforms, applied to a targeted anvil block when an
 * {@link ItemAbility} acts on it.
 *
 * <p>A transform converts every block of a source family into the block at the same position in
 * the target family, keeping the source state's {@code facing}. <strong>All registrations must
 * happen before {@link #buildAll()} runs.</strong>
 */
public final class AnvilBlockTransforms {

    /** One source-block entry in the transform map. */
    private record Transform(ItemAbility ability, boolean requireSneak, Block target) {}

    /** Deferred registration, resolved into {@link #TRANSFORMS} by {@link #buildAll()}. */
    private record Pending(AnvilFamily source, AnvilFamily target, ItemAbility ability, boolean requireSneak) {}

    private static final List<Pending> PENDING = new ArrayList<>();
    /**
     * Identity map, since blocks are singletons compared by reference.
     */
    private static final Map<Block, List<Transform>> TRANSFORMS = new IdentityHashMap<>();
    /**
     * Once true, further register calls throw and buildAll becomes a no-op.
     */
    private static boolean built = false;

    private AnvilBlockTransforms() {}

    /**
     * Declare that applying {@code ability} to a {@code from} anvil converts it to the matching
     * {@code to} anvil. Blocks pair positionally between the two families. Ignored when any of
     * {@code from}, {@code to} or {@code ability} is {@code null}.
     *
     * @param requireSneak whether the transform only applies while the player uses secondary use
     * @throws IllegalStateException if called after {@link #buildAll()}
     */
    public static void register(AnvilFamily from, AnvilFamily to, ItemAbility ability, boolean requireSneak) {
        if (from == null || to == null || ability == null) {
            return;
        }
        // Pending entries added after buildAll would never be resolved, so late registration fails
        // loudly instead.
        if (built) {
            throw new IllegalStateException(
                    "AnvilBlockTransforms.register must be called during mod construction, "
                            + "before block registration");
        }
        PENDING.add(new Pending(from, to, ability, requireSneak));
    }

    /**
     * Resolve the converted state for the given ability, or {@code null} when nothing applies.
     */
    public static @Nullable BlockState getToolModifiedState(BlockState state, UseOnContext context,
            ItemAbility ability) {
        List<Transform> transforms = TRANSFORMS.get(state.getBlock());
        if (transforms == null) {
            return null;
        }
        for (Transform transform : transforms) {
            // Transforms for other abilities are skipped, so one block can carry several
            // abilities.
            if (!transform.ability().equals(ability)) {
                continue;
            }
            // A transform that needs sneaking is passed over when the player is not sneaking, or
            // there is no player; the first transform that applies decides.
            if (transform.requireSneak()) {
                Player player = context.getPlayer();
                if (player == null || !player.isSecondaryUseActive()) {
                    continue;
                }
            }
            // Facing is copied so the converted anvil keeps its orientation.
            return transform.target().defaultBlockState()
                    .setValue(AnvilBlock.FACING, state.getValue(AnvilBlock.FACING));
        }
        return null;
    }

    /**
     * Resolve every pending transform into the block map. Only the first call has an effect;
     * it should run once the families' blocks are registered.
     */
    public static void buildAll() {
        if (built) {
            return;
        }
        // Set before the loop, so even a partial build counts as done.
        built = true;
        for (Pending pending : PENDING) {
            List<AnvilLibBlock> fromBlocks = AnvilRegistry.getBlocks(pending.source());
            List<AnvilLibBlock> toBlocks = AnvilRegistry.getBlocks(pending.target());
            // Pairing stops at the shorter family; extra blocks in the longer family get no
            // transform.
            for (int i = 0; i < Math.min(fromBlocks.size(), toBlocks.size()); i++) {
                // Several registrations for the same source block accumulate in registration
                // order.
                TRANSFORMS.computeIfAbsent(fromBlocks.get(i), key -> new ArrayList<>())
                        .add(new Transform(pending.ability(), pending.requireSneak(), toBlocks.get(i)));
            }
        }
        // Pending entries are dropped once resolved; they cannot be built again.
        PENDING.clear();
    }
}
