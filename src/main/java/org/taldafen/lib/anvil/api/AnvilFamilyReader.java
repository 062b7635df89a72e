/*
 * Turns one anvil family manifest, given as a JSON string, into a list of AnvilFamily values. Gson
 * first maps the text onto the private record shapes. parse then checks the schema version and
 * hands each family entry to parseFamily. parseFamily rejects entries without a valid id or the
 * three required textures, then lays the optional block and behavior sections over iron-anvil
 * defaults through the lookup switches below. Problems are logged against the owning mod id and
 * drop either that entry or the whole manifest.
 */
package org.taldafen.lib.anvil.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AnvilFamilyReader {

    /**
     * The logger has a fixed name rather than the class name, so messages from every manifest
     * appear under one logger name.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("cerealanvillib");

    /**
     * One Gson instance is shared by every parse call; Gson holds no per-call state.
     */
    private static final Gson GSON = new Gson();

    // Default cracks shared by most anvils. Authors override them per family through
    // the "crack_chipped" / "crack_damaged" keys of the textures map.
    private static final String DEFAULT_CRACK_CHIPPED = "cerealanvillib:block/crack_chipped";
    private static final String DEFAULT_CRACK_DAMAGED = "cerealanvillib:block/crack_damaged";

    private AnvilFamilyReader() {
    }

    // --- JSON shapes -----------------------------------------------------
    // Fields are matched to the manifest keys by name.
    // Gson fills the components reflectively, so absent object keys stay null.

    private record RootJson(int schemaVersion, List<FamilyJson> families) {
    }

    /**
     * The textures map is keyed by role: body, top and top_side are required, and crack_chipped
     * and crack_damaged are optional; block and behavior may be absent.
     */
    private record FamilyJson(String id, String displayNameKey, Map<String, String> textures, BlockJson block,
            BehaviorJson behavior) {
    }

    /**
     * Boolean is boxed so an absent key can be told apart from false. tool is a raw JsonElement
     * because it may be either a string or an array.
     */
    private record BlockJson(String mapColor, List<Float> strength, String sound,
            Boolean requiresCorrectToolForDrops, JsonElement tool, String tier) {
    }

    /**
     * The components are boxed so each missing key can fall back to its own AnvilBehavior.VANILLA
     * value.
     */
    private record BehaviorJson(Float damageChance, Integer burnTime) {
    }

    // --- parsing ---------------------------------------------------------

    /**
     * Parses one manifest's JSON into the families it declares. Invalid JSON and bad
     * entries are logged against {@code ownerModId} and skipped, so one broken family
     * does not block the rest. An unsupported {@code schemaVersion} drops the whole
     * manifest.
     */
    public static List<AnvilFamily> parse(String json, String ownerModId) {
        // Every early exit returns this fresh, empty, mutable list rather than null.
        List<AnvilFamily> families = new ArrayList<>();
        if (json == null || json.isBlank()) {
            return families;
        }

        RootJson root;
        try {
            // A missing schemaVersion key leaves the int at 0, which the version check below then
            // rejects.
            root = GSON.fromJson(json, RootJson.class);
        } catch (JsonParseException e) {
            LOGGER.error("Anvil family manifest of mod '{}' is not valid JSON: {}", ownerModId, e.getMessage());
            return families;
        }
        // A bare JSON null or a missing families key yields an empty result without any log
        // message.
        if (root == null || root.families() == null) {
            return families;
        }
        // Only version 1 is accepted; for example, "schemaVersion": 2 logs one error and drops
        // every family in the manifest.
        if (root.schemaVersion() != 1) {
            LOGGER.error("Unsupported anvil family schemaVersion '{}' from mod '{}' (expected 1)",
                    root.schemaVersion(), ownerModId);
            return families;
        }

        // Families keep their manifest order, and rejected entries are simply left out.
        for (FamilyJson entry : root.families()) {
            AnvilFamily family = parseFamily(entry, ownerModId);
            if (family != null) {
                families.add(family);
            }
        }
        return families;
    }

    private static AnvilFamily parseFamily(FamilyJson json, String ownerModId) {
        // A null entry in the families array, such as a trailing comma gives, has no id either.
        if (json == null || json.id() == null || json.id().isBlank()) {
            LOGGER.error("Anvil family from mod '{}' is missing an 'id'", ownerModId);
            return null;
        }
        // The id is lowercased before the check, so "Oak_Anvil" becomes "oak_anvil" and passes,
        // while "oak-anvil" fails on the hyphen; the error shows the id as written.
        String id = json.id().toLowerCase(Locale.ROOT);
        if (!id.matches("[a-z0-9_]+")) {
            LOGGER.error("Anvil family id '{}' from mod '{}' must match [a-z0-9_]+", json.id(), ownerModId);
            return null;
        }

        // An absent textures object counts as empty, so it falls into the missing-texture error
        // below.
        Map<String, String> textures = json.textures() == null ? Map.of() : json.textures();
        String body = textures.get("body");
        String top = textures.get("top");
        String topSide = textures.get("top_side");
        if (body == null || top == null || topSide == null) {
            LOGGER.error("Anvil family '{}' from mod '{}' must declare textures.body, textures.top and textures.top_side",
                    id, ownerModId);
            return null;
        }

        // The defaults apply only when the key is absent from the map.
        String crackChipped = textures.getOrDefault("crack_chipped", DEFAULT_CRACK_CHIPPED);
        String crackDamaged = textures.getOrDefault("crack_damaged", DEFAULT_CRACK_DAMAGED);

        // Block defaults mirror vanilla iron anvil strength (5.0 / 1200.0).
        MapColor mapColor = MapColor.METAL;
        float destroyTime = 5.0f;
        float explosionResistance = 1200.0f;
        SoundType soundType = SoundType.ANVIL;
        // The default does not gate drops on the correct tool, and no tier is set unless
        // block.tier overrides it.
        boolean requiresCorrectToolForDrops = false;
        AnvilFamily.ToolTier tier = AnvilFamily.ToolTier.NONE;
        // null means no mineable tool was declared, and it is passed on to AnvilFamily as null.
        List<AnvilFamily.ToolType> mineableTools = null;

        BlockJson blockJson = json.block();
        if (blockJson != null) {
            if (blockJson.mapColor() != null) {
                // Bad optional block values only warn and keep their defaults, so the family is
                // still built; only the id and texture checks reject an entry.
                MapColor parsed = parseMapColor(blockJson.mapColor());
                if (parsed != null) {
                    mapColor = parsed;
                } else {
                    LOGGER.warn("Unknown mapColor '{}' for anvil family '{}'; falling back to 'metal'",
                            blockJson.mapColor(), id);
                }
            }

            // Strength must be exactly [destroyTime, explosionResistance]; any other length, or a
            // JSON null inside it, is silently ignored and keeps 5.0 / 1200.0.
            if (blockJson.strength() != null && blockJson.strength().size() == 2
                    && !blockJson.strength().contains(null)) {
                // The unboxing here is safe because of the contains(null) guard; for example,
                // [3.0, 600.0] gives destroyTime 3.0 and explosionResistance 600.0.
                destroyTime = blockJson.strength().get(0);
                explosionResistance = blockJson.strength().get(1);
            }

            if (blockJson.sound() != null) {
                SoundType parsed = parseSound(blockJson.sound());
                if (parsed != null) {
                    soundType = parsed;
                } else {
                    LOGGER.warn("Unknown sound '{}' for anvil family '{}'; falling back to 'anvil'",
                            blockJson.sound(), id);
                }
            }

            if (blockJson.requiresCorrectToolForDrops() != null) {
                // This unboxing cannot throw, because the null check above filters out absent
                // keys.
                requiresCorrectToolForDrops = blockJson.requiresCorrectToolForDrops();
            }

            if (blockJson.tool() != null) {
                List<AnvilFamily.ToolType> parsed = parseToolTypes(blockJson.tool());
                // An empty list comes from arrays with no primitive elements, such as [] or [{}].
                // The warning prints the raw JSON value.
                if (parsed != null && !parsed.isEmpty()) {
                    mineableTools = parsed;
                } else {
                    LOGGER.warn("Unknown tool '{}' for anvil family '{}'; ignoring", blockJson.tool(), id);
                }
            }

            if (blockJson.tier() != null) {
                AnvilFamily.ToolTier parsed = parseToolTier(blockJson.tier());
                if (parsed != null) {
                    tier = parsed;
                } else {
                    LOGGER.warn("Unknown tier '{}' for anvil family '{}'; ignoring", blockJson.tier(), id);
                }
            }
        }

        // Without a behavior section, the family shares the AnvilBehavior.VANILLA instance itself.
        AnvilBehavior behavior = AnvilBehavior.VANILLA;
        if (json.behavior() != null) {
            // Each field falls back on its own: {"burnTime": 300} yields the vanilla damage chance
            // with a burn time of 300.
            float damageChance = json.behavior().damageChance() == null
                    ? AnvilBehavior.VANILLA.damageChance() : json.behavior().damageChance();
            int burnTime = json.behavior().burnTime() == null
                    ? AnvilBehavior.VANILLA.burnTime() : json.behavior().burnTime();
            behavior = new AnvilBehavior(damageChance, burnTime);
        }

        // displayNameKey is passed through unchecked and may be null when the key is absent.
        return new AnvilFamily(id, ownerModId, json.displayNameKey(), body, top, topSide,
                crackChipped, crackDamaged, mapColor, destroyTime, explosionResistance,
                soundType, requiresCorrectToolForDrops, mineableTools, tier, behavior);
    }

    // --- lookup tables ---------------------------------------------------

    private static MapColor parseMapColor(String name) {
        // Matching ignores case. "iron" and "copper" are aliases for METAL, and a null result
        // makes the caller warn and keep METAL.
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "none" -> MapColor.NONE;
            case "grass" -> MapColor.GRASS;
            case "sand" -> MapColor.SAND;
            case "wool" -> MapColor.WOOL;
            case "fire" -> MapColor.FIRE;
            case "ice" -> MapColor.ICE;
            case "metal" -> MapColor.METAL;
            case "plant" -> MapColor.PLANT;
            case "snow" -> MapColor.SNOW;
            case "clay" -> MapColor.CLAY;
            case "dirt" -> MapColor.DIRT;
            case "stone" -> MapColor.STONE;
            case "water" -> MapColor.WATER;
            case "wood" -> MapColor.WOOD;
            case "quartz" -> MapColor.QUARTZ;
            case "gold" -> MapColor.GOLD;
            case "diamond" -> MapColor.DIAMOND;
            case "nether" -> MapColor.NETHER;
            case "iron", "copper" -> MapColor.METAL;
            default -> null;
        };
    }

    /**
     * Matching ignores case; a null result makes the caller warn and keep SoundType.ANVIL.
     */
    private static SoundType parseSound(String name) {
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "anvil" -> SoundType.ANVIL;
            case "metal" -> SoundType.METAL;
            case "wood" -> SoundType.WOOD;
            case "stone" -> SoundType.STONE;
            case "copper" -> SoundType.COPPER;
            case "gravel" -> SoundType.GRAVEL;
            case "grass" -> SoundType.GRASS;
            case "sand" -> SoundType.SAND;
            case "glass" -> SoundType.GLASS;
            case "wool" -> SoundType.WOOL;
            case "snow" -> SoundType.SNOW;
            case "bamboo" -> SoundType.BAMBOO;
            case "nether_wood" -> SoundType.NETHER_WOOD;
            case "bamboo_wood" -> SoundType.BAMBOO_WOOD;
            default -> null;
        };
    }

    /**
     * Parses a single tool string. The symbolic names map to the vanilla categories; any
     * other value is passed to {@link AnvilFamily.ToolType#of} as a custom tool-type id.
     */
    private static AnvilFamily.ToolType parseToolType(String name) {
        // "none" and the empty string both give NONE. Every other unmatched name, including a typo
        // such as "pickaxee", becomes a custom id through ToolType.of instead of a warning.
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "axe" -> AnvilFamily.ToolType.AXE;
            case "pickaxe" -> AnvilFamily.ToolType.PICKAXE;
            case "shovel" -> AnvilFamily.ToolType.SHOVEL;
            case "hoe" -> AnvilFamily.ToolType.HOE;
            case "sword" -> AnvilFamily.ToolType.SWORD;
            case "sword_instant" -> AnvilFamily.ToolType.SWORD_INSTANT;
            case "shears_major" -> AnvilFamily.ToolType.SHEARS_MAJOR;
            case "shears_extreme" -> AnvilFamily.ToolType.SHEARS_EXTREME;
            case "shears_minor" -> AnvilFamily.ToolType.SHEARS_MINOR;
            case "none", "" -> AnvilFamily.ToolType.NONE;
            default -> AnvilFamily.ToolType.of(name);
        };
    }

    /**
     * Parses {@code block.tool}: either a single string or an array of strings, into a
     * list of distinct tool types. Returns {@code null} when the value is neither a
     * primitive nor an array.
     */
    private static List<AnvilFamily.ToolType> parseToolTypes(JsonElement toolElement) {
        List<String> names = new ArrayList<>();
        // A primitive may also be a number or boolean, which getAsString turns into text; for
        // example, 5 becomes "5".
        if (toolElement != null && toolElement.isJsonPrimitive()) {
            names.add(toolElement.getAsString());
        } else if (toolElement != null && toolElement.isJsonArray()) {
            // Non-primitive array elements such as objects or nested arrays are skipped without a
            // log message.
            for (JsonElement element : toolElement.getAsJsonArray()) {
                if (element.isJsonPrimitive()) {
                    names.add(element.getAsString());
                }
            }
        } else {
            return null;
        }
        List<AnvilFamily.ToolType> types = new ArrayList<>();
        for (String name : names) {
            AnvilFamily.ToolType parsed = parseToolType(name);
            // Duplicates, as judged by contains, are dropped and the first occurrence keeps its
            // place; for example, ["Axe", "axe", "pickaxe"] gives [AXE, PICKAXE].
            if (parsed != null && !types.contains(parsed)) {
                types.add(parsed);
            }
        }
        return types;
    }

    private static AnvilFamily.ToolTier parseToolTier(String name) {
        // Only these four names are recognised; any other name returns null, so the caller warns
        // and the tier stays NONE.
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "none" -> AnvilFamily.ToolTier.NONE;
            case "stone" -> AnvilFamily.ToolTier.STONE;
            case "iron" -> AnvilFamily.ToolTier.IRON;
            case "diamond" -> AnvilFamily.ToolTier.DIAMOND;
            default -> null;
        };
    }
}
