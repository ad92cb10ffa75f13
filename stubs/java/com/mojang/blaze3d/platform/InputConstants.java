package com.mojang.blaze3d.platform;

import net.minecraft.client.Minecraft;

/** Stand-in for Minecraft's input constants: key types, keys, and whether a key is held in the window. */
public final class InputConstants {
    private InputConstants() {
    }

    public enum Type { KEYSYM, SCANCODE, MOUSE }

    public record Key(Type type, int value) {
        public Type m_84868_() { return type; }
        public int m_84873_() { return value; }
    }

    /** isKeyDown: the keys the host holds down. */
    public static boolean m_84830_(long window, int key) {
        return Minecraft.m_91087_().m_91268_().keys.contains(key);
    }
}
