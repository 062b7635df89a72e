// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
