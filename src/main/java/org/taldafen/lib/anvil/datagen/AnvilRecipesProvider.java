/*
 * Base for data generators that turn recipe declarations into shaped anvil crafting recipes. run
 * creates a sink that adds an AnvilRecipe to a local list and passes it to the subclass's
 * registerAnvilRecipes. Only sink calls made during that call are written, because the list is
 * read once right after it returns. Each recipe with a non-null family becomes one file. The file
 * is named after that family's intact block under the recipe folder and is saved through
 * saveStable.
 */
package org.taldafen.lib.anvil.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;

import org.taldafen.lib.anvil.api.AnvilFamily;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates crafting recipes for anvils. Each recipe follows the standard
 * anvil crafting pattern ("###" top row, " P " middle, "PPP" bottom row)
 * and outputs the anvil's intact variant (quantity 1).
 *
 * <p>Subclasses call {@link AnvilRecipeSink#accept} inside
 * {@link #registerAnvilRecipes(AnvilRecipeSink)} to declare each recipe.
 */
public abstract class AnvilRecipesProvider implements DataProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("cerealanvillib");

    private final PackOutput.PathProvider recipes;

    protected AnvilRecipesProvider(PackOutput output) {
        // Files land in data/<namespace>/recipe/<path>.json, with the namespace and path taken
        // from the intact block's identifier.
        this.recipes = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe");
    }

    /** Generate the recipes by calling {@code sink.accept(family, top, base)} per recipe. */
    protected abstract void registerAnvilRecipes(AnvilRecipeSink sink);

    @FunctionalInterface
    public interface AnvilRecipeSink {
        /**
         * The two ingredient strings go into the recipe key as they are, so each must be a value
         * the recipe format accepts as an ingredient, such as an item id.
         */
        void accept(AnvilFamily family, String topIngredient, String baseIngredient);
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        List<AnvilRecipe> list = new ArrayList<>();
        // The lambda closes over the local list, so the sink is only useful while
        // registerAnvilRecipes runs.
        registerAnvilRecipes((family, top, base) -> list.add(new AnvilRecipe(family, top, base)));
        List<CompletableFuture<?>> futures = new ArrayList<>();
        for (AnvilRecipe recipe : list) {
            AnvilFamily family = recipe.family();
            // A null family is logged with its ingredients and skipped rather than failing the
            // whole provider.
            if (family == null) {
                LOGGER.warn("Skipping anvil recipe for unregistered family (top={}, base={})",
                        recipe.topIngredient(), recipe.baseIngredient());
                continue;
            }
            // The file id is the intact block's identifier, the same id recipeJson writes as the
            // result.
            Identifier resultId = family.blockIdentifier(AnvilFamily.DamageState.INTACT);
            futures.add(DataProvider.saveStable(output, recipeJson(recipe), this.recipes.json(resultId)));
        }
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Anvil recipes";
    }

    public record AnvilRecipe(AnvilFamily family, String topIngredient, String baseIngredient) {
    }

    private static JsonObject recipeJson(AnvilRecipe recipe) {
        JsonObject key = new JsonObject();
        // With this pattern, '#' fills the three top slots and 'P' fills four slots: the middle
        // center and the whole bottom row.
        key.addProperty("#", recipe.topIngredient());
        key.addProperty("P", recipe.baseIngredient());

        JsonArray pattern = new JsonArray();
        pattern.add("###");
        pattern.add(" P ");
        pattern.add("PPP");

        JsonObject result = new JsonObject();
        result.addProperty("id", recipe.family().blockIdentifier(AnvilFamily.DamageState.INTACT).toString());
        // The count is written explicitly, so one anvil is made per craft.
        result.addProperty("count", 1);

        JsonObject root = new JsonObject();
        // Shaped crafting means the pattern must match in layout, not just in the set of items.
        root.addProperty("type", "minecraft:crafting_shaped");
        root.addProperty("category", "misc");
        root.add("pattern", pattern);
        root.add("key", key);
        root.add("result", result);
        return root;
    }
}
