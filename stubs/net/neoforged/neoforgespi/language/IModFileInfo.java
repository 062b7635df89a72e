// Plain stand-in for the host's (NeoForge's) class, so the mod's code runs here.
package net.neoforged.neoforgespi.language;

import java.util.List;

import net.neoforged.neoforgespi.locating.IModFile;

/** One mod file: the mods it declares and its contents. */
public interface IModFileInfo {
    List<IModInfo> getMods();

    IModFile getFile();
}
