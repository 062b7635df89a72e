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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates stonecutting recipes that convert one anvil family to another. Each recipe produces
 * a recipe file per {@link AnvilFamily.DamageState} (intact/chipped/damaged), using the standard
 * {@code minecraft:stonecutting} type and the corresponding block-id ingredient/result.
 *
 * <p>Unlike {@link AnvilRecipesProvider}, this isn't about crafting the anvil from raw materials,
 * it converts an already-crafted anvil from one form to another in a stonecutter.
 */
public abstract class AnvilStonecuttingProvider implements DataProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("cerealanvillib");

    private final PackOutput.PathProvider recipes;

    protected AnvilStonecuttingProvider(PackOutput output) {
        this.recipes = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe");
    }

    /** Generate the recipes by calling {@code sink.accept(from, to)} per recipe. */
    protected abstract void registerStonecuttingRecipes(AnvilStonecuttingSink sink);

    @FunctionalInterface
    public interface AnvilStonecuttingSink {
        void accept(AnvilFamily from, AnvilFamily to);
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        List<AnvilStonecutting> list = new ArrayList<>();
        // Recipes are collected through the sink before any file is written.
        registerStonecuttingRecipes((from, to) -> list.add(new AnvilStonecutting(from, to)));
        List<CompletableFuture<?>> futures = new ArrayList<>();
        for (AnvilStonecutting stonecutting : list) {
            AnvilFamily from = stonecutting.from();
            AnvilFamily to = stonecutting.to();
            // Either side missing skips that pair with a warning; the rest still run.
            if (from == null || to == null) {
                LOGGER.warn("Skipping anvil stonecutting recipe for unregistered family (from={}, to={})", from, to);
                continue;
            }
            // One recipe per damage state keeps the anvil's state: a chipped source gives a
            // chipped result.
            for (AnvilFamily.DamageState state : AnvilFamily.DamageState.values()) {
                String fromName = from.blockName(state);
                String toName = to.blockName(state);
                // Named from both block names, so each pair and state has its own file in the
                // source family's namespace.
                Identifier recipeId = Identifier.fromNamespaceAndPath(from.ownerModId(),
                        "stonecutting/" + fromName + "_to_" + toName);
                futures.add(DataProvider.saveStable(output,
                        recipeJson(from.blockIdentifier(state), to.blockIdentifier(state)),
                        this.recipes.json(recipeId)));
            }
        }
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Anvil stonecutting recipes";
    }

    public record AnvilStonecutting(AnvilFamily from, AnvilFamily to) {
    }

    private static JsonObject recipeJson(Identifier from, Identifier to) {
        JsonObject result = new JsonObject();
        // The ingredient and the result each keep their own family's mod id, since the target
        // family may belong to a different owner.
        result.addProperty("id", to.toString());

        JsonObject root = new JsonObject();
        root.addProperty("type", "minecraft:stonecutting");
        root.addProperty("ingredient", from.toString());
        root.add("result", result);
        return root;
    }
}
