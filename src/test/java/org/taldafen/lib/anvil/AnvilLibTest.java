/*
 * Drives the library through one TestHost.start run and checks the results through its public
 * APIs. The checks cover each family's blocks and items, the damage chain and per-family
 * behaviour, the anvil menu, tool transforms, colour washing, the creative tab and the
 * falling-anvil death message. Every test reads the static block lists filled after start, so they
 * all depend on the families TestHost registers: steel and wood from the manifest, and red steel
 * in code.
 */
package org.taldafen.lib.anvil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.taldafen.lib.anvil.api.AnvilBehavior;
import org.taldafen.lib.anvil.api.AnvilBehaviorRegistry;
import org.taldafen.lib.anvil.api.AnvilBlockTransforms;
import org.taldafen.lib.anvil.api.AnvilDyeing;
import org.taldafen.lib.anvil.api.AnvilFamily;
import org.taldafen.lib.anvil.block.AnvilLibBlock;
import org.taldafen.lib.anvil.registry.AnvilRegistry;

/** The mod's jobs, driven the way the game drives it: {@link TestHost#start()}. */
class AnvilLibTest {
    /**
     * Each list holds a family's blocks in intact, chipped, damaged order, and the tests index
     * them 0 to 2.
     */
    static List<AnvilLibBlock> steel;
    static List<AnvilLibBlock> wood;
    static List<AnvilLibBlock> redSteel;
    /**
     * Registered only while blocks are already being registered, to show what a family that
     * arrives too late gets.
     */
    static final AnvilFamily LATE = TestHost.family("late", "latemod");

    @BeforeAll
    static void start() {
        // The hook runs during block registration, so LATE is recorded but misses block creation.
        TestHost.duringBlocks = () -> AnvilRegistry.registerFamily(LATE, null);
        TestHost.start();
        // Read after start, once the families' blocks exist.
        steel = AnvilRegistry.getBlocks(AnvilRegistry.getFamily(TestHost.MOD, "steel"));
        wood = AnvilRegistry.getBlocks(AnvilRegistry.getFamily(TestHost.MOD, "wood"));
        redSteel = AnvilRegistry.getBlocks(TestHost.RED_STEEL);
    }

    static String id(Block block) {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(block));
    }

    static BlockState facing(Block block, Direction direction) {
        return block.defaultBlockState().setValue(AnvilBlock.FACING, direction);
    }

    /**
     * Block and item ids are the family id plus the damage suffix. Only the intact steel anvil's
     * name uses a .custom translation key; its chipped and damaged blocks keep the default key.
     */
    @Test
    void manifestFamiliesGetThreeNamedBlocksAndItems() {
        assertEquals(List.of("testmod:steel_anvil", "testmod:steel_chipped_anvil", "testmod:steel_damaged_anvil"),
                steel.stream().map(AnvilLibTest::id).toList());
        assertEquals(List.of("testmod:wood_anvil", "testmod:wood_chipped_anvil", "testmod:wood_damaged_anvil"),
                wood.stream().map(block -> String.valueOf(BuiltInRegistries.ITEM.getKey(block.asItem()))).toList());
        assertEquals(List.of(Component.translatable("block.testmod.steel_anvil.custom"),
                Component.translatable("block.testmod.steel_chipped_anvil"),
                Component.translatable("block.testmod.steel_damaged_anvil")),
                steel.stream().map(Block::getName).toList());
    }

    /**
     * TestHost's factory recorded one call per damage state, in order. The duplicate registration
     * of red steel is ignored, so the lookup returns the first instance. Nine blocks are three
     * families times three states, and LATE adds none.
     */
    @Test
    void codeFamilyIsBuiltByItsOwnFactoryAndItsDuplicateIgnored() {
        assertEquals(List.of(AnvilFamily.DamageState.values()), TestHost.BUILT);
        assertSame(TestHost.RED_STEEL, AnvilRegistry.getFamily(TestHost.MOD, "red_steel"));
        assertEquals("testmod:red_steel_damaged_anvil", id(redSteel.get(2)));
        assertEquals(9, AnvilRegistry.getAllBlocks().size());
        // A family registered once the blocks are, gets no blocks or items.
        assertEquals(List.of(), AnvilRegistry.getBlocks(LATE));
        assertEquals(9, AnvilRegistry.getAllItems().size());
    }

    /**
     * Intact degrades to chipped, chipped to damaged and damaged to null, with facing carried
     * over. Behaviour is per family: every wood state has (0.5, 300), steel has VANILLA, and so
     * does a plain AnvilBlock that is not a library block.
     */
    @Test
    void anvilsDegradeKeepingFacingAndCarryTheirFamilyBehavior() {
        BlockState chipped = AnvilRegistry.getDamageResult(facing(wood.get(0), Direction.WEST));
        BlockState damaged = AnvilRegistry.getDamageResult(chipped);
        assertSame(wood.get(1), chipped.getBlock());
        assertSame(wood.get(2), damaged.getBlock());
        assertEquals(Direction.WEST, damaged.getValue(AnvilBlock.FACING));
        assertNull(AnvilRegistry.getDamageResult(damaged));

        for (AnvilLibBlock block : wood) {
            assertEquals(new AnvilBehavior(0.5F, 300), AnvilBehaviorRegistry.get(block.defaultBlockState()));
        }
        assertEquals(AnvilBehavior.VANILLA, AnvilBehaviorRegistry.get(steel.get(1).defaultBlockState()));
        assertEquals(AnvilBehavior.VANILLA, AnvilBehaviorRegistry.get(new AnvilBlock(BlockBehaviour.Properties.of()).defaultBlockState()));
    }

    /**
     * The menu takes its title from the block's name, and its access is bound to the same level
     * and position.
     */
    @Test
    void anvilOpensAnAnvilMenuTitledWithItsFamilyName() {
        Level level = new Level();
        BlockPos pos = new BlockPos(1, 64, -3);
        MenuProvider provider = steel.get(0).defaultBlockState().getMenuProvider(level, pos);
        assertEquals(Component.translatable("block.testmod.steel_anvil.custom"), provider.getDisplayName());
        AnvilMenu menu = assertInstanceOf(AnvilMenu.class, provider.createMenu(7, new Inventory(), new Player(Component.translatable("p"))));
        assertEquals(ContainerLevelAccess.create(level, pos), menu.access);
    }

    /**
     * With SCRAPE each red steel state becomes the steel block at the same index, keeping its
     * facing. An ability without a transform, or a block without one, gives null. Sneaking changes
     * the result: SCRAPE then gives wood, and so does TILL.
     */
    @Test
    void toolTransformsTurnEachBlockIntoItsTargetKeepingFacing() {
        Player player = new Player(Component.translatable("p"));
        for (int i = 0; i < 3; i++) {
            BlockState state = facing(redSteel.get(i), Direction.SOUTH);
            BlockState scraped = state.getBlock().getToolModifiedState(state, new UseOnContext(player), TestHost.SCRAPE, false);
            assertSame(steel.get(i), scraped.getBlock());
            assertEquals(Direction.SOUTH, scraped.getValue(AnvilBlock.FACING));
        }
        BlockState state = redSteel.get(0).defaultBlockState();
        assertNull(state.getBlock().getToolModifiedState(state, new UseOnContext(player), ItemAbility.get("shovel_flatten"), false));
        assertNull(steel.get(0).getToolModifiedState(steel.get(0).defaultBlockState(), new UseOnContext(player), TestHost.SCRAPE, false));
        // The hoe's transform is sneak-only: nothing without sneaking or without a player.
        assertNull(state.getBlock().getToolModifiedState(state, new UseOnContext(player), TestHost.TILL, false));
        assertNull(state.getBlock().getToolModifiedState(state, new UseOnContext(null), TestHost.TILL, false));
        player.setShiftKeyDown(true);
        assertSame(wood.get(0), state.getBlock().getToolModifiedState(state, new UseOnContext(player), TestHost.SCRAPE, false).getBlock());
        assertSame(wood.get(0), state.getBlock().getToolModifiedState(state, new UseOnContext(player), TestHost.TILL, false).getBlock());

        // Registering red steel onto itself with SCRAPE after start is expected to fail with
        // IllegalStateException.
        assertThrows(IllegalStateException.class,
                () -> AnvilBlockTransforms.register(TestHost.RED_STEEL, TestHost.RED_STEEL, TestHost.SCRAPE, false));
    }

    /**
     * Each coloured state maps to the base family's block at the same index, while steel, the base
     * itself, gives null.
     */
    @Test
    void colouredAnvilsWashBackToTheBaseBlockAtTheSameDamageState() {
        for (int i = 0; i < 3; i++) {
            assertSame(steel.get(i), AnvilDyeing.getBaseBlock(redSteel.get(i)));
        }
        assertNull(AnvilDyeing.getBaseBlock(steel.get(0)));
    }

    /**
     * The title comes from itemGroup plus the mod id, and the icon is the intact steel anvil.
     * Items are grouped by damage state, intact first, and within each state follow the order
     * steel, wood, red steel.
     */
    @Test
    void creativeTabListsTheModsAnvilsIntactFirst() {
        CreativeModeTab anvils = TestHost.tab.get();
        assertEquals(Component.translatable("itemGroup.testmod"), anvils.getDisplayName());
        assertEquals(new ItemStack(steel.get(0)), anvils.getIconItem());
        assertEquals(List.of("steel_anvil", "wood_anvil", "red_steel_anvil", "steel_chipped_anvil", "wood_chipped_anvil",
                        "red_steel_chipped_anvil", "steel_damaged_anvil", "wood_damaged_anvil", "red_steel_damaged_anvil"),
                anvils.getDisplayItems().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList());
    }

    /**
     * type is a damage type path in the minecraft namespace; the block's default state rides on a
     * falling block entity given as the source's entity.
     */
    static DamageSource falling(String type, Block block) {
        return new DamageSource(ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(type)),
                new FallingBlockEntity(block.defaultBlockState()));
    }

    /**
     * A library anvil falling with damage type falling_anvil or anvil gets the library's message,
     * which names the intact anvil of its family even when a chipped or damaged one fell.
     */
    @Test
    void fallingLibAnvilKillsWithTheLibsMessageNamingTheIntactAnvil() {
        LivingEntity victim = new LivingEntity(Component.translatable("entity.minecraft.villager"));
        assertEquals(Component.translatable("death.attack.cerealanvillib", victim.getDisplayName(),
                Component.translatable("block.testmod.steel_anvil.custom")),
                falling("falling_anvil", steel.get(1)).getLocalizedDeathMessage(victim));
        assertEquals(Component.translatable("death.attack.cerealanvillib", victim.getDisplayName(),
                Component.translatable("block.testmod.wood_anvil")),
                falling("anvil", wood.get(2)).getLocalizedDeathMessage(victim));

        // Left to the game: another damage type, another block, or no falling block at all.
        assertEquals(Component.translatable("death.attack.cactus", victim.getDisplayName()),
                falling("cactus", steel.get(1)).getLocalizedDeathMessage(victim));
        assertEquals(Component.translatable("death.attack.falling_anvil", victim.getDisplayName()),
                falling("falling_anvil", new AnvilBlock(BlockBehaviour.Properties.of())).getLocalizedDeathMessage(victim));
        ResourceKey<DamageType> anvil = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("anvil"));
        assertEquals(Component.translatable("death.attack.anvil", victim.getDisplayName()),
                new DamageSource(anvil, null).getLocalizedDeathMessage(victim));
    }
}
