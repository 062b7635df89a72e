// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.world.inventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** The level and position a menu belongs to. */
public record ContainerLevelAccess(Level level, BlockPos pos) {

    public static ContainerLevelAccess create(Level level, BlockPos pos) {
        return new ContainerLevelAccess(level, pos);
    }
}
