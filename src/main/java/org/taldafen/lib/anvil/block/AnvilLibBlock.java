package org.taldafen.lib.anvil.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;

import org.taldafen.lib.anvil.api.AnvilBlockTransforms;
import org.jspecify.annotations.Nullable;

/**
 * Anvil block of a registered {@link org.taldafen.lib.anvil.api.AnvilFamily}, carrying
 * the family's own display name.
 */
public class AnvilLibBlock extends AnvilBlock {

    /** Display name returned by {@link #getName()} and used as the menu title. */
    private final MutableComponent displayName;

    /**
     * displayName is stored as given, and the same instance is handed out by getName and used as
     * every menu title.
     */
    public AnvilLibBlock(BlockBehaviour.Properties properties, MutableComponent displayName) {
        super(properties);
        this.displayName = displayName;
    }

    /**
     * Reports the family-specific name instead of the block's default translated name.
     */
    @Override
    public MutableComponent getName() {
        return displayName;
    }

    /**
     * Opens a vanilla {@link AnvilMenu} titled with this family's name instead of the
     * generic vanilla title.
     */
    @Override
    protected @Nullable MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // The level access is bound to this position, so the vanilla menu's validity checks and
        // anvil damage apply to this block.
        return new SimpleMenuProvider(
                (containerId, playerInventory, player) -> new AnvilMenu(containerId, playerInventory,
                        ContainerLevelAccess.create(level, pos)),
                displayName);
    }

    /**
     * Delegates tool interactions to {@link AnvilBlockTransforms#getToolModifiedState};
     * {@code simulate} is not used.
     */
    @Override
    public @Nullable BlockState getToolModifiedState(BlockState state, UseOnContext context,
                                                     ItemAbility itemAbility, boolean simulate) {
        // The simulate flag is dropped, so a simulated query gets the same result as a real one.
        return AnvilBlockTransforms.getToolModifiedState(state, context, itemAbility);
    }

    public static boolean isAnvilLibBlock(BlockState state) {
        return state.getBlock() instanceof AnvilLibBlock;
    }
}
