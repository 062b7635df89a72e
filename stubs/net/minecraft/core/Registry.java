// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/** The ids of the values registered into one registry. */
public class Registry<T> {
    private final Map<T, Identifier> keys = new IdentityHashMap<>();

    /** The id the value was registered under, or null when it was never registered. */
    public @Nullable Identifier getKey(T value) {
        return keys.get(value);
    }

    public static <T> T register(Registry<T> registry, Identifier id, T value) {
        registry.keys.put(value, id);
        return value;
    }
}
