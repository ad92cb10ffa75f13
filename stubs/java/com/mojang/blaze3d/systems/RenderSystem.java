package com.mojang.blaze3d.systems;

/** Stand-in for Minecraft's render state; nothing is rasterized. */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableBlend() {
    }
}
