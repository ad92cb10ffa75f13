package dev.meltavel.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Preset folder tints and the default tint choice. */
public final class FolderColors {
	private static final Map<String, Integer> PRESETS;
	static {
		// LinkedHashMap keeps declaration order, so presets() iterates gold first, gray last.
		Map<String, Integer> colors = new LinkedHashMap<>();
		colors.put("folder:gold", 0xDFBA62);
		colors.put("folder:blue", 0x6097DC);
		colors.put("folder:green", 0x80B76B);
		colors.put("folder:red", 0xD47B73);
		colors.put("folder:purple", 0xB285D5);
		colors.put("folder:gray", 0xA8ADB7);
		PRESETS = Collections.unmodifiableMap(colors);
	}

	private FolderColors() {}

	public static Map<String, Integer> presets() {
		return PRESETS;
	}

	/** Built-in presets keep their tint; other icons fall back to the gold tint. */
	public static int defaultColor(String icon) {
		// Any icon that is not a preset key gets the gold tint 0xDFBA62.
		return PRESETS.getOrDefault(icon, PRESETS.get("folder:gold"));
	}
}
