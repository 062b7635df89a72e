/*
 * Writes shapeless dyeing recipes into the data pack, one per group, color and damage state, so a
 * group with C colors yields 3 × C files. For each recipe, run collects the accepted anvils with
 * stateCandidates and names the file after the target's id plus the state's suffix. The file goes
 * in the base family's namespace, even when the target family has a different owner. shapelessJson
 * then turns the candidates, the dye item and the target block into recipe JSON. Each file is
 * written with saveStable, and all writes are joined into one future.
 */
package org.taldafen.lib.anvil.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;

import org.taldafen.lib.anvil.api.AnvilDyeing;
import org.taldafen.lib.anvil.api.AnvilFamily;

/**
 * Generates one shapeless dyeing recipe per (anvil group, color, damage state). Each recipe takes
 * any anvil of the group at that damage state plus one dye of the target color and yields that
 * color's anvil at the same damage state — so e.g. a chipped red anvil plus black dye gives a
 * chipped black anvil.
 */
public final class AnvilDyeingProvider implements DataProvider {

    private final PackOutput.PathProvider recipes;

    public AnvilDyeingProvider(PackOutput output) {
        // Files land in data/<namespace>/recipe/dyeing/<path>.json, so recipe ids carry the
        // dyeing/ prefix.
        this.recipes = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe/dyeing");
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        List<CompletableFuture<?>> futures = new ArrayList<>();
        for (AnvilDyeing.ColorGroup group : AnvilDyeing.getGroups()) {
            for (Map.Entry<DyeColor, AnvilFamily> entry : group.colorFamilies().entrySet()) {
                DyeColor color = entry.getKey();
                AnvilFamily target = entry.getValue();
                for (AnvilFamily.DamageState state : AnvilFamily.DamageState.values()) {
                    List<String> candidates = stateCandidates(group, state);
                    // For a target id t and a state suffix s, the recipe path is t + s, so the
                    // three states of one color get three distinct files.
                    Identifier recipeId = Identifier.fromNamespaceAndPath(
                            group.baseFamily().ownerModId(), target.id() + state.suffix());
                    String resultId = target.blockIdentifier(state).toString();
                    futures.add(DataProvider.saveStable(cache, shapelessJson(candidates, AnvilDyeing.dyeItemId(color), resultId),
                            this.recipes.json(recipeId)));
                }
            }
        }
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    private static List<String> stateCandidates(AnvilDyeing.ColorGroup group, AnvilFamily.DamageState state) {
        // The LinkedHashSet drops repeats, such as a base family also listed among the colors, and
        // keeps the base family first. Because the target itself is among the candidates, an anvil
        // that already has the target color is accepted too.
        Set<String> candidates = new LinkedHashSet<>();
        candidates.add(group.baseFamily().blockIdentifier(state).toString());
        for (AnvilFamily family : group.colorFamilies().values()) {
            candidates.add(family.blockIdentifier(state).toString());
        }
        return new ArrayList<>(candidates);
    }

    private static JsonObject shapelessJson(List<String> candidates, String dyeItem, String resultId) {
        // Putting every candidate in one nested array makes them alternatives for a single slot
        // rather than separate required items.
        JsonArray anvilSlot = new JsonArray();
        for (String candidate : candidates) {
            anvilSlot.add(candidate);
        }
        JsonArray ingredients = new JsonArray();
        ingredients.add(anvilSlot);
        // The dye is added as a plain item id string, forming the second ingredient.
        ingredients.add(dyeItem);

        JsonObject result = new JsonObject();
        // No count is written, so the result uses the format's default amount.
        result.addProperty("id", resultId);

        JsonObject root = new JsonObject();
        root.addProperty("type", "minecraft:crafting_shapeless");
        root.addProperty("category", "misc");
        root.add("ingredients", ingredients);
        root.add("result", result);
        return root;
    }

    @Override
    public String getName() {
        return "Anvil dyeing recipes";
    }
}
