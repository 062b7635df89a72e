package org.taldafen.lib.anvil.datagen;

import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.resources.Identifier;

/** Shared helper for emitting data map JSON values. */
public final class AnvilDataMaps {

    private AnvilDataMaps() {}

    // Builds {"values": {"<key>": {"<field>": <value>}, ...}} in the map's iteration order.
    public static JsonObject valueMap(Map<Identifier, Identifier> entries, String keyName) {
        JsonObject values = new JsonObject();
        entries.forEach((src, dst) -> {
            JsonObject entry = new JsonObject();
            entry.addProperty(keyName, dst.toString());
            values.add(src.toString(), entry);
        });
        JsonObject root = new JsonObject();
        root.add("values", values);
        return root;
    }
}
