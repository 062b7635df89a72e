// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.world.level.material;

/** The map colours that the manifest reader names. */
public enum MapColor {
    /**
     * An enum here, while in Minecraft these are constants of a class.
     */
    NONE, GRASS, SAND, WOOL, FIRE, ICE, METAL, PLANT, SNOW, CLAY, DIRT, STONE, WATER, WOOD, QUARTZ, GOLD, DIAMOND, NETHER
}
