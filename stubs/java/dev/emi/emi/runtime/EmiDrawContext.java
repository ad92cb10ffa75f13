package dev.emi.emi.runtime;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for EMI's draw context around Minecraft's GUI renderer. */
public final class EmiDrawContext {
    private final GuiGraphics raw;

    private EmiDrawContext(GuiGraphics raw) {
        this.raw = raw;
    }

    public static EmiDrawContext wrap(GuiGraphics raw) {
        return new EmiDrawContext(raw);
    }

    public GuiGraphics raw() {
        return raw;
    }
}
