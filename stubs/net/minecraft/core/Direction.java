// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.core;

/** The horizontal directions. */
public enum Direction {
    NORTH, SOUTH, WEST, EAST
}
