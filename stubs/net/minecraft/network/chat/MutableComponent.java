// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.network.chat;

import java.util.List;

/** A translation key with its arguments, equal by value; it prints as {@code key[arg, ...]}. */
public record MutableComponent(String key, List<Object> args) implements Component {

    @Override
    public String toString() {
        return args.isEmpty() ? key : key + args;
    }
}
