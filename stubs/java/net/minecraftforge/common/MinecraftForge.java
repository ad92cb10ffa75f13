package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.EventBus;

/** Stand-in for Forge's FORGE bus holder. */
public final class MinecraftForge {
    public static final EventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {
    }
}
