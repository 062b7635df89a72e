// Plain stand-in for the host's (NeoForge's) class, so the mod's code runs here.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;

/** A mod's entries for one registry, created when that registry's {@link RegisterEvent} is posted. */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<Identifier, Entry<T, ?>> entries = new LinkedHashMap<>();

    private record Entry<T, I extends T>(DeferredHolder<T, I> holder, Supplier<? extends I> supplier) {}

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>();
        // A repeated name silently replaces the earlier entry here; NeoForge's DeferredRegister
        // throws IllegalArgumentException instead.
        entries.put(Identifier.fromNamespaceAndPath(namespace, name), new Entry<>(holder, supplier));
        return holder;
    }

    /**
     * A second call adds another listener here; NeoForge throws IllegalStateException.
     */
    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> entries.forEach(
                (id, entry) -> event.register(registryKey, id, () -> create(entry))));
    }

    private static <T, I extends T> T create(Entry<T, I> entry) {
        entry.holder().value = entry.supplier().get();
        return entry.holder().value;
    }
}
