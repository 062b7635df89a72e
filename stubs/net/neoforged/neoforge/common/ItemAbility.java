// Plain stand-in for the host's (NeoForge's) class, so the mod's code runs here.
package net.neoforged.neoforge.common;

/** An action a tool can take, equal by name. */
public record ItemAbility(String name) {

    public static ItemAbility get(String name) {
        // Each call makes a new object, equal by name, while NeoForge returns one shared instance
        // per name.
        return new ItemAbility(name);
    }
}
