/*
 * Mod entry point: the loader builds this class with the mod event bus, which is passed to
 * AnvilRegistry.init before a load message is logged.
 */
package org.taldafen.lib.anvil;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.taldafen.lib.anvil.registry.AnvilRegistry;
import org.slf4j.Logger;

@Mod(CerealAnvilLib.MODID)
public class CerealAnvilLib {
    public static final String MODID = "cerealanvillib";
    public static final Logger LOGGER = LogUtils.getLogger();

    public CerealAnvilLib(IEventBus modEventBus, ModContainer modContainer) {
        AnvilRegistry.init(modEventBus);
        LOGGER.info("Cereal Anvil Lib loaded");
    }
}
