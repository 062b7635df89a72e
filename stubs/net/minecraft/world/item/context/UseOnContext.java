// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.world.item.context;

import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

/** An item used on a block, by a player or (with none) by a dispenser. */
public record UseOnContext(@Nullable Player player) {

    public @Nullable Player getPlayer() {
        return player;
    }
}
