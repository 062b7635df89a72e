/*
 * Sets up a mod load for the tests. start lists one mod file that serves the manifest string at
 * its data path and builds the lib on a new event bus. It then registers a code family, its
 * transforms, a dye group and a creative tab, and posts the registry events and common setup.
 * Tests read the static fields, above all BUILT and tab, after start has run.
 */
package org.taldafen.lib.anvil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.ItemAbility;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;

import org.taldafen.lib.anvil.api.AnvilBehavior;
import org.taldafen.lib.anvil.api.AnvilBlockTransforms;
import org.taldafen.lib.anvil.api.AnvilCreativeTabs;
import org.taldafen.lib.anvil.api.AnvilDyeing;
import org.taldafen.lib.anvil.api.AnvilFamily;
import org.taldafen.lib.anvil.block.AnvilLibBlock;
import org.taldafen.lib.anvil.registry.AnvilRegistry;

/**
 * Does the host's part for the tests, as NeoForge does in the game: a mod {@code testmod} whose
 * manifest declares {@code steel} and {@code wood}, and which registers {@code red_steel} in code,
 * its transforms, a colour group and its creative tab; then the registry and setup events.
 */
final class TestHost {
    static final String MOD = "testmod";
    static final String MANIFEST = """
            {"schemaVersion": 1, "families": [
              {"id": "steel", "displayNameKey": "block.testmod.steel_anvil.custom",
               "textures": {"body": "testmod:block/steel", "top": "testmod:block/steel_top",
                            "top_side": "testmod:block/steel_top_side", "crack_chipped": "testmod:block/steel_crack"},
               "block": {"requiresCorrectToolForDrops": true, "tool": ["pickaxe", "axe"], "tier": "iron"}},
              {"id": "wood",
               "textures": {"body": "testmod:block/wood", "top": "testmod:block/wood_top", "top_side": "testmod:block/wood_side"},
               "behavior": {"damageChance": 0.5, "burnTime": 300}}
            ]}""";
    static final ItemAbility SCRAPE = ItemAbility.get("axe_scrape");
    static final ItemAbility TILL = ItemAbility.get("hoe_till");
    /**
     * Registered in code by start rather than read from the manifest.
     */
    static final AnvilFamily RED_STEEL = family("red_steel", MOD);
    /** The damage states the code family's own factory was asked for. */
    static final List<AnvilFamily.DamageState> BUILT = new ArrayList<>();
    static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD);
    /**
     * Set by start once AnvilCreativeTabs.register returns.
     */
    static DeferredHolder<CreativeModeTab, CreativeModeTab> tab;
    /** What another mod does in its own block listener, after the lib's. */
    static Runnable duringBlocks = () -> {};

    private TestHost() {}

    /** Loads the mod list and the mods, then posts the events, as the game starts. */
    static void start() {
        // The mod list holds only the file from modFile, so the families come from the MANIFEST
        // string.
        ModList.of(List.of(modFile(MOD, MANIFEST)));
        IEventBus bus = BusBuilder.builder().build();
        // The lib adds its listeners to the bus here, ahead of the block listener added below;
        // that is why duringBlocks runs after the lib's own block listener.
        new CerealAnvilLib(bus, new ModContainer());

        AnvilFamily steel = AnvilRegistry.getFamily(MOD, "steel");
        AnvilFamily wood = AnvilRegistry.getFamily(MOD, "wood");
        // The factory records every damage state it is asked to build in BUILT, then returns a
        // plain lib block.
        AnvilRegistry.registerFamily(RED_STEEL, (properties, name, state) -> {
            BUILT.add(state);
            return new AnvilLibBlock(properties, name);
        });
        // Same id and owner as RED_STEEL; if this duplicate's factory is ever called, the
        // AssertionError fails the test.
        AnvilRegistry.registerFamily(family("red_steel", MOD), (properties, name, state) -> {
            throw new AssertionError("a duplicate family's factory ran");
        });
        AnvilBlockTransforms.register(RED_STEEL, wood, SCRAPE, true);
        AnvilBlockTransforms.register(RED_STEEL, steel, SCRAPE, false);
        AnvilBlockTransforms.register(RED_STEEL, wood, TILL, true);
        // A red dye turns a steel anvil into red_steel.
        AnvilDyeing.registerColorFamilies(steel, Map.of(DyeColor.RED, RED_STEEL));
        // The tab goes into TABS before TABS.register(bus), so the tab's listener is on the bus
        // before CREATIVE_MODE_TAB is posted.
        tab = AnvilCreativeTabs.register(TABS, MOD);
        TABS.register(bus);
        bus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistryKey() == Registries.BLOCK) duringBlocks.run();
        });

        // Posted in the game's order: blocks, items, creative tabs, then common setup.
        bus.post(new RegisterEvent(Registries.BLOCK));
        bus.post(new RegisterEvent(Registries.ITEM));
        bus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB));
        bus.post(new FMLCommonSetupEvent());
    }

    static IModFileInfo modFile(String modId, String manifest) {
        // For testmod this is data/testmod/cerealanvillib/anvil_families.json.
        String path = "data/" + modId + "/cerealanvillib/anvil_families.json";
        return new IModFileInfo() {
            @Override
            public List<IModInfo> getMods() {
                return List.of(() -> modId);
            }

            @Override
            public IModFile getFile() {
                // Only a read of exactly that path gives the manifest bytes; any other path gives
                // null, as for a file the mod does not have.
                return () -> file -> file.equals(path) ? manifest.getBytes(StandardCharsets.UTF_8) : null;
            }
        };
    }

    /**
     * The texture ids come from owner and id: family("red_steel", "testmod") gives body
     * testmod:block/red_steel, top testmod:block/red_steel_top and top_side
     * testmod:block/red_steel_top_side. The two crack textures always come from the cerealanvillib
     * namespace.
     */
    static AnvilFamily family(String id, String owner) {
        return new AnvilFamily(id, owner, null, owner + ":block/" + id, owner + ":block/" + id + "_top",
                owner + ":block/" + id + "_top_side", "cerealanvillib:block/crack_chipped",
                "cerealanvillib:block/crack_damaged", MapColor.METAL, 5.0F, 1200.0F, SoundType.ANVIL, false,
                AnvilFamily.ToolType.PICKAXE, AnvilFamily.ToolTier.NONE, AnvilBehavior.VANILLA);
    }
}
