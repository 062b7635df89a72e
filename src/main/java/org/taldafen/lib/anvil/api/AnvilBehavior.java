package org.taldafen.lib.anvil.api;

import net.minecraft.util.Mth;

/**
 * The outcome of an anvil landing: how likely it is to take damage, and its burn time.
 *
 * <p>{@code damageChance} is clamped to {@code [0, 1]} and {@code burnTime} to at least {@code 0}.
 */
public record AnvilBehavior(float damageChance, int burnTime) {

    /** Vanilla behavior: a 12% damage chance and no burn time. */
    public static final AnvilBehavior VANILLA = new AnvilBehavior(0.12F, 0);

    /**
     * Compact constructor: out-of-range input is clamped rather than rejected, so any pair of
     * numbers yields a usable behavior.
     */
    public AnvilBehavior {
        // For example 1.5 becomes 1.0 and -0.2 becomes 0.0.
        damageChance = Mth.clamp(damageChance, 0.0F, 1.0F);
        burnTime = Math.max(burnTime, 0);
    }
}
