// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
}
