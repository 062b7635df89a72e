/*
 * Collects anvil family definitions from every loaded mod except cerealanvillib itself. For each
 * mod in each mod file it reads a JSON manifest at a per-mod path inside that file and hands the
 * text to AnvilFamilyReader.parse along with the mod id. A read error is logged at debug level and
 * that mod is skipped, so one bad manifest does not stop the rest, and results keep ModList order.
 */
package org.taldafen.lib.anvil.registry;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;

import org.taldafen.lib.anvil.api.AnvilFamily;
import org.taldafen.lib.anvil.api.AnvilFamilyReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AnvilDataLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("cerealanvillib");

    /**
     * For a mod id of examplemod this becomes data/examplemod/cerealanvillib/anvil_families.json.
     */
    private static final String MANIFEST_PATH = "data/%s/cerealanvillib/anvil_families.json";

    private AnvilDataLoader() {}

    public static List<AnvilFamily> loadAll() {
        List<AnvilFamily> result = new ArrayList<>();
        ModList modList = ModList.get();
        // With no ModList nothing can be scanned, so an empty list is returned and callers see no
        // data-driven families.
        if (modList == null) {
            LOGGER.warn("ModList is unavailable during anvil family discovery");
            return result;
        }
        for (IModFileInfo fileInfo : modList.getModFiles()) {
            // A single mod file can declare several mods; each one's manifest is looked up in that
            // same file.
            for (IModInfo modInfo : fileInfo.getMods()) {
                String modId = modInfo.getModId();
                if (modId.equals("cerealanvillib")) {
                    continue;
                }
                String path = MANIFEST_PATH.formatted(modId);
                byte[] bytes;
                try {
                    bytes = fileInfo.getFile().getContents().readFile(path);
                } catch (IOException e) {
                    LOGGER.debug("Failed to read anvil family manifest from mod '{}': {}", modId, e.getMessage());
                    continue;
                }
                // A null result is skipped the same way as a failed read.
                if (bytes == null) continue;
                String json = new String(bytes, StandardCharsets.UTF_8);
                List<AnvilFamily> parsed = AnvilFamilyReader.parse(json, modId);
                if (!parsed.isEmpty()) {
                    // The suffix picks the plural, e.g. 1 gives "family" and 3 gives "families".
                    LOGGER.info("Loaded {} anvil famil{} from mod '{}'",
                            parsed.size(), parsed.size() == 1 ? "y" : "ies", modId);
                }
                result.addAll(parsed);
            }
        }
        return result;
    }
}
