/*
 * Registers the Forge mod entry class under the id below.
 */
package dev.meltavel;

import net.minecraftforge.fml.common.Mod;

@Mod(MeltaVel.MOD_ID)
public final class MeltaVel {
    public static final String MOD_ID = "emi_folders";
}
