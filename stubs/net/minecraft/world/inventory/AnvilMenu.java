// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** The game's anvil screen, bound to the block it was opened at. */
public class AnvilMenu extends AbstractContainerMenu {
    public final ContainerLevelAccess access;

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        this.access = access;
    }
}
