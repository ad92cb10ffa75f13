package dev.emi.emi.registry;

import dev.emi.emi.api.widget.Bounds;
import dev.emi.emi.screen.EmiScreenBase;

import java.util.List;

/** Stand-in for EMI's exclusion areas; the stand-in screens have none. */
public final class EmiExclusionAreas {
    private EmiExclusionAreas() {
    }

    public static List<Bounds> getExclusion(EmiScreenBase base) {
        return List.of();
    }
}
