package dev.meltavel.model;

import java.util.Objects;
import java.util.UUID;

/** One row as the UI shell needs it; expanded children always come immediately after their folder. */
public record DisplayEntry(Node node, UUID parentFolder) {
	public DisplayEntry {
		Objects.requireNonNull(node, "node");
		// Only favourites may carry a parent folder, which keeps the tree one level deep.
		if (node instanceof FolderNode && parentFolder != null) throw new IllegalArgumentException("Nested folders are not supported");
	}

	public boolean isChild() {
		// A null parent marks a root row.
		return parentFolder != null;
	}
}
