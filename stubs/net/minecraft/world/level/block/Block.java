// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;

import org.jspecify.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    private BlockState defaultState = new BlockState(this, Map.of());

    public Block(Properties properties) {
        super(properties);
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    /** The translated name, {@code block.<namespace>.<path>}. */
    public MutableComponent getName() {
        return Component.translatable("block." + id.location().getNamespace() + "." + id.location().getPath());
    }

    /** The item a {@code BlockItem} ties to this block, or null. */
    @Override
    public Item asItem() {
        // Gives null without an item. Minecraft gives air.
        return Item.BY_BLOCK.get(this);
    }

    /** NeoForge's hook for a tool acting on the block; no change by default. */
    public @Nullable BlockState getToolModifiedState(BlockState state, UseOnContext context, ItemAbility itemAbility,
                                                     boolean simulate) {
        return null;
    }
}
