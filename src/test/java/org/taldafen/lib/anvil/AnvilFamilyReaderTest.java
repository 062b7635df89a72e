/*
 * Checks AnvilFamilyReader's manifest parsing and the DamageState, ToolType and ToolTier helpers.
 * Tests build manifests through parse or family, which wrap the given family objects in a schema
 * version 1 manifest for namespace "Mod", then assert on what comes back. Failures of the whole
 * manifest give an empty list, an invalid family is dropped on its own, and unknown or malformed
 * values fall back to defaults instead of failing.
 */
package org.taldafen.lib.anvil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

import org.junit.jupiter.api.Test;
import org.taldafen.lib.anvil.api.AnvilBehavior;
import org.taldafen.lib.anvil.api.AnvilFamily;
import org.taldafen.lib.anvil.api.AnvilFamily.DamageState;
import org.taldafen.lib.anvil.api.AnvilFamily.ToolTier;
import org.taldafen.lib.anvil.api.AnvilFamily.ToolType;
import org.taldafen.lib.anvil.api.AnvilFamilyReader;

/** The manifest rules, and the damage state, tool and tier rules the families rest on. */
class AnvilFamilyReaderTest {
    /**
     * The three textures a family needs; the no_top case shows that a family missing one is
     * dropped.
     */
    static final String TEXTURES = "\"textures\": {\"body\": \"b\", \"top\": \"t\", \"top_side\": \"s\"}";

    static List<AnvilFamily> parse(String... families) {
        // Joins with commas, so an empty last argument leaves a trailing comma in the array.
        return AnvilFamilyReader.parse("{\"schemaVersion\": 1, \"families\": [" + String.join(",", families) + "]}", "Mod");
    }

    /** The one family of a manifest declaring {@code x} with the default textures and these fields. */
    static AnvilFamily family(String fields) {
        // Asserting the size first turns a dropped family into a plain assertion failure rather
        // than an index error from get.
        List<AnvilFamily> families = parse("{\"id\": \"x\", " + TEXTURES + ", " + fields + "}");
        assertEquals(1, families.size());
        return families.get(0);
    }

    /**
     * Only schemaVersion 1 is read. Another version, no version, JSON cut off inside the array, or
     * a blank string all give an empty list rather than an exception.
     */
    @Test
    void unreadableManifestsGiveNoFamilies() {
        String families = "\"families\": [{\"id\": \"x\", " + TEXTURES + "}]";
        assertEquals(1, AnvilFamilyReader.parse("{\"schemaVersion\": 1, " + families + "}", "mod").size());
        assertEquals(List.of(), AnvilFamilyReader.parse("{\"schemaVersion\": 2, " + families + "}", "mod"));
        assertEquals(List.of(), AnvilFamilyReader.parse("{" + families + "}", "mod"));
        assertEquals(List.of(), AnvilFamilyReader.parse("{\"schemaVersion\": 1, " + families, "mod"));
        assertEquals(List.of(), AnvilFamilyReader.parse(" ", "mod"));
    }

    /**
     * Of the six entries only Good_One survives. A hyphen in the id, no id, a blank id, a missing
     * top texture and the empty trailing entry are each dropped without taking the valid family
     * with them.
     */
    @Test
    void familiesFailingValidationAreDroppedAlone() {
        List<AnvilFamily> families = parse("{\"id\": \"Good_One\", " + TEXTURES + "}", "{\"id\": \"bad-id\", " + TEXTURES + "}",
                "{" + TEXTURES + "}", "{\"id\": \" \", " + TEXTURES + "}", "{\"id\": \"no_top\", \"textures\": {\"body\": \"b\", \"top_side\": \"s\"}}", "");
        assertEquals(List.of("mod:good_one"), families.stream().map(AnvilFamily::familyKey).toList());
        // familyKey lower-cases both parts, giving mod:good_one, while the block identifier keeps
        // the namespace "Mod" as passed and lower-cases only the id.
        assertEquals("Mod:good_one_chipped_anvil", families.get(0).blockIdentifier(DamageState.CHIPPED).toString());
    }

    /**
     * Defaults are metal map colour, anvil sounds, strength 5 and 1200, no tool and the library's
     * crack textures. A tier name ignores case ("Diamond"), yet "Copper" still yields metal, and a
     * crack_damaged texture overrides only that crack. A one-element or trailing-comma strength
     * keeps destroy time 5, and a tool object or an unknown tier gives none.
     */
    @Test
    void blockValuesAreReadAndUnknownOnesFallBack() {
        AnvilFamily defaults = family("\"block\": {}");
        assertSame(MapColor.METAL, defaults.mapColor());
        assertSame(SoundType.ANVIL, defaults.soundType());
        assertEquals(List.of(5.0F, 1200.0F), List.of(defaults.destroyTime(), defaults.explosionResistance()));
        assertEquals(List.of(ToolType.NONE), defaults.toolTypes());
        assertEquals("cerealanvillib:block/crack_chipped", defaults.crackChippedTexture());

        AnvilFamily read = family("\"textures\": {\"body\": \"b\", \"top\": \"t\", \"top_side\": \"s\", \"crack_damaged\": \"c\"}, "
                + "\"block\": {\"mapColor\": \"Copper\", \"sound\": \"NETHER_WOOD\", \"strength\": [2.5, 6],"
                + " \"requiresCorrectToolForDrops\": true, \"tier\": \"Diamond\"}");
        assertSame(MapColor.METAL, read.mapColor());
        assertSame(SoundType.NETHER_WOOD, read.soundType());
        assertEquals(List.of(2.5F, 6.0F), List.of(read.destroyTime(), read.explosionResistance()));
        assertTrue(read.requiresCorrectToolForDrops());
        assertSame(ToolTier.DIAMOND, read.toolTier());
        assertEquals("c", read.crackDamagedTexture());

        AnvilFamily unknown = family("\"block\": {\"mapColor\": \"purple\", \"sound\": \"squeak\", \"strength\": [1],"
                + " \"tool\": {\"kind\": \"axe\"}, \"tier\": \"netherite\"}");
        assertSame(MapColor.METAL, unknown.mapColor());
        assertSame(SoundType.ANVIL, unknown.soundType());
        assertEquals(5.0F, unknown.destroyTime());
        assertEquals(5.0F, family("\"block\": {\"strength\": [2.5,]}").destroyTime());
        assertEquals(List.of(ToolType.NONE), unknown.toolTypes());
        assertSame(ToolTier.NONE, unknown.toolTier());
    }

    /**
     * A single string or an array both work. The array drops case duplicates and non-string
     * entries, keeps namespaced names as custom tags, and turns an unknown bare name such as drill
     * into minecraft:mineable/drill. An array with no usable name gives NONE.
     */
    @Test
    void toolIsAStringOrAnArrayOfNamesAndCustomTags() {
        assertEquals(List.of(ToolType.SHOVEL), family("\"block\": {\"tool\": \"Shovel\"}").toolTypes());
        assertEquals(List.of(ToolType.AXE, ToolType.of("mymod:hammers"), ToolType.of("minecraft:mineable/drill")),
                family("\"block\": {\"tool\": [\"axe\", \"AXE\", \"mymod:hammers\", {}, \"drill\"]}").toolTypes());
        assertEquals(List.of(ToolType.NONE), family("\"block\": {\"tool\": [{}]}").toolTypes());
    }

    /**
     * Without a behavior object the family gets VANILLA. Each missing field falls back on its own
     * (damage chance 0.12, burn time 0), and out-of-range values are clamped, 1.5 to 1.0 and -5 to
     * 0.
     */
    @Test
    void behaviorFieldsFallBackOneByOneAndAreClamped() {
        assertEquals(AnvilBehavior.VANILLA, family("\"block\": {}").behavior());
        assertEquals(new AnvilBehavior(0.12F, 100), family("\"behavior\": {\"burnTime\": 100}").behavior());
        assertEquals(new AnvilBehavior(0.3F, 0), family("\"behavior\": {\"damageChance\": 0.3}").behavior());
        AnvilBehavior clamped = family("\"behavior\": {\"damageChance\": 1.5, \"burnTime\": -5}").behavior();
        assertEquals(List.of(1.0F, 0), List.of(clamped.damageChance(), clamped.burnTime()));
    }

    /**
     * The chipped and damaged suffixes win over the shorter _anvil one, so steel_chipped_anvil is
     * CHIPPED, not INTACT. A path without _anvil, or null, gives null, and stripSuffix leaves such
     * a path unchanged.
     */
    @Test
    void damageStatesComeFromTheLongestSuffix() {
        assertSame(DamageState.CHIPPED, DamageState.fromPath("steel_chipped_anvil"));
        assertSame(DamageState.DAMAGED, DamageState.fromPath("steel_damaged_anvil"));
        assertSame(DamageState.INTACT, DamageState.fromPath("steel_anvil"));
        assertNull(DamageState.fromPath("steel_block"));
        assertNull(DamageState.fromPath(null));
        assertEquals("steel", DamageState.stripSuffix("steel_damaged_anvil"));
        assertEquals("steel_block", DamageState.stripSuffix("steel_block"));
    }

    /**
     * Vanilla tool names map to the built-in constants, other names keep their tag id, and a blank
     * or null name is NONE; a tier names its needs_<tier>_tool tag path, and NONE has none.
     */
    @Test
    void toolTypesAndTiersNameTheirTags() {
        assertEquals(ToolType.AXE, ToolType.of("axe"));
        assertEquals("mymod:hammers", ToolType.of("mymod:hammers").tagId());
        assertTrue(ToolType.of(" ").isNone());
        assertTrue(ToolType.of(null).isNone());
        assertEquals("needs_diamond_tool", ToolTier.DIAMOND.tagPath());
        assertNull(ToolTier.NONE.tagPath());
    }
}
