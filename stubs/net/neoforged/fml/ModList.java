// Plain stand-in for the host's (NeoForge's) class, so the mod's code runs here.
package net.neoforged.fml;

import java.util.List;

import net.neoforged.neoforgespi.language.IModFileInfo;

import org.jspecify.annotations.Nullable;

/** The mod files the loader found; there is none until the loader builds it with {@link #of}. */
public final class ModList {
    private static ModList instance;
    private final List<IModFileInfo> modFiles;

    private ModList(List<IModFileInfo> modFiles) {
        this.modFiles = modFiles;
    }

    public static ModList of(List<IModFileInfo> modFiles) {
        instance = new ModList(List.copyOf(modFiles));
        return instance;
    }

    public static @Nullable ModList get() {
        return instance;
    }

    public List<IModFileInfo> getModFiles() {
        return modFiles;
    }
}
