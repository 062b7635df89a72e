// Plain stand-in for the host's (NeoForge's) class, so the mod's code runs here.
package net.neoforged.neoforgespi.language;

@FunctionalInterface
public interface IModInfo {
    String getModId();
}
