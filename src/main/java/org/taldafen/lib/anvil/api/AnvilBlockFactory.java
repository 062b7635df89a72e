package org.taldafen.lib.anvil.api;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.taldafen.lib.anvil.block.AnvilLibBlock;

/**
 * Construct one damage-state variant of an anvil family.
 */
@FunctionalInterface
public interface AnvilBlockFactory {

    /**
     * Build one damage-state variant of an anvil family.
     *
     * @param properties the block properties for this variant
     * @param displayName the name component for this variant
     * @param state the damage state this variant represents
     */
    AnvilLibBlock create(BlockBehaviour.Properties properties, MutableComponent displayName, AnvilFamily.DamageState state);
}
