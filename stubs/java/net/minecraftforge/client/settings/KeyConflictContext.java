package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

/** Stand-in for Forge's conflict contexts: GUI is active while a screen is open. */
public enum KeyConflictContext implements IKeyConflictContext {
    GUI;

    @Override
    public boolean isActive() {
        return Minecraft.m_91087_().f_91080_ != null;
    }
}
