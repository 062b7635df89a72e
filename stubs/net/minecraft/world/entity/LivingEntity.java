// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public class LivingEntity extends Entity {
    private final Component displayName;

    public LivingEntity(Component displayName) {
        this.displayName = displayName;
    }

    public Component getDisplayName() {
        return displayName;
    }
}
