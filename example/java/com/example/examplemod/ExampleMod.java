/*
 * Registers one code-defined anvil family beside the two its manifest declares, then links
 * families together: an axe scrape from red copper to copper, a red dye group over copper, and a
 * creative tab filled by the library. The constructor only queues this work. The blocks, items and
 * tab are built when main posts the RegisterEvents for blocks, items and creative tabs, in that
 * order, followed by common setup. Main then reads back the built blocks, damage chain, menu,
 * transforms, tab and death message, and runs each data provider into target/example-data,
 * printing how many files each wrote.
 */
package com.example.examplemod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.ItemAbility;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;

import org.taldafen.lib.anvil.CerealAnvilLib;
import org.taldafen.lib.anvil.api.AnvilBehavior;
import org.taldafen.lib.anvil.api.AnvilBehaviorRegistry;
import org.taldafen.lib.anvil.api.AnvilBlockTransforms;
import org.taldafen.lib.anvil.api.AnvilCreativeTabs;
import org.taldafen.lib.anvil.api.AnvilDyeing;
import org.taldafen.lib.anvil.api.AnvilFamily;
import org.taldafen.lib.anvil.block.AnvilLibBlock;
import org.taldafen.lib.anvil.datagen.AnvilAssetsProvider;
import org.taldafen.lib.anvil.datagen.AnvilDyeingProvider;
import org.taldafen.lib.anvil.datagen.AnvilLootTableProvider;
import org.taldafen.lib.anvil.datagen.AnvilMineableTagsProvider;
import org.taldafen.lib.anvil.datagen.AnvilRecipesProvider;
import org.taldafen.lib.anvil.datagen.AnvilStonecuttingProvider;
import org.taldafen.lib.anvil.registry.AnvilRegistry;

/**
 * A small consumer of the library, {@code examplemod}: two anvil families in its manifest
 * ({@code example/resources}), one more in code, a tool transform, a colour group and a creative tab.
 * {@link #main} does the host's part that NeoForge does in the game, then prints what came back.
 */
@Mod(ExampleMod.MODID)
public class ExampleMod {
    static final String MODID = "examplemod";
    /**
     * Tabs queued here are created only once this register is attached to the mod bus and the
     * creative tab RegisterEvent is posted.
     */
    static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
    /**
     * Looked up by name; the transform registration and the getToolModifiedState call in main both
     * use this same ability, so they have to agree for the scrape to match.
     */
    static final ItemAbility AXE_SCRAPE = ItemAbility.get("axe_scrape");
    /**
     * Defined in code rather than in the manifest. It has its own body and top textures, the
     * library's shared crack textures, destroy time 4, explosion resistance 1000 and copper
     * sounds. It needs a pickaxe of stone tier for drops, and it keeps vanilla damage behaviour.
     */
    static final AnvilFamily RED_COPPER = new AnvilFamily("red_copper", MODID, null,
            "examplemod:block/red_copper_anvil", "examplemod:block/red_copper_anvil_top",
            "examplemod:block/red_copper_anvil_top_side", "cerealanvillib:block/crack_chipped",
            "cerealanvillib:block/crack_damaged", MapColor.FIRE, 4.0F, 1000.0F,
            SoundType.COPPER, true, AnvilFamily.ToolType.PICKAXE, AnvilFamily.ToolTier.STONE, AnvilBehavior.VANILLA);
    /**
     * Set by the constructor; get() only yields the tab after the creative tab RegisterEvent has
     * been posted, which main does before reading it.
     */
    static DeferredHolder<CreativeModeTab, CreativeModeTab> tab;

    public ExampleMod(IEventBus modEventBus, ModContainer modContainer) {
        // The manifest's copper family has to be known here, so main constructs the library before
        // this mod.
        AnvilFamily copper = AnvilRegistry.getFamily(MODID, "copper");
        // The library calls this factory when it builds the family's blocks, passing the block
        // properties, name and damage state; here it logs each state before making an ordinary
        // library block.
        AnvilRegistry.registerFamily(RED_COPPER, (properties, name, state) -> {
            System.out.println("examplemod builds its red copper anvil, " + state);
            return new AnvilLibBlock(properties, name);
        });
        // Scraping a red copper anvil with an axe, or washing it, gives back the copper one.
        AnvilBlockTransforms.register(RED_COPPER, copper, AXE_SCRAPE, false);
        // Puts red copper in copper's colour group under red dye; getBaseBlock in main relies on
        // this link to map red copper back to copper.
        AnvilDyeing.registerColorFamilies(copper, Map.of(DyeColor.RED, RED_COPPER));
        // The library adds its anvil tab to TABS under this mod's id; attaching TABS to the bus on
        // the next line makes the tab build during the creative tab RegisterEvent.
        tab = AnvilCreativeTabs.register(TABS, MODID);
        TABS.register(modEventBus);
    }

    public static void main(String[] args) {
        // Resource paths the library asks for, such as the manifest, are resolved against this
        // folder.
        Path contents = Path.of("example/resources");
        // A mod list with one file holding the single mod id examplemod, so the library finds this
        // mod and reads its files through getFile.
        ModList.of(List.of(new IModFileInfo() {
            @Override
            public List<IModInfo> getMods() {
                return List.of(() -> MODID);
            }

            @Override
            public IModFile getFile() {
                // Returns the file's bytes when it exists under contents and null otherwise, so a
                // missing resource reads as absent instead of throwing.
                return () -> path -> Files.exists(contents.resolve(path)) ? Files.readAllBytes(contents.resolve(path))
                        : null;
            }
        }));
        // One bus shared by the library and the mod, so each event posted below reaches both.
        IEventBus modEventBus = BusBuilder.builder().build();
        // The library comes first so its handlers and manifest families exist before the
        // ExampleMod constructor looks up copper.
        new CerealAnvilLib(modEventBus, new ModContainer());
        new ExampleMod(modEventBus, new ModContainer());
        // Items are registered after blocks, and the tab after both, because the tab lists the
        // anvil items.
        modEventBus.post(new RegisterEvent(Registries.BLOCK));
        modEventBus.post(new RegisterEvent(Registries.ITEM));
        modEventBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB));
        modEventBus.post(new FMLCommonSetupEvent());

        for (AnvilLibBlock block : AnvilRegistry.getAllBlocks()) {
            System.out.println("block " + id(block.defaultBlockState()) + ", named " + block.getName());
        }
        AnvilFamily copper = AnvilRegistry.getFamily(MODID, "copper");
        // Index 0 is the intact obsidian anvil. The loop below walks intact, chipped and damaged,
        // and it stops when getDamageResult gives null after the damaged state.
        BlockState anvil = state(AnvilRegistry.getFamily(MODID, "obsidian"), 0, Direction.EAST);
        // Each step keeps the east facing and prints the behaviour the library assigns to that
        // state.
        for (BlockState state = anvil; state != null; state = AnvilRegistry.getDamageResult(state)) {
            System.out.println("damage chain: " + id(state) + ", behavior " + AnvilBehaviorRegistry.get(state));
        }

        Player player = new Player(Component.translatable("entity.minecraft.player"));
        // The menu is asked for at an arbitrary position in a fresh level; its title is the
        // anvil's name.
        MenuProvider menu = anvil.getMenuProvider(new Level(), new BlockPos(0, 64, 0));
        System.out.println("using " + id(anvil) + " opens "
                + menu.createMenu(1, new Inventory(), player).getClass().getSimpleName() + " titled " + menu.getDisplayName());
        // Index 1 picks the chipped red copper anvil, so the scrape yields the chipped copper
        // anvil, still facing south.
        BlockState redCopper = state(RED_COPPER, 1, Direction.SOUTH);
        // The final false is the simulate flag, so this asks for the real change.
        BlockState scraped = redCopper.getBlock().getToolModifiedState(redCopper, new UseOnContext(player), AXE_SCRAPE, false);
        System.out.println(AXE_SCRAPE.name() + " turns " + id(redCopper) + " into " + id(scraped));
        System.out.println("washing " + id(redCopper) + " gives "
                + BuiltInRegistries.BLOCK.getKey(AnvilDyeing.getBaseBlock(redCopper.getBlock())));

        // get() works here only because the creative tab RegisterEvent was posted above.
        CreativeModeTab anvils = tab.get();
        System.out.println("creative tab " + anvils.getDisplayName()
                + ", icon " + BuiltInRegistries.ITEM.getKey(anvils.getIconItem().getItem())
                + ", items " + anvils.getDisplayItems().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())).toList());

        // The falling block is a chipped copper anvil, yet the library's death message names the
        // intact anvil of its family.
        BlockState chipped = state(copper, 1, Direction.NORTH);
        DamageSource fallingAnvil = new DamageSource(ResourceKey.create(Registries.DAMAGE_TYPE,
                Identifier.withDefaultNamespace("falling_anvil")), new FallingBlockEntity(chipped));
        LivingEntity villager = new LivingEntity(Component.translatable("entity.minecraft.villager"));
        System.out.println("a villager under a falling " + id(chipped) + ": " + fallingAnvil.getLocalizedDeathMessage(villager));

        // Every provider below shares this one output folder.
        PackOutput output = new PackOutput(Path.of("target/example-data"));
        List<DataProvider> providers = List.of(new AnvilAssetsProvider(output), new AnvilLootTableProvider(output),
                new AnvilMineableTagsProvider(output), new AnvilDyeingProvider(output),
                new AnvilRecipesProvider(output) {
                    @Override
                    protected void registerAnvilRecipes(AnvilRecipeSink sink) {
                        sink.accept(copper, "minecraft:copper_block", "minecraft:copper_ingot");
                    }
                },
                new AnvilStonecuttingProvider(output) {
                    @Override
                    protected void registerStonecuttingRecipes(AnvilStonecuttingSink sink) {
                        // Gives one stonecutting recipe per damage state, turning each red copper
                        // anvil into the copper anvil of the same state.
                        sink.accept(RED_COPPER, copper);
                    }
                });
        for (DataProvider provider : providers) {
            // AtomicInteger because the lambda can only capture effectively final locals; the
            // provider's future is joined before the count is printed.
            AtomicInteger files = new AtomicInteger();
            // Wraps the output so that each file passed to it is counted and still written through
            // NO_CACHE.
            provider.run((path, data) -> {
                files.incrementAndGet();
                CachedOutput.NO_CACHE.writeIfNeeded(path, data);
            }).join();
            System.out.println(provider.getName() + ": " + files + " files in " + output.outputFolder());
        }
    }

    /**
     * damage indexes the family's block list: 0 intact, 1 chipped, 2 damaged. Any other index, or
     * a family with no blocks, makes get throw.
     */
    private static BlockState state(AnvilFamily family, int damage, Direction facing) {
        return AnvilRegistry.getBlocks(family).get(damage).defaultBlockState().setValue(AnvilBlock.FACING, facing);
    }

    /**
     * For example "examplemod:red_copper_chipped_anvil[facing=south]" for the chipped state built
     * in main.
     */
    private static String id(BlockState state) {
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()) + "[facing=" + state.getValue(AnvilBlock.FACING) + "]";
    }
}
