package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.util.FormattedCharSequence;

/** Stand-in for one line of a tooltip. */
public interface ClientTooltipComponent {
    FormattedCharSequence text();

    /** create */
    static ClientTooltipComponent m_169948_(FormattedCharSequence text) {
        return () -> text;
    }
}
