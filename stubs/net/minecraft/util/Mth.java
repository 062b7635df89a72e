// Plain stand-in for the host's (Minecraft's) class, so the mod's code runs here.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }
}
