/*
 * Writes three resource-pack JSON files for each pair of registered anvil family and damage state:
 * a blockstate, a block model and an item model definition. run pairs every family from
 * AnvilRegistry.getFamilies() with every DamageState value and builds each JSON with a static
 * helper. It queues each file through DataProvider.saveStable and joins the writes with allOf. All
 * three files are saved under the same blockIdentifier, each in its own folder. The blockstate and
 * item files refer to the model as ownerModId + ":block/" + blockName, so they find the written
 * model only when blockIdentifier gives that same namespace and path.
 */
package org.taldafen.lib.anvil.datagen;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;

import org.taldafen.lib.anvil.api.AnvilFamily;
import org.taldafen.lib.anvil.registry.AnvilRegistry;

/**
 * Generates blockstate, block model, and item model JSON for every registered anvil family
 * and damage state into the resource pack output.
 */
public final class AnvilAssetsProvider implements DataProvider {

    /**
     * Each path provider turns an Identifier into a JSON file path under its own resource-pack
     * folder, and run hands the same identifier to all three.
     */
    private final PackOutput.PathProvider blockStates;
    private final PackOutput.PathProvider models;
    private final PackOutput.PathProvider items;

    public AnvilAssetsProvider(PackOutput output) {
        this.blockStates = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "blockstates");
        this.models = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "models/block");
        this.items = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "items");
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        // One future per file; with F families and the three damage states, run queues 9 × F
        // writes.
        List<CompletableFuture<?>> futures = new ArrayList<>();
        for (AnvilFamily family : AnvilRegistry.getFamilies()) {
            for (AnvilFamily.DamageState state : AnvilFamily.DamageState.values()) {
                Identifier id = family.blockIdentifier(state);
                // saveStable writes through the cache, so a file whose content is unchanged is not
                // rewritten.
                futures.add(DataProvider.saveStable(cache, blockStateJson(family, state), this.blockStates.json(id)));
                futures.add(DataProvider.saveStable(cache, modelJson(family, state), this.models.json(id)));
                futures.add(DataProvider.saveStable(cache, itemJson(family, state), this.items.json(id)));
            }
        }
        // The returned future completes once every queued write finishes; with no registered
        // families the array is empty and it completes at once.
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Anvil blockstate/model/item assets";
    }

    /**
     * These parents sit in the library's own namespace, whatever family owns the model, so every
     * family's models inherit geometry from the same three templates.
     */
    private static final String TEMPLATE_INTACT = "cerealanvillib:block/template_anvil";
    private static final String TEMPLATE_CHIPPED = "cerealanvillib:block/template_anvil_chipped";
    private static final String TEMPLATE_DAMAGED = "cerealanvillib:block/template_anvil_damaged";

    /** Four horizontal rotations; the y rotation is omitted when it is 0. */
    private static JsonObject blockStateJson(AnvilFamily family, AnvilFamily.DamageState state) {
        String model = family.ownerModId() + ":block/" + family.blockName(state);
        JsonObject variants = new JsonObject();
        // North keeps the model unrotated, and the other facings turn it clockwise about y: east
        // 90, south 180, west 270.
        variants.add("facing=north", variant(model, 0));
        variants.add("facing=south", variant(model, 180));
        variants.add("facing=east", variant(model, 90));
        variants.add("facing=west", variant(model, 270));
        JsonObject root = new JsonObject();
        root.add("variants", variants);
        return root;
    }

    private static JsonObject variant(String model, int y) {
        JsonObject variant = new JsonObject();
        variant.addProperty("model", model);
        // A north variant therefore comes out as just {"model": "..."} with no y key.
        if (y != 0) variant.addProperty("y", y);
        return variant;
    }

    private static JsonObject modelJson(AnvilFamily family, AnvilFamily.DamageState state) {
        // The switch expression has no default, so adding a DamageState constant stops this from
        // compiling until a template is mapped for it.
        String parent = switch (state) {
            case INTACT -> TEMPLATE_INTACT;
            case CHIPPED -> TEMPLATE_CHIPPED;
            case DAMAGED -> TEMPLATE_DAMAGED;
        };
        JsonObject textures = new JsonObject();
        textures.addProperty("body", family.bodyTexture());
        textures.addProperty("top", family.topTexture());
        textures.addProperty("top_side", family.topSideTexture());
        // The particle texture reuses the body texture rather than taking a separate family
        // setting.
        textures.addProperty("particle", family.bodyTexture());
        // The chipped and damaged models carry the family's crack overlay; the intact one has none.
        if (state != AnvilFamily.DamageState.INTACT) {
            // Since the switch above proves there are only three states, the non-chipped branch
            // here is always DAMAGED.
            textures.addProperty("crack", state == AnvilFamily.DamageState.CHIPPED
                    ? family.crackChippedTexture() : family.crackDamagedTexture());
        }
        JsonObject root = new JsonObject();
        root.addProperty("parent", parent);
        root.add("textures", textures);
        return root;
    }

    private static JsonObject itemJson(AnvilFamily family, AnvilFamily.DamageState state) {
        JsonObject model = new JsonObject();
        // The item definition points at the same block model path that the blockstate variants
        // use.
        model.addProperty("type", "minecraft:model");
        model.addProperty("model", family.ownerModId() + ":block/" + family.blockName(state));
        JsonObject root = new JsonObject();
        root.add("model", model);
        return root;
    }

}
