package org.taldafen.lib.anvil.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;

import org.taldafen.lib.anvil.block.AnvilLibBlock;
import org.taldafen.lib.anvil.registry.AnvilRegistry;

/**
 * Registry of undyed anvil families and their colored counterparts.
 *
 * <p>A registered group maps one undyed base family to one colored family per {@link DyeColor}.
 * Blocks of a colored family pair positionally with the blocks of the base family.
 *
 * <p>{@link #buildWashMap} indexes every registered colored anvil block back to its undyed base.
 */
public final class AnvilDyeing {

    /** One undyed base family and its colored counterparts, one family per {@link DyeColor}. */
    public record ColorGroup(AnvilFamily baseFamily, Map<DyeColor, AnvilFamily> colorFamilies) {

        /** Resolve the colored family for a specific {@link DyeColor}. */
        public AnvilFamily colorFamily(DyeColor color) {
            return colorFamilies.get(color);
        }
    }

    private static final List<ColorGroup> GROUPS = new ArrayList<>();
    /**
     * Identity map keyed by colored block; a block listed in two groups keeps the mapping written
     * last.
     */
    private static final Map<Block, Block> WASH_TO_BASE = new IdentityHashMap<>();

    private AnvilDyeing() {}

    /**
     * Register a color group. Ignored when either argument is {@code null} or the map is empty;
     * entries with a {@code null} key or value are skipped.
     *
     * @param baseFamily the undyed family
     * @param colorFamilies one colored family per {@link DyeColor}
     */
    public static void registerColorFamilies(AnvilFamily baseFamily, Map<DyeColor, AnvilFamily> colorFamilies) {
        if (baseFamily == null || colorFamilies == null || colorFamilies.isEmpty()) {
            return;
        }
        // Copying into an EnumMap detaches the group from the caller's map and orders the colors
        // by DyeColor.
        EnumMap<DyeColor, AnvilFamily> copy = new EnumMap<>(DyeColor.class);
        colorFamilies.forEach((color, family) -> {
            if (color != null && family != null) {
                copy.put(color, family);
            }
        });
        // Groups are never deduplicated; registering the same base twice adds a second group.
        GROUPS.add(new ColorGroup(baseFamily, Collections.unmodifiableMap(copy)));
    }

    /** All registered color groups. */
    public static List<ColorGroup> getGroups() {
        return Collections.unmodifiableList(GROUPS);
    }

    /**
     * Resolve registered groups into a colored-block to undyed-block index.
     *
     * <p>Must run after the families' blocks are registered.
     */
    public static void buildWashMap() {
        // Cleared first so the method can be rerun without leaving stale entries.
        WASH_TO_BASE.clear();
        for (ColorGroup group : GROUPS) {
            List<AnvilLibBlock> baseBlocks = AnvilRegistry.getBlocks(group.baseFamily());
            for (AnvilFamily colorFamily : group.colorFamilies().values()) {
                List<AnvilLibBlock> coloredBlocks = AnvilRegistry.getBlocks(colorFamily);
                // Only the shared prefix of the two block lists is mapped, for example 3 base and
                // 2 colored blocks yield 2 entries.
                int count = Math.min(baseBlocks.size(), coloredBlocks.size());
                for (int i = 0; i < count; i++) {
                    WASH_TO_BASE.put(coloredBlocks.get(i), baseBlocks.get(i));
                }
            }
        }
    }

    /**
     * The undyed base block for a colored anvil block, or {@code null} if the block is not a
     * colored block of a registered group.
     */
    public static Block getBaseBlock(Block coloredBlock) {
        return WASH_TO_BASE.get(coloredBlock);
    }

    /** The resource id of a dye color's dye item, e.g. {@code minecraft:red_dye}. */
    public static String dyeItemId(DyeColor color) {
        // Builds the id only as a string; nothing checks that such an item exists.
        return "minecraft:" + color.getName() + "_dye";
    }
}
