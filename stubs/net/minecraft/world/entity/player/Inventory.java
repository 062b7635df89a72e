// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.world.entity.player;

public class Inventory {
}
