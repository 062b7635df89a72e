// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** The item of a block; it ties itself to the block, so {@code Block.asItem()} finds it. */
public class BlockItem extends Item {

    public BlockItem(Block block, Properties properties) {
        super(properties);
        BY_BLOCK.put(block, this);
    }
}
