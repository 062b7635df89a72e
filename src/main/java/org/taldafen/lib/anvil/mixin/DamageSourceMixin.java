/*
 * Replaces the death message for anvil and falling-anvil damage when the damaging entity is a
 * falling block carrying an AnvilLibBlock state. The handler runs at the head of
 * getLocalizedDeathMessage and sets a return value only when all three checks pass; otherwise
 * vanilla builds the message as usual. The anvil's name comes from baseName, which finds the
 * block's family through AnvilRegistry and uses the family's first registered block, so every
 * damage state of one family is reported under one name.
 */
package org.taldafen.lib.anvil.mixin;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.taldafen.lib.anvil.api.AnvilFamily;
import org.taldafen.lib.anvil.block.AnvilLibBlock;
import org.taldafen.lib.anvil.registry.AnvilRegistry;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DamageSource.class)
public abstract class DamageSourceMixin {
    private static final ResourceKey<DamageType> ANVIL =
            ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("anvil"));
    private static final ResourceKey<DamageType> FALLING_ANVIL =
            ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("falling_anvil"));

    @Inject(method = "getLocalizedDeathMessage", at = @At("HEAD"), cancellable = true)
    private void cerealanvillib$localizedDeathMessage(LivingEntity livingEntity,
                                                      CallbackInfoReturnable<Component> cir) {
        // The double cast is needed because the mixin class is not a DamageSource subtype at
        // compile time, though at runtime this is the DamageSource instance.
        DamageSource self = (DamageSource) (Object) this;
        if (!self.is(ANVIL) && !self.is(FALLING_ANVIL)) {
            return;
        }
        Entity source = self.getEntity();
        // Only a falling block carries the block state that tells which anvil hit, so any other
        // source, including none, is left to vanilla.
        if (!(source instanceof FallingBlockEntity fallingBlock)) {
            return;
        }
        BlockState anvilBlockState = fallingBlock.getBlockState();
        if (!AnvilLibBlock.isAnvilLibBlock(anvilBlockState)) {
            return;
        }
        AnvilLibBlock anvilBlock = (AnvilLibBlock) anvilBlockState.getBlock();
        Component baseName = baseName(anvilBlock);
        // The translation receives the victim's display name first and the anvil's base name
        // second.
        cir.setReturnValue(Component.translatable(
                "death.attack.cerealanvillib",
                livingEntity.getDisplayName(),
                baseName
        ));
    }

    /**
     * Falls back to the block's own name when its identifier matches no family or the family has
     * no registered blocks.
     */
    private static Component baseName(AnvilLibBlock block) {
        AnvilFamily family = AnvilRegistry.getFamily(BuiltInRegistries.BLOCK.getKey(block));
        if (family == null) {
            return block.getName();
        }
        List<AnvilLibBlock> blocks = AnvilRegistry.getBlocks(family);
        return blocks.isEmpty() ? block.getName() : blocks.get(0).getName();
    }
}
