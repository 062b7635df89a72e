/*
 * Runs each of the library's data providers over the families TestHost.start registers, writing
 * into a fresh temporary folder for each test. It then lists and parses the written files to check
 * their paths and JSON. run gives the sorted relative paths of the files written, so expected
 * lists are in alphabetical order. read parses one file so that whole JSON trees can be compared
 * with assertEquals, which for Gson objects ignores key order.
 */
package org.taldafen.lib.anvil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.taldafen.lib.anvil.api.AnvilFamily;
import org.taldafen.lib.anvil.datagen.AnvilAssetsProvider;
import org.taldafen.lib.anvil.datagen.AnvilDataMaps;
import org.taldafen.lib.anvil.datagen.AnvilDyeingProvider;
import org.taldafen.lib.anvil.datagen.AnvilLootTableProvider;
import org.taldafen.lib.anvil.datagen.AnvilMineableTagsProvider;
import org.taldafen.lib.anvil.datagen.AnvilRecipesProvider;
import org.taldafen.lib.anvil.datagen.AnvilStonecuttingProvider;
import org.taldafen.lib.anvil.registry.AnvilRegistry;

/** Each data provider run over the families of {@link TestHost}, reading back the files it wrote. */
class DataGenTest {
    /**
     * JUnit gives each test its own empty folder, so files from one test's provider never show up
     * in another test's listing.
     */
    @TempDir
    Path out;

    /**
     * Static so that it runs before any test of the class, which all need the families registered.
     */
    @BeforeAll
    static void start() {
        TestHost.start();
    }

    static AnvilFamily steel() {
        return AnvilRegistry.getFamily(TestHost.MOD, "steel");
    }

    /** Runs the provider and gives the files it wrote, relative to the output folder. */
    List<String> run(DataProvider provider) throws IOException {
        // join waits for the provider's future, so every file is on disk before the folder is
        // walked.
        provider.run(CachedOutput.NO_CACHE).join();
        try (Stream<Path> files = Files.walk(out)) {
            // Directories are skipped and paths sorted, making the result independent of the walk
            // order.
            return files.filter(Files::isRegularFile).map(file -> out.relativize(file).toString()).sorted().toList();
        }
    }

    JsonObject read(String file) throws IOException {
        return JsonParser.parseString(Files.readString(out.resolve(file))).getAsJsonObject();
    }

    @Test
    void assetsGiveBlockstatesModelsWithTheirCracksAndItems() throws IOException {
        // 27 files are nine blocks, each with a blockstate, a block model and an item model; the
        // blockstate rotates the north model by 90 for east, 180 for south and 270 for west.
        assertEquals(27, run(new AnvilAssetsProvider(new PackOutput(out))).size());
        assertEquals(JsonParser.parseString("""
                {"variants": {"facing=north": {"model": "testmod:block/steel_anvil"},
                  "facing=south": {"model": "testmod:block/steel_anvil", "y": 180},
                  "facing=east": {"model": "testmod:block/steel_anvil", "y": 90},
                  "facing=west": {"model": "testmod:block/steel_anvil", "y": 270}}}"""),
                read("assets/testmod/blockstates/steel_anvil.json"));
        JsonObject intact = read("assets/testmod/models/block/steel_anvil.json");
        // The intact model uses the plain template and carries no crack texture, while the chipped
        // model uses its own template with a crack.
        assertEquals("cerealanvillib:block/template_anvil", intact.get("parent").getAsString());
        assertFalse(intact.getAsJsonObject("textures").has("crack"));
        JsonObject chipped = read("assets/testmod/models/block/steel_chipped_anvil.json");
        assertEquals("cerealanvillib:block/template_anvil_chipped", chipped.get("parent").getAsString());
        // particle reuses the body texture, and the chipped crack is the family's own texture,
        // while the damaged one below falls back to the library's crack_damaged.
        assertEquals(JsonParser.parseString("""
                {"body": "testmod:block/steel", "top": "testmod:block/steel_top", "top_side": "testmod:block/steel_top_side",
                 "particle": "testmod:block/steel", "crack": "testmod:block/steel_crack"}"""), chipped.get("textures"));
        assertEquals("cerealanvillib:block/crack_damaged", read("assets/testmod/models/block/steel_damaged_anvil.json")
                .getAsJsonObject("textures").get("crack").getAsString());
        // Each item model points straight at the block model of the same name.
        assertEquals("testmod:block/wood_chipped_anvil", read("assets/testmod/items/wood_chipped_anvil.json")
                .getAsJsonObject("model").get("model").getAsString());
    }

    @Test
    void lootTablesDropTheAnvilUnlessFilteredOrResolvedToNothing() throws IOException {
        // One table per block, each dropping that block as a single item, only when it survives
        // the explosion.
        assertEquals(9, run(new AnvilLootTableProvider(new PackOutput(out))).size());
        assertEquals(JsonParser.parseString("""
                {"type": "minecraft:block", "pools": [{"rolls": 1, "bonus_rolls": 0.0,
                  "entries": [{"type": "minecraft:item", "name": "testmod:wood_chipped_anvil"}],
                  "conditions": [{"condition": "minecraft:survives_explosion"}]}]}"""),
                read("data/testmod/loot_table/blocks/wood_chipped_anvil.json"));

        Path filtered = out.resolve("filtered");
        // The first function skips the wood family and the second picks the drop per state: null
        // for DAMAGED writes no table, and any other state drops the intact anvil. That leaves
        // four files, intact and chipped for steel and red steel.
        new AnvilLootTableProvider(new PackOutput(filtered), family -> !family.id().equals("wood"),
                (family, state) -> state == AnvilFamily.DamageState.DAMAGED ? null
                        : family.blockIdentifier(AnvilFamily.DamageState.INTACT)).run(CachedOutput.NO_CACHE).join();
        try (Stream<Path> files = Files.list(filtered.resolve("data/testmod/loot_table/blocks"))) {
            assertEquals(List.of("red_steel_anvil.json", "red_steel_chipped_anvil.json", "steel_anvil.json",
                    "steel_chipped_anvil.json"), files.map(file -> file.getFileName().toString()).sorted().toList());
        }
        // So a chipped steel anvil broken under this table drops an intact one.
        assertEquals("testmod:steel_anvil", read("filtered/data/testmod/loot_table/blocks/steel_chipped_anvil.json")
                .getAsJsonArray("pools").get(0).getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject()
                .get("name").getAsString());
    }

    /**
     * Only tags with members are written. Wood has no tool and appears nowhere, steel goes under
     * pickaxe, axe and needs_iron_tool, and red steel only under pickaxe. Values list steel before
     * red steel.
     */
    @Test
    void tagsListEachFamilyUnderItsToolsAndTierSkippingFamiliesWithoutTools() throws IOException {
        assertEquals(List.of("data/minecraft/tags/block/mineable/axe.json", "data/minecraft/tags/block/mineable/pickaxe.json",
                "data/minecraft/tags/block/needs_iron_tool.json"), run(new AnvilMineableTagsProvider(new PackOutput(out))));
        String steelBlocks = "\"testmod:steel_anvil\", \"testmod:steel_chipped_anvil\", \"testmod:steel_damaged_anvil\"";
        assertEquals(JsonParser.parseString("{\"values\": [" + steelBlocks + ", \"testmod:red_steel_anvil\", "
                        + "\"testmod:red_steel_chipped_anvil\", \"testmod:red_steel_damaged_anvil\"]}"),
                read("data/minecraft/tags/block/mineable/pickaxe.json"));
        assertEquals(JsonParser.parseString("{\"values\": [" + steelBlocks + "]}"), read("data/minecraft/tags/block/mineable/axe.json"));
        assertEquals(JsonParser.parseString("{\"values\": [" + steelBlocks + "]}"), read("data/minecraft/tags/block/needs_iron_tool.json"));
    }

    @Test
    void craftingRecipesMakeTheIntactAnvilAndSkipAMissingFamily() throws IOException {
        // Asking for a family that does not exist, nickel, makes the sink skip it, so only steel's
        // recipe is written.
        assertEquals(List.of("data/testmod/recipe/steel_anvil.json"), run(new AnvilRecipesProvider(new PackOutput(out)) {
            @Override
            protected void registerAnvilRecipes(AnvilRecipeSink sink) {
                sink.accept(AnvilRegistry.getFamily(TestHost.MOD, "nickel"), "x:block", "x:ingot");
                sink.accept(steel(), "minecraft:iron_block", "minecraft:iron_ingot");
            }
        }));
        // Laid out like the vanilla anvil recipe: three blocks in the top row, one ingot in the
        // middle and three ingots along the bottom, giving one intact anvil.
        assertEquals(JsonParser.parseString("""
                {"type": "minecraft:crafting_shaped", "category": "misc", "pattern": ["###", " P ", "PPP"],
                 "key": {"#": "minecraft:iron_block", "P": "minecraft:iron_ingot"},
                 "result": {"id": "testmod:steel_anvil", "count": 1}}"""), read("data/testmod/recipe/steel_anvil.json"));
    }

    @Test
    void stonecuttingRecipesConvertEachDamageStateIntoTheTargetsOwnBlock() throws IOException {
        // brass belongs to another mod and is never registered, yet the provider still writes
        // recipes to its block ids.
        AnvilFamily brass = TestHost.family("brass", "othermod");
        // The null target is skipped, and steel to brass gives one recipe per damage state, three
        // in all.
        assertEquals(3, run(new AnvilStonecuttingProvider(new PackOutput(out)) {
            @Override
            protected void registerStonecuttingRecipes(AnvilStonecuttingSink sink) {
                sink.accept(steel(), null);
                sink.accept(steel(), brass);
            }
        }).size());
        // Files sit under the source's namespace and are named source_to_target, and each state
        // maps onto the same state of the target.
        assertEquals(JsonParser.parseString("""
                {"type": "minecraft:stonecutting", "ingredient": "testmod:steel_chipped_anvil",
                 "result": {"id": "othermod:brass_chipped_anvil"}}"""),
                read("data/testmod/recipe/stonecutting/steel_chipped_anvil_to_brass_chipped_anvil.json"));
    }

    @Test
    void dyeingRecipesTakeAnyAnvilOfTheGroupAtTheSameDamageState() throws IOException {
        // Only the coloured family, red steel, gets dyeing recipes, one per damage state.
        assertEquals(List.of("data/testmod/recipe/dyeing/red_steel_anvil.json", "data/testmod/recipe/dyeing/red_steel_chipped_anvil.json",
                "data/testmod/recipe/dyeing/red_steel_damaged_anvil.json"), run(new AnvilDyeingProvider(new PackOutput(out))));
        // The first ingredient accepts any anvil of the colour group at that state, base or
        // already red, together with the dye.
        assertEquals(JsonParser.parseString("""
                {"type": "minecraft:crafting_shapeless", "category": "misc",
                 "ingredients": [["testmod:steel_damaged_anvil", "testmod:red_steel_damaged_anvil"], "minecraft:red_dye"],
                 "result": {"id": "testmod:red_steel_damaged_anvil"}}"""), read("data/testmod/recipe/dyeing/red_steel_damaged_anvil.json"));
    }

    @Test
    void valueMapKeepsItsEntriesInOrder() {
        // LinkedHashMap fixes the insertion order that the result has to keep.
        Map<Identifier, Identifier> entries = new LinkedHashMap<>();
        entries.put(Identifier.parse("testmod:red_steel_anvil"), Identifier.parse("testmod:steel_anvil"));
        // An id without a namespace parses as minecraft:oak_planks, as the expected JSON shows.
        entries.put(Identifier.parse("testmod:wood_anvil"), Identifier.parse("oak_planks"));
        // Each entry becomes an object keyed by the given field name, here base, holding the
        // target id.
        JsonObject map = AnvilDataMaps.valueMap(entries, "base");
        assertEquals(JsonParser.parseString("""
                {"values": {"testmod:red_steel_anvil": {"base": "testmod:steel_anvil"},
                            "testmod:wood_anvil": {"base": "minecraft:oak_planks"}}}"""), map);
        // Key order is checked separately because comparing JsonObjects ignores it.
        assertEquals(List.of("testmod:red_steel_anvil", "testmod:wood_anvil"), List.copyOf(map.getAsJsonObject("values").keySet()));
    }
}
