// Plain stand-in for the host's (NeoForge's) class, so the mod's code runs here.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

/** A value that its {@link DeferredRegister} creates when its registry's {@link RegisterEvent} is posted. */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    T value;

    @Override
    public T get() {
        if (value == null) {
            // NeoForge throws NullPointerException here, while this stub throws
            // IllegalStateException.
            throw new IllegalStateException("Registry object not present yet");
        }
        return value;
    }
}
