/*
 * An immutable folder record that checks its components on construction. Id, name and icon must be
 * non-null, and name and icon non-blank. The colour must lie between 0 and 0xFFFFFF, and children
 * must contain no empty key. The five-argument constructor takes its colour from
 * FolderColors.defaultColor for the icon.
 */
package dev.meltavel.model;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

/** A named collapsible shell. When expanded, {@code children} are its visible contents. */
public record FolderNode(UUID id, String name, String icon, boolean expanded, List<String> children,
                         int backgroundColor) implements Node {
	public FolderNode(UUID id, String name, String icon, boolean expanded, List<String> children) {
		this(id, name, icon, expanded, children, FolderColors.defaultColor(icon));
	}

	public FolderNode {
		Objects.requireNonNull(id, "id");
		Objects.requireNonNull(name, "name");
		Objects.requireNonNull(icon, "icon");
		if (name.isBlank()) throw new IllegalArgumentException("Folder name cannot be blank");
		if (icon.isBlank()) throw new IllegalArgumentException("Folder icon cannot be blank");
		if (backgroundColor < 0 || backgroundColor > 0xFFFFFF)
			throw new IllegalArgumentException("Folder background color must be a 24-bit RGB value");
		// List.copyOf throws on a null list or null child, and later changes to the caller's list
		// do not show through.
		children = List.copyOf(children);
		if (children.stream().anyMatch(String::isEmpty))
			throw new IllegalArgumentException("Favorite key cannot be empty");
	}
}
