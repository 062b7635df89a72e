package org.taldafen.lib.anvil.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

/**
 * Immutable specification of an anvil family (e.g. "steel anvil").
 *
 * <p>A family carries the base id and the properties shared by its damage variants, whose
 * registry paths are {@code <id>_anvil}, {@code <id>_chipped_anvil} and
 * {@code <id>_damaged_anvil} under the {@link #ownerModId()} namespace.
 */
public final class AnvilFamily {

    /**
     * The damage state of a single anvil block.
     */
    public enum DamageState {
        /** Undamaged, suffix {@code _anvil}. */
        INTACT("_anvil"),
        /** Chipped, suffix {@code _chipped_anvil}. */
        CHIPPED("_chipped_anvil"),
        /** Damaged, suffix {@code _damaged_anvil}. */
        DAMAGED("_damaged_anvil");

        private final String suffix;

        DamageState(String suffix) {
            this.suffix = suffix;
        }

        /** Registry-name suffix appended to the family base id for this state. */
        public String suffix() {
            return suffix;
        }

        /**
         * Resolve the damage state encoded by a registry path, using the <em>longest</em> matching
         * suffix so {@code foo_damaged_anvil} is {@code DAMAGED} rather than {@code INTACT}.
         *
         * @param path a registry path (e.g. {@code steel_chipped_anvil})
         * @return the matching state, or {@code null} if the path carries no anvil suffix
         */
        public static DamageState fromPath(String path) {
            if (path == null) {
                return null;
            }
            DamageState best = null;
            for (DamageState state : values()) {
                // Each suffix ends with "_anvil", so "x_chipped_anvil" also matches INTACT; the
                // longer suffix wins.
                if (path.endsWith(state.suffix) && (best == null || state.suffix.length() > best.suffix.length())) {
                    best = state;
                }
            }
            return best;
        }

        /** Resolve the damage state encoded by a registered block's path, or {@code null}. */
        public static DamageState fromBlock(Block block) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            // Unregistered blocks have no key and so no damage state.
            return id == null ? null : fromPath(id.getPath());
        }

        /**
         * Strip any anvil damage suffix from a registry path, returning the family base id.
         * {@code steel_damaged_anvil} becomes {@code steel}; a non-anvil path is unchanged.
         */
        public static String stripSuffix(String path) {
            DamageState state = fromPath(path);
            // Example: "steel_chipped_anvil" has length 19, the suffix has 14 characters, which
            // leaves "steel".
            return state == null ? path : path.substring(0, path.length() - state.suffix.length());
        }
    }

    /**
     * A tool identified by a tag id.
     */
    public static final class ToolType {
        /** {@code minecraft:mineable/axe}. */
        public static final ToolType AXE = new ToolType("minecraft:mineable/axe");
        /** {@code minecraft:mineable/pickaxe}. */
        public static final ToolType PICKAXE = new ToolType("minecraft:mineable/pickaxe");
        /** {@code minecraft:mineable/shovel}. */
        public static final ToolType SHOVEL = new ToolType("minecraft:mineable/shovel");
        /** {@code minecraft:mineable/hoe}. */
        public static final ToolType HOE = new ToolType("minecraft:mineable/hoe");
        /** {@code minecraft:sword_efficient}. */
        public static final ToolType SWORD = new ToolType("minecraft:sword_efficient");
        /** {@code minecraft:sword_instantly_mines}. */
        public static final ToolType SWORD_INSTANT = new ToolType("minecraft:sword_instantly_mines");
        /** {@code minecraft:shears_major_breaking_speed}. */
        public static final ToolType SHEARS_MAJOR = new ToolType("minecraft:shears_major_breaking_speed");
        /** {@code minecraft:shears_extreme_breaking_speed}. */
        public static final ToolType SHEARS_EXTREME = new ToolType("minecraft:shears_extreme_breaking_speed");
        /** {@code minecraft:shears_minor_breaking_speed}. */
        public static final ToolType SHEARS_MINOR = new ToolType("minecraft:shears_minor_breaking_speed");
        /** No specific tool. */
        public static final ToolType NONE = new ToolType(null);

        private final String tagId;

        /**
         * Private constructor: instances come only from the constants or from of().
         */
        private ToolType(String tagId) {
            this.tagId = tagId;
        }

        /**
         * Build a tool type from a full {@code namespace:path} tag id or a bare name, which is
         * expanded to {@code minecraft:mineable/<name>}. {@code null} or blank gives {@link #NONE}.
         */
        public static ToolType of(String tagId) {
            if (tagId == null || tagId.isBlank()) {
                return NONE;
            }
            // A colon marks a full id, so "axe" becomes "minecraft:mineable/axe" while
            // "mymod:tools" is kept as it is.
            return new ToolType(tagId.indexOf(':') >= 0 ? tagId : "minecraft:mineable/" + tagId);
        }

        /** The {@code namespace:path} tag id, or {@code null} for {@link #NONE}. */
        public String tagId() {
            return tagId;
        }

        /** Whether this is {@link #NONE}. */
        public boolean isNone() {
            return tagId == null;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            // Equality uses only the tag id, so of("axe") equals AXE and two NONE values are
            // equal.
            return obj instanceof ToolType other && Objects.equals(tagId, other.tagId);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(tagId);
        }

        @Override
        public String toString() {
            return tagId == null ? "NONE" : tagId;
        }
    }

    /**
     * Required tool tier.
     */
    public enum ToolTier {
        /** No tier requirement. */
        NONE,
        /** Needs a stone tool. */
        STONE,
        /** Needs an iron tool. */
        IRON,
        /** Needs a diamond tool. */
        DIAMOND;

        /**
         * The tag path for this tier, e.g. {@code needs_iron_tool}, or {@code null} for
         * {@link #NONE}.
         */
        public String tagPath() {
            // Example: DIAMOND yields "needs_diamond_tool". Locale.ROOT keeps the lowercase stable
            // under any default locale.
            return this == NONE ? null : "needs_" + name().toLowerCase(Locale.ROOT) + "_tool";
        }
    }

    private final String id;
    private final String ownerModId;
    private final String displayNameKey;
    private final String bodyTexture;
    private final String topTexture;
    private final String topSideTexture;
    private final String crackChippedTexture;
    private final String crackDamagedTexture;
    private final MapColor mapColor;
    private final float destroyTime;
    private final float explosionResistance;
    private final SoundType soundType;
    private final boolean requiresCorrectToolForDrops;
    private final List<ToolType> toolTypes;
    private final ToolTier toolTier;
    private final AnvilBehavior behavior;

    /** Create a family with a single tool type. */
    public AnvilFamily(
            String id,
            String ownerModId,
            String displayNameKey,
            String bodyTexture,
            String topTexture,
            String topSideTexture,
            String crackChippedTexture,
            String crackDamagedTexture,
            MapColor mapColor,
            float destroyTime,
            float explosionResistance,
            SoundType soundType,
            boolean requiresCorrectToolForDrops,
            ToolType toolType,
            ToolTier toolTier,
            AnvilBehavior behavior) {
        // A null single tool becomes a null list, which normalizeTools turns into NONE.
        this(id, ownerModId, displayNameKey, bodyTexture, topTexture, topSideTexture, crackChippedTexture,
                crackDamagedTexture, mapColor, destroyTime, explosionResistance, soundType, requiresCorrectToolForDrops,
                toolType == null ? null : List.of(toolType), toolTier, behavior);
    }

    /**
     * Create a family with any number of tool types. {@code null} entries and duplicates are
     * dropped; an empty or {@code null} list becomes {@link ToolType#NONE}. A {@code null} tier
     * becomes {@link ToolTier#NONE}.
     */
    public AnvilFamily(
            String id,
            String ownerModId,
            String displayNameKey,
            String bodyTexture,
            String topTexture,
            String topSideTexture,
            String crackChippedTexture,
            String crackDamagedTexture,
            MapColor mapColor,
            float destroyTime,
            float explosionResistance,
            SoundType soundType,
            boolean requiresCorrectToolForDrops,
            List<ToolType> toolTypes,
            ToolTier toolTier,
            AnvilBehavior behavior) {
        this.id = id;
        this.ownerModId = ownerModId;
        this.displayNameKey = displayNameKey;
        this.bodyTexture = bodyTexture;
        this.topTexture = topTexture;
        this.topSideTexture = topSideTexture;
        this.crackChippedTexture = crackChippedTexture;
        this.crackDamagedTexture = crackDamagedTexture;
        this.mapColor = mapColor;
        this.destroyTime = destroyTime;
        this.explosionResistance = explosionResistance;
        this.soundType = soundType;
        this.requiresCorrectToolForDrops = requiresCorrectToolForDrops;
        this.toolTypes = normalizeTools(toolTypes);
        this.toolTier = toolTier == null ? ToolTier.NONE : toolTier;
        // Behavior is stored as given and may be null; only tools and tier are normalized.
        this.behavior = behavior;
    }

    private static List<ToolType> normalizeTools(List<ToolType> toolTypes) {
        List<ToolType> result = new ArrayList<>();
        if (toolTypes != null) {
            for (ToolType toolType : toolTypes) {
                // Duplicate checks use ToolType.equals, so tools with equal tag ids collapse into
                // one, and the first occurrence keeps its place.
                if (toolType != null && !result.contains(toolType)) {
                    result.add(toolType);
                }
            }
        }
        // The list is never empty and always immutable, so toolTypes() can be returned directly.
        return result.isEmpty() ? List.of(ToolType.NONE) : List.copyOf(result);
    }

    /** Family base id, e.g. {@code steel}. */
    public String id() {
        return id;
    }

    /** Namespace the family's blocks are registered under. */
    public String ownerModId() {
        return ownerModId;
    }

    /** Translation key for the intact variant's name, or {@code null}. */
    public String displayNameKey() {
        return displayNameKey;
    }

    /** Body texture. */
    public String bodyTexture() {
        return bodyTexture;
    }

    /** Top texture. */
    public String topTexture() {
        return topTexture;
    }

    /** Top-side texture. */
    public String topSideTexture() {
        return topSideTexture;
    }

    /** Crack overlay for the chipped variant. */
    public String crackChippedTexture() {
        return crackChippedTexture;
    }

    /** Crack overlay for the damaged variant. */
    public String crackDamagedTexture() {
        return crackDamagedTexture;
    }

    /** Map color. */
    public MapColor mapColor() {
        return mapColor;
    }

    /** Destroy time (hardness). */
    public float destroyTime() {
        return destroyTime;
    }

    /** Explosion resistance. */
    public float explosionResistance() {
        return explosionResistance;
    }

    /** Sound type. */
    public SoundType soundType() {
        return soundType;
    }

    /** Whether the correct tool is required for drops. */
    public boolean requiresCorrectToolForDrops() {
        return requiresCorrectToolForDrops;
    }

    /** Every tool type of this family; never empty, {@link ToolType#NONE} when none was given. */
    public List<ToolType> toolTypes() {
        return toolTypes;
    }

    /** The first tool type. */
    public ToolType toolType() {
        // The empty check cannot trigger, since normalizeTools always leaves at least NONE.
        return toolTypes.isEmpty() ? ToolType.NONE : toolTypes.get(0);
    }

    /** Required tool tier. */
    public ToolTier toolTier() {
        return toolTier;
    }

    /** Landing behavior. */
    public AnvilBehavior behavior() {
        return behavior;
    }

    /**
     * Registry path for a damage state: the family id followed by the state's suffix.
     *
     * @param state the damage state to describe
     */
    public String blockName(DamageState state) {
        return id + state.suffix();
    }

    /**
     * Full block identifier for a damage state, {@code ownerModId:path}.
     *
     * @param state the damage state to describe
     */
    public Identifier blockIdentifier(DamageState state) {
        // No validation is done here; id and ownerModId must be valid identifier parts.
        return Identifier.fromNamespaceAndPath(ownerModId, blockName(state));
    }

    /**
     * Translation key for a damage state's name: {@link #displayNameKey()} for the intact
     * variant when set, otherwise {@code block.<ownerModId>.<blockName>}.
     *
     * @param state the damage state to describe
     */
    public String displayNameKeyFor(DamageState state) {
        // The custom key applies only to INTACT; chipped and damaged always use the derived key.
        if (state == DamageState.INTACT && displayNameKey != null) {
            return displayNameKey;
        }
        return "block." + ownerModId + "." + blockName(state);
    }

    /**
     * Unique key for the family, {@code <lower-case ownerModId>:<id>}.
     */
    public String familyKey() {
        // Only the namespace is lowercased; the id keeps its case, so "Steel" and "steel" give
        // different keys.
        return ownerModId.toLowerCase(Locale.ROOT) + ":" + id;
    }
}
