// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Where data providers write their files. */
@FunctionalInterface
public interface CachedOutput {
    /** Writes every file as it comes, creating its folders. */
    CachedOutput NO_CACHE = (path, data) -> {
        Files.createDirectories(path.getParent());
        Files.write(path, data);
    };

    /**
     * This takes no hash, unlike Minecraft's.
     */
    void writeIfNeeded(Path path, byte[] data) throws IOException;
}
