// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** The id of a value within one registry, equal by value. */
public record ResourceKey<T>(Identifier registry, Identifier location) {

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier location) {
        return new ResourceKey<>(registryKey.location(), location);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier location) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), location);
    }
}
