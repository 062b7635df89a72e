/*
 * Writes one block loot table per registered family and damage state, skipping families the filter
 * rejects and states the resolver maps to null. The constructors replace a missing filter with
 * accept-all and a missing resolver with the block's own identifier. Each table file is named
 * after the block rather than the dropped item. Every table has one pool with one roll, a single
 * item entry and a survives_explosion condition. All writes are joined into one returned future.
 */
package org.taldafen.lib.anvil.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;

import org.taldafen.lib.anvil.api.AnvilFamily;
import org.taldafen.lib.anvil.registry.AnvilRegistry;
import org.jspecify.annotations.Nullable;

/** Generates block loot tables for every registered anvil that passes the filter. */
public final class AnvilLootTableProvider implements DataProvider {

    @FunctionalInterface
    public interface LootResolver {
        /**
         * Returns the item to drop when the given family and state is broken, or null to write no
         * loot table for that block.
         */
        @Nullable Identifier resolve(AnvilFamily family, AnvilFamily.DamageState state);
    }

    /**
     * By default each state drops its own block, so a chipped anvil drops a chipped anvil.
     */
    private static final LootResolver DEFAULT_RESOLVER = AnvilFamily::blockIdentifier;

    private final PackOutput.PathProvider lootTables;
    private final Predicate<AnvilFamily> filter;
    private final LootResolver resolver;

    public AnvilLootTableProvider(PackOutput output) {
        // Calling the two-argument form with a bare null would be ambiguous between the Predicate
        // and LootResolver overloads, so that case must use the three-argument constructor.
        this(output, null, null);
    }

    public AnvilLootTableProvider(PackOutput output, Predicate<AnvilFamily> filter) {
        this(output, filter, null);
    }

    public AnvilLootTableProvider(PackOutput output, LootResolver resolver) {
        this(output, null, resolver);
    }

    public AnvilLootTableProvider(PackOutput output, @Nullable Predicate<AnvilFamily> filter, @Nullable LootResolver resolver) {
        this.lootTables = output.createPathProvider(PackOutput.Target.DATA_PACK, "loot_table/blocks");
        // A null filter becomes accept-all, so run can test it without a null check.
        this.filter = filter != null ? filter : f -> true;
        this.resolver = resolver != null ? resolver : DEFAULT_RESOLVER;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        List<CompletableFuture<?>> futures = new ArrayList<>();
        for (AnvilFamily family : AnvilRegistry.getFamilies()) {
            if (!this.filter.test(family)) continue;
            for (AnvilFamily.DamageState state : AnvilFamily.DamageState.values()) {
                Identifier drop = this.resolver.resolve(family, state);
                // A null drop writes no file for that state, and any table already on disk for it
                // is left as it was.
                if (drop == null) continue;
                // The file path comes from the block, not from the drop, so a resolver that
                // returns another item still fills that block's table.
                Identifier id = family.blockIdentifier(state);
                futures.add(DataProvider.saveStable(cache, lootTableJson(drop), this.lootTables.json(id)));
            }
        }
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Anvil loot tables";
    }

    private static JsonObject lootTableJson(Identifier drop) {
        JsonObject entry = new JsonObject();
        entry.addProperty("type", "minecraft:item");
        entry.addProperty("name", drop.toString());
        JsonArray entries = new JsonArray();
        entries.add(entry);

        JsonObject condition = new JsonObject();
        // With the vanilla survives_explosion condition, the drop can be lost when the block is
        // destroyed by an explosion.
        condition.addProperty("condition", "minecraft:survives_explosion");
        JsonArray conditions = new JsonArray();
        conditions.add(condition);

        JsonObject pool = new JsonObject();
        pool.addProperty("rolls", 1);
        // Zero bonus rolls means luck never adds extra rolls to the single roll.
        pool.addProperty("bonus_rolls", 0.0);
        pool.add("entries", entries);
        pool.add("conditions", conditions);

        JsonArray pools = new JsonArray();
        pools.add(pool);

        JsonObject root = new JsonObject();
        root.addProperty("type", "minecraft:block");
        root.add("pools", pools);
        return root;
    }
}
