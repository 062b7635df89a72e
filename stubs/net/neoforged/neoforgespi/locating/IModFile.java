// Plain stand-in for the host's (NeoForge's) class, so the mod's code runs here.
package net.neoforged.neoforgespi.locating;

import java.io.IOException;

import org.jspecify.annotations.Nullable;

@FunctionalInterface
public interface IModFile {
    Contents getContents();

    /** The files inside a mod file. */
    @FunctionalInterface
    interface Contents {
        /** The bytes of the file at {@code relativePath}, or null when the mod file has none. */
        byte @Nullable [] readFile(String relativePath) throws IOException;
    }
}
