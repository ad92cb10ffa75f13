package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

/** Stand-in for Minecraft's key mapping with Forge's conflict context and modifier. */
public class KeyMapping {
    private final String name, category;
    private final IKeyConflictContext context;
    private final InputConstants.Key key;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int code, String category) {
        this.name = name;
        this.context = context;
        this.key = new InputConstants.Key(type, code);
        this.category = category;
    }

    public String getName() { return name; }

    public String getCategory() { return category; }

    public IKeyConflictContext getKeyConflictContext() { return context; }

    /**
     * This stub always returns NONE, whereas Forge's key mapping returns the modifier it was given
     * or that the player set.
     */
    public KeyModifier getKeyModifier() { return KeyModifier.NONE; }

    public InputConstants.Key getKey() { return key; }

    /** isUnbound */
    public boolean m_90862_() { return key.m_84873_() == -1; }
}
