// Plain stand-in for the host's (NeoForge's) class, so the mod's code runs here.
package net.neoforged.fml;

/** The loader's handle on one loaded mod. */
public class ModContainer {
}
