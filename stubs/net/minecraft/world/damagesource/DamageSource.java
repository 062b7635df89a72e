// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.Nullable;

/** What hurt an entity: a damage type and the entity that caused it, if any. */
public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final @Nullable Entity entity;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity entity) {
        this.type = type;
        this.entity = entity;
    }

    public boolean is(ResourceKey<DamageType> typeKey) {
        return type.equals(typeKey);
    }

    public @Nullable Entity getEntity() {
        return entity;
    }

    /** The game's own message, {@code death.attack.<type>} with the victim's name. */
    public Component getLocalizedDeathMessage(LivingEntity livingEntity) {
        // Keys off the id path, not Minecraft's message id.
        return Component.translatable("death.attack." + type.location().getPath(), livingEntity.getDisplayName());
    }
}
