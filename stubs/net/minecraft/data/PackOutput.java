// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.data;

import java.nio.file.Path;

import net.minecraft.resources.Identifier;

/** The output folder of a data run. */
public record PackOutput(Path outputFolder) {

    public PathProvider createPathProvider(Target target, String kind) {
        return new PathProvider(outputFolder.resolve(target.directory), kind);
    }

    public enum Target {
        DATA_PACK("data"), RESOURCE_PACK("assets");

        private final String directory;

        Target(String directory) {
            this.directory = directory;
        }
    }

    /** Paths of one kind of file, {@code <root>/<namespace>/<kind>/<path>.json}. */
    public record PathProvider(Path root, String kind) {

        public Path json(Identifier id) {
            return root.resolve(id.getNamespace()).resolve(kind).resolve(id.getPath() + ".json");
        }
    }
}
