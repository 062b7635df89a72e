// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** Each block's item, filled by {@link BlockItem}. */
    public static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();

    public Item(Properties properties) {
    }

    @Override
    public Item asItem() {
        return this;
    }

    public static class Properties {
        /**
         * Ignores the id. Minecraft's item requires it.
         */
        public Properties setId(ResourceKey<Item> id) {
            return this;
        }
    }
}
