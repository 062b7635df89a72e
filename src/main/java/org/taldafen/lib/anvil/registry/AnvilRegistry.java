/*
 * Holds every anvil family together with the blocks and items built from it, all in static
 * collections. init feeds data-driven families through registerFamily with the default factory and
 * subscribes to registration and setup events; families added later only get blocks if registered
 * before the BLOCK event fires. During BLOCK registration each family yields one AnvilLibBlock per
 * DamageState, recorded per family and chained in DAMAGE_MAP; during ITEM registration those
 * blocks are wrapped as BlockItems. The lookup methods and getDamageResult read these collections
 * afterward.
 */
package org.taldafen.lib.anvil.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.taldafen.lib.anvil.api.AnvilBehaviorRegistry;
import org.taldafen.lib.anvil.api.AnvilBlockFactory;
import org.taldafen.lib.anvil.api.AnvilBlockTransforms;
import org.taldafen.lib.anvil.api.AnvilDyeing;
import org.taldafen.lib.anvil.api.AnvilFamily;
import org.taldafen.lib.anvil.block.AnvilLibBlock;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AnvilRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger("cerealanvillib");

    /**
     * Families in registration order; this list drives block and item creation and the identifier
     * lookups.
     */
    private static final List<AnvilFamily> FAMILIES = new ArrayList<>();
    /**
     * Keyed by familyKey to reject duplicates; getFamily(String, String) queries it with a
     * lowercased "owner:id" key.
     */
    private static final Map<String, AnvilFamily> FAMILY_BY_KEY = new LinkedHashMap<>();
    /**
     * Never holds null, because registerFamily substitutes DEFAULT_FACTORY.
     */
    private static final Map<String, AnvilBlockFactory> FACTORIES = new LinkedHashMap<>();
    /**
     * Each value is an immutable list in DamageState order, written once when that family's blocks
     * are created.
     */
    private static final Map<String, List<AnvilLibBlock>> BLOCKS_BY_FAMILY = new LinkedHashMap<>();
    /**
     * Keyed by block instance; the last damage state has no entry, which is how getDamageResult
     * signals that no further degradation exists.
     */
    private static final Map<Block, Block> DAMAGE_MAP = new IdentityHashMap<>();
    private static final List<AnvilLibBlock> ALL_BLOCKS = new ArrayList<>();
    private static final List<BlockItem> ALL_ITEMS = new ArrayList<>();

    private AnvilRegistry() {}

    /**
     * Ignores the damage state, so every state gets a plain AnvilLibBlock differing only in
     * properties and display name.
     */
    private static final AnvilBlockFactory DEFAULT_FACTORY =
            (properties, displayName, state) -> new AnvilLibBlock(properties, displayName);

    /**
     * Loaded families pass through registerFamily, so when two mods declare the same family key
     * the first one loaded wins and the second is dropped with a warning.
     */
    public static void init(IEventBus modEventBus) {
        for (AnvilFamily family : AnvilDataLoader.loadAll()) {
            registerFamily(family, DEFAULT_FACTORY);
        }

        modEventBus.addListener(AnvilRegistry::onRegister);
        modEventBus.addListener(AnvilRegistry::onCommonSetup);
    }

    /**
     * A null family is ignored; on a duplicate key the earlier family and its factory stay and the
     * new factory is discarded. Behavior defaults are set per block identifier right away, before
     * any block exists.
     */
    public static void registerFamily(AnvilFamily family, @Nullable AnvilBlockFactory factory) {
        if (family == null) return;
        if (FAMILY_BY_KEY.containsKey(family.familyKey())) {
            LOGGER.warn("Anvil family '{}' is already registered; ignoring duplicate", family.familyKey());
            return;
        }
        FAMILIES.add(family);
        FAMILY_BY_KEY.put(family.familyKey(), family);
        FACTORIES.put(family.familyKey(), factory != null ? factory : DEFAULT_FACTORY);
        registerBehaviorDefaults(family);
    }

    /**
     * Logs a summary only when at least one family exists; the block count includes only families
     * whose blocks were actually created.
     */
    private static void onCommonSetup(FMLCommonSetupEvent event) {
        if (FAMILIES.isEmpty()) {
            return;
        }
        String familyList = FAMILIES.stream()
                .map(AnvilFamily::familyKey)
                .collect(Collectors.joining(", "));
        LOGGER.info("Cereal Anvil Lib registered {} anvil famil{} ({} blocks): {}",
                FAMILIES.size(), FAMILIES.size() == 1 ? "y" : "ies",
                ALL_BLOCKS.size(), familyList);
    }

    /**
     * Transforms and the wash map are built right after the family blocks are created within the
     * same BLOCK event.
     */
    private static void onRegister(RegisterEvent event) {
        if (event.getRegistryKey() == Registries.BLOCK) {
            for (AnvilFamily family : FAMILIES) {
                registerFamilyBlocks(event, family);
            }
            AnvilBlockTransforms.buildAll();
            AnvilDyeing.buildWashMap();
        } else if (event.getRegistryKey() == Registries.ITEM) {
            for (AnvilFamily family : FAMILIES) {
                registerFamilyItems(event, family);
            }
        }
    }

    /**
     * Builds one set of properties per damage state from the family's data and registers the
     * resulting block under the state's identifier.
     */
    private static void registerFamilyBlocks(RegisterEvent event, AnvilFamily family) {
        List<AnvilLibBlock> blocks = new ArrayList<>(3);
        for (AnvilFamily.DamageState state : AnvilFamily.DamageState.values()) {
            Identifier id = family.blockIdentifier(state);
            ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, id);
            BlockBehaviour.Properties properties = BlockBehaviour.Properties.of()
                    .mapColor(family.mapColor())
                    .strength(family.destroyTime(), family.explosionResistance())
                    .sound(family.soundType())
                    .setId(blockKey);
            if (family.requiresCorrectToolForDrops()) {
                properties.requiresCorrectToolForDrops();
            }

            AnvilBlockFactory factory = FACTORIES.get(family.familyKey());
            AnvilLibBlock block = factory.create(
                    properties,
                    Component.translatable(family.displayNameKeyFor(state)),
                    state);

            // The supplier hands back the already-built instance, so the registry,
            // BLOCKS_BY_FAMILY and DAMAGE_MAP all refer to the same object.
            event.register(Registries.BLOCK, id, () -> block);
            blocks.add(block);
        }
        BLOCKS_BY_FAMILY.put(family.familyKey(), List.copyOf(blocks));
        // Each damage state degrades into the next one
        DAMAGE_MAP.put(blocks.get(0), blocks.get(1));
        // With states 0, 1 and 2 this maps 0 to 1 and 1 to 2; state 2 gets no entry, and this
        // indexing requires at least three damage states.
        DAMAGE_MAP.put(blocks.get(1), blocks.get(2));
        ALL_BLOCKS.addAll(blocks);
    }

    private static void registerFamilyItems(RegisterEvent event, AnvilFamily family) {
        // Empty if this family's blocks were never registered, e.g. a family added after block
        // registration, which then gets no items.
        List<AnvilLibBlock> blocks = BLOCKS_BY_FAMILY.getOrDefault(family.familyKey(), List.of());
        AnvilFamily.DamageState[] states = AnvilFamily.DamageState.values();
        // Index i pairs the block with states[i], which matches because blocks were created in
        // DamageState.values() order, so each item shares its block's identifier.
        for (int i = 0; i < blocks.size(); i++) {
            Identifier id = family.blockIdentifier(states[i]);
            ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id);
            BlockItem item = new BlockItem(
                    blocks.get(i),
                    new Item.Properties().setId(itemKey));
            event.register(Registries.ITEM, id, () -> item);
            ALL_ITEMS.add(item);
        }
    }

    /**
     * Assigns the family's behavior to the identifier of every damage state.
     */
    private static void registerBehaviorDefaults(AnvilFamily family) {
        for (AnvilFamily.DamageState state : AnvilFamily.DamageState.values()) {
            AnvilBehaviorRegistry.set(
                    family.blockIdentifier(state), family.behavior());
        }
    }

    public static List<AnvilFamily> getFamilies() {
        return Collections.unmodifiableList(FAMILIES);
    }

    public static List<AnvilLibBlock> getBlocks(AnvilFamily family) {
        return BLOCKS_BY_FAMILY.getOrDefault(family.familyKey(), List.of());
    }

    /**
     * Matches owner ids case-insensitively and returns an immutable copy; a null id yields an
     * empty list.
     */
    public static List<AnvilLibBlock> getBlocksForMod(String modId) {
        if (modId == null) return List.of();
        List<AnvilLibBlock> result = new ArrayList<>();
        for (AnvilFamily family : FAMILIES) {
            if (modId.equalsIgnoreCase(family.ownerModId())) {
                result.addAll(BLOCKS_BY_FAMILY.getOrDefault(family.familyKey(), List.of()));
            }
        }
        return List.copyOf(result);
    }

    public static List<AnvilLibBlock> getAllBlocks() {
        return Collections.unmodifiableList(ALL_BLOCKS);
    }

    public static List<BlockItem> getAllItems() {
        return Collections.unmodifiableList(ALL_ITEMS);
    }

    @Nullable
    public static AnvilFamily getFamily(Identifier blockId) {
        for (AnvilFamily family : FAMILIES) {
            for (AnvilFamily.DamageState state : AnvilFamily.DamageState.values()) {
                if (family.blockIdentifier(state).equals(blockId)) {
                    return family;
                }
            }
        }
        return null;
    }

    @Nullable
    public static AnvilFamily getFamily(String ownerModId, String id) {
        if (ownerModId == null || id == null) return null;
        return FAMILY_BY_KEY.get(ownerModId.toLowerCase(Locale.ROOT) + ":" + id);
    }

    @Nullable
    public static BlockState getDamageResult(BlockState state) {
        Block next = DAMAGE_MAP.get(state.getBlock());
        if (next != null) {
            return next.defaultBlockState().setValue(AnvilBlock.FACING, state.getValue(AnvilBlock.FACING));
        }
        return null;
    }
}
