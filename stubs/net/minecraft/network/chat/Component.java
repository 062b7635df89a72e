// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.network.chat;

import java.util.List;

/** A text, here always a translation key with its arguments. */
public interface Component {

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, List.of(args));
    }
}
