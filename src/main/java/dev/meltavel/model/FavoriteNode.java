package dev.meltavel.model;

import java.util.Objects;

/** A favourite identified by its non-empty key. */
public record FavoriteNode(String key) implements Node {
	public FavoriteNode {
		// Records compare by key, so a fresh FavoriteNode finds the stored one in indexOf, remove
		// and contains.
		Objects.requireNonNull(key, "key");
		if (key.isEmpty()) throw new IllegalArgumentException("Favorite key cannot be empty");
	}
}
