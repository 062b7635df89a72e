// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/** A block falling as an entity, such as a dropped anvil. */
public class FallingBlockEntity extends Entity {
    private final BlockState blockState;

    public FallingBlockEntity(BlockState blockState) {
        this.blockState = blockState;
    }

    public BlockState getBlockState() {
        return blockState;
    }
}
