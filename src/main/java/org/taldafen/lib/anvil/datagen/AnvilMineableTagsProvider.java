/*
 * Builds block tag files in two passes. The first pass walks the registered families and appends
 * every damage-state block id to each tag the family needs: one mineable tag per non-none tool
 * type, plus a minecraft tool-tier tag when the tier is set and not NONE. A LinkedHashMap keyed by
 * tag id merges blocks from all families into one list per tag, in registry order. The second pass
 * writes one file per tag. Keys whose path starts with "mineable/" go to the mineable folder with
 * that prefix stripped, and all other keys go straight under tags/block.
 */
package org.taldafen.lib.anvil.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;

import org.taldafen.lib.anvil.api.AnvilFamily;
import org.taldafen.lib.anvil.registry.AnvilRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates {@code tags/block/mineable/<tool>.json} tags and optional tool tier tags for every
 * registered anvil, based on each family's declared tool types and tier. Families whose tool
 * types are all "none" are skipped entirely.
 */
public final class AnvilMineableTagsProvider implements DataProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger("cerealanvillib");

    private final PackOutput.PathProvider mineable;
    private final PackOutput.PathProvider needsTool;

    public AnvilMineableTagsProvider(PackOutput output) {
        this.mineable = output.createPathProvider(PackOutput.Target.DATA_PACK, "tags/block/mineable");
        this.needsTool = output.createPathProvider(PackOutput.Target.DATA_PACK, "tags/block");
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        Map<Identifier, List<Identifier>> tags = new LinkedHashMap<>();
        for (AnvilFamily family : AnvilRegistry.getFamilies()) {
            List<AnvilFamily.ToolType> toolTypes = family.toolTypes();
            // allMatch is true for an empty list, so a family with no tool types at all is skipped
            // here as well.
            if (toolTypes.stream().allMatch(AnvilFamily.ToolType::isNone)) {
                // The warning only logs; the family still gets no tags.
                if (family.requiresCorrectToolForDrops()) {
                    LOGGER.warn("Anvil family '{}' requires correct tool for drops but declares no tool type", family.familyKey());
                }
                continue;
            }

            AnvilFamily.ToolTier tier = family.toolTier();
            // Tier tags always use the minecraft namespace, and a null or NONE tier adds none.
            Identifier needsKey = tier != null && tier != AnvilFamily.ToolTier.NONE
                    ? Identifier.fromNamespaceAndPath("minecraft", tier.tagPath())
                    : null;

            for (AnvilFamily.DamageState state : AnvilFamily.DamageState.values()) {
                Identifier blockId = family.blockIdentifier(state);
                for (AnvilFamily.ToolType toolType : toolTypes) {
                    if (toolType.isNone()) continue;
                    // The tag id is expected to parse to a path beginning with "mineable/".
                    // Otherwise the routing below writes it under tags/block instead.
                    Identifier mineableKey = Identifier.parse(toolType.tagId());
                    // Each tool type adds all three state ids of the family to its tag list,
                    // creating the list on first use.
                    tags.computeIfAbsent(mineableKey, k -> new ArrayList<>()).add(blockId);
                }
                if (needsKey != null) {
                    tags.computeIfAbsent(needsKey, k -> new ArrayList<>()).add(blockId);
                }
            }
        }

        List<CompletableFuture<?>> futures = new ArrayList<>();
        for (Map.Entry<Identifier, List<Identifier>> entry : tags.entrySet()) {
            Identifier key = entry.getKey();
            // For example, minecraft:mineable/pickaxe becomes minecraft:pickaxe and is written as
            // tags/block/mineable/pickaxe.json.
            if (key.getPath().startsWith("mineable/")) {
                Identifier tagId = Identifier.fromNamespaceAndPath(key.getNamespace(),
                        key.getPath().substring("mineable/".length()));
                futures.add(DataProvider.saveStable(cache, tagJson(entry.getValue()), this.mineable.json(tagId)));
            } else {
                // Tier keys keep their full path, so minecraft:<tagPath> becomes
                // tags/block/<tagPath>.json.
                futures.add(DataProvider.saveStable(cache, tagJson(entry.getValue()), this.needsTool.json(key)));
            }
        }
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Anvil mineable/needs tool tags";
    }

    private static JsonObject tagJson(List<Identifier> blocks) {
        JsonArray values = new JsonArray();
        // Only a values array is written, with no replace flag.
        blocks.forEach(id -> values.add(id.toString()));
        JsonObject root = new JsonObject();
        root.add("values", values);
        return root;
    }
}
