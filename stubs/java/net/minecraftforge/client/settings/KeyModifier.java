package net.minecraftforge.client.settings;

/** Stand-in for Forge's key modifiers; the stand-in key mappings have none. */
public enum KeyModifier {
    NONE;

    public boolean isActive(IKeyConflictContext context) {
        return true;
    }
}
