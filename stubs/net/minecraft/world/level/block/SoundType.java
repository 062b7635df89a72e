// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.world.level.block;

/** The sound sets that the manifest reader names. */
public enum SoundType {
    ANVIL, METAL, WOOD, STONE, COPPER, GRAVEL, GRASS, SAND, GLASS, WOOL, SNOW, BAMBOO, NETHER_WOOD, BAMBOO_WOOD
}
