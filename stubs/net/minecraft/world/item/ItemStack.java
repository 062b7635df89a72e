// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public record ItemStack(Item item) {
    public static final ItemStack EMPTY = new ItemStack((Item) null);

    public ItemStack(ItemLike item) {
        this(item.asItem());
    }

    public Item getItem() {
        return item;
    }
}
