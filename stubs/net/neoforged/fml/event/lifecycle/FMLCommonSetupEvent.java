// Plain stand-in for the host's (NeoForge's) class, so the mod's code runs here.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/** Posted on the mod event bus once every registry is filled. */
public class FMLCommonSetupEvent extends Event {
}
