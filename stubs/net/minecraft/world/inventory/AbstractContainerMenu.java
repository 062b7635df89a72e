// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
}
