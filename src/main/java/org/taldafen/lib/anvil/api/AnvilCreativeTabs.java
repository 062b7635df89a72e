package org.taldafen.lib.anvil.api;

import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.taldafen.lib.anvil.block.AnvilLibBlock;
import org.taldafen.lib.anvil.registry.AnvilRegistry;
import org.jspecify.annotations.Nullable;

/**
 * Register a creative tab holding the anvils a mod registered.
 *
 * <p>The tab is titled {@code itemGroup.<ownerModId>}, which the owning mod's language file must
 * supply, and contains the blocks from {@link AnvilRegistry#getBlocksForMod}.
 *
 * <pre>{@code
 * // in the owning mod
 * public static final DeferredRegister<CreativeModeTab> TABS =
 *         DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);
 *
 * static { AnvilCreativeTabs.register(TABS, MOD_ID); }
 * }</pre>
 */
public final class AnvilCreativeTabs {

    /**
     * Default ordering: intact, chipped, damaged, then blocks without a damage state. Ties keep
     * the registry's encounter order.
     */
    public static final Comparator<Block> DEFAULT_SORTER =
            Comparator.comparingInt(AnvilCreativeTabs::damageRank);

    private AnvilCreativeTabs() {}

    /**
     * Register a creative tab for {@code ownerModId} with the default ordering and the mod's
     * first registered anvil as the icon.
     */
    public static DeferredHolder<CreativeModeTab, CreativeModeTab> register(
            DeferredRegister<CreativeModeTab> tabs, String ownerModId) {
        // A null icon family means the first anvil registered for the mod is used as the icon.
        return register(tabs, ownerModId, null, DEFAULT_SORTER);
    }

    /**
     * Register a creative tab for {@code ownerModId}.
     *
     * @param iconFamily family whose first block is shown, or {@code null} to use the mod's
     *     first registered anvil
     * @param sorter ordering applied to the mod's anvils
     */
    public static DeferredHolder<CreativeModeTab, CreativeModeTab> register(
            DeferredRegister<CreativeModeTab> tabs, String ownerModId,
            @Nullable Supplier<AnvilFamily> iconFamily, Comparator<Block> sorter) {
        // The tab id is "<ownerModId>_anvils", so each mod can register only one such tab through
        // this method.
        return tabs.register(ownerModId + "_anvils", () -> CreativeModeTab.builder()
                .title(Component.translatable("itemGroup." + ownerModId))
                .icon(() -> {
                    // Resolved lazily when the icon is first needed, after blocks exist, not when
                    // the tab is registered.
                    AnvilFamily family = iconFamily == null ? null : iconFamily.get();
                    List<AnvilLibBlock> candidates =
                            family != null ? AnvilRegistry.getBlocks(family) : AnvilRegistry.getBlocksForMod(ownerModId);
                    // With no anvils registered the icon is an empty stack rather than an error.
                    return candidates.isEmpty() ? ItemStack.EMPTY : new ItemStack(candidates.get(0));
                })
                .displayItems((parameters, output) -> AnvilRegistry.getBlocksForMod(ownerModId).stream()
                        .sorted(sorter)
                        .forEach(output::accept))
                .build());
    }

    /** Sort rank from a block's damage state; blocks without one sort last. */
    private static int damageRank(Block block) {
        AnvilFamily.DamageState state = AnvilFamily.DamageState.fromBlock(block);
        // The ordinal gives INTACT 0, CHIPPED 1, DAMAGED 2; MAX_VALUE pushes blocks without a
        // damage state to the end.
        return state == null ? Integer.MAX_VALUE : state.ordinal();
    }
}
