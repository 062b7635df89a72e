// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    private boolean shiftKeyDown;

    public Player(Component displayName) {
        super(displayName);
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** Whether the player is sneaking, which makes a use the secondary one. */
    public boolean isSecondaryUseActive() {
        return shiftKeyDown;
    }
}
