/*
 * Keeps an ordered list of root entries, each either a favourite key or a single-level folder of
 * favourite keys, and maps it to the flat visible list the UI draws. Nodes are immutable records,
 * so every edit builds a new FolderNode and writes it back into roots. A visible insertion index
 * counts every root row plus the children of expanded folders. The move methods translate such an
 * index into a root or child position before editing. reconcile keeps the model in step with a
 * live key list, dropping keys that are gone and appending new ones.
 */
package dev.meltavel.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/** Folder structure layered over EMI's favorite order. */
public final class FolderModel {
	/**
	 * Each favourite key should appear at most once across roots and folder children. validate
	 * checks this on construction, and the moves remove a key before reinserting it.
	 */
	private final List<Node> roots = new ArrayList<>();

	public FolderModel() {
	}

	/**
	 * Package-private; it rejects duplicate keys or folder ids before copying the given nodes in.
	 */
	FolderModel(List<Node> initialRoots) {
		validate(initialRoots);
		roots.addAll(initialRoots);
	}

	public List<Node> roots() {
		// The snapshot is immutable, so callers cannot edit roots directly. The move methods also
		// use it to compare before and after.
		return List.copyOf(roots);
	}

	public FolderModel copy() {
		return new FolderModel(roots());
	}

	public List<DisplayEntry> displayEntries() {
		List<DisplayEntry> entries = new ArrayList<>();
		for (Node node : roots) {
			entries.add(new DisplayEntry(node, null));
			// A collapsed folder adds only its own row. For example, [A, F expanded with b, c, D]
			// gives A, F, b, c, D, with b and c carrying F's id as parent.
			if (node instanceof FolderNode folder && folder.expanded())
				for (String key : folder.children()) entries.add(new DisplayEntry(new FavoriteNode(key), folder.id()));
		}
		return List.copyOf(entries);
	}

	public Optional<FolderNode> folder(UUID id) {
		return roots.stream().filter(FolderNode.class::isInstance).map(FolderNode.class::cast)
				.filter(folder -> folder.id().equals(id)).findFirst();
	}

	public Optional<UUID> parentFolder(String key) {
		return roots.stream().filter(FolderNode.class::isInstance).map(FolderNode.class::cast)
				.filter(folder -> folder.children().contains(key)).map(FolderNode::id).findFirst();
	}

	public boolean containsFavorite(String key) {
		// Record equality lets a fresh FavoriteNode match a root entry with the same key.
		return roots.contains(new FavoriteNode(key)) || parentFolder(key).isPresent();
	}

	/**
	 * Removes vanished favourites and appends new ones without reinterpreting live favourite order.
	 */
	public boolean reconcile(List<String> liveKeys) {
		Objects.requireNonNull(liveKeys, "liveKeys");
		// The LinkedHashSet drops repeated live keys but keeps their order. Building a
		// FavoriteNode throws on a null or empty key before anything changes.
		LinkedHashSet<String> live = new LinkedHashSet<>();
		for (String key : liveKeys) live.add(new FavoriteNode(key).key());
		// seen keeps the first occurrence of a key and drops later copies, whether at root or in a
		// folder.
		Set<String> seen = new HashSet<>();
		List<Node> next = new ArrayList<>();

		for (Node node : roots) {
			if (node instanceof FavoriteNode favorite) {
				if (live.contains(favorite.key()) && seen.add(favorite.key())) next.add(node);
			} else if (node instanceof FolderNode folder) {
				List<String> children = folder.children().stream()
						.filter(childKey -> live.contains(childKey) && seen.add(childKey)).toList();
				// A folder is kept even when none of its children are still live.
				next.add(withChildren(folder, children));
			}
		}
		// Keys not yet placed are new and are appended as root favourites in live order. For
		// example, roots [a, F(b)] with live [c, b] become [F(b), c].
		for (String key : live) if (seen.add(key)) next.add(new FavoriteNode(key));
		// Returns false when the rebuilt list equals the current roots.
		return replace(next);
	}

	public UUID createFolder(String name, String icon, int rootIndex) {
		return createFolder(name, icon, rootIndex, FolderColors.defaultColor(icon));
	}

	public UUID createFolder(String name, String icon, int rootIndex, int backgroundColor) {
		UUID id = UUID.randomUUID();
		FolderNode folder = new FolderNode(id, name, icon, false, List.of(), backgroundColor);
		// Out-of-range indices insert at an end: -3 inserts first and 99 appends.
		roots.add(clamp(rootIndex, roots.size()), folder);
		return id;
	}

	/** Appends the new folder after all root entries. */
	public UUID createFolder(String name, String icon) {
		return createFolder(name, icon, roots.size());
	}

	/** Returns false when nothing changes. */
	public boolean editFolder(UUID id, String name, String icon) {
		FolderNode old = folder(id).orElseThrow(() -> unknownFolder(id));
		return editFolder(id, name, icon, old.backgroundColor());
	}

	public boolean editFolder(UUID id, String name, String icon, int backgroundColor) {
		int index = requireFolderIndex(id);
		FolderNode old = (FolderNode) roots.get(index);
		FolderNode next = new FolderNode(id, name, icon, old.expanded(), old.children(), backgroundColor);
		// Record equality covers every component, so an edit that repeats the current values
		// reports no change.
		if (next.equals(old)) return false;
		roots.set(index, next);
		return true;
	}

	public boolean toggleFolder(UUID id) {
		int index = requireFolderIndex(id);
		FolderNode old = (FolderNode) roots.get(index);
		roots.set(index, new FolderNode(id, old.name(), old.icon(), !old.expanded(), old.children(), old.backgroundColor()));
		return true;
	}

	/** Returns false when the folder is already in the requested state. */
	public boolean setExpanded(UUID id, boolean expanded) {
		FolderNode folder = folder(id).orElseThrow(() -> unknownFolder(id));
		// Short-circuit: toggleFolder runs only when the state differs.
		return folder.expanded() != expanded && toggleFolder(id);
	}

	/** Dissolves in place, preserving visible order for both expanded and collapsed blocks. */
	public boolean deleteFolder(UUID id) {
		int index = requireFolderIndex(id);
		FolderNode folder = (FolderNode) roots.remove(index);
		// Children take the folder's slot in their order. For example, [A, F(b, c), D] becomes [A,
		// b, c, D].
		for (String key : folder.children()) roots.add(index++, new FavoriteNode(key));
		return true;
	}

	public boolean moveFavoriteToFolder(String key, UUID folderId, int childIndex) {
		// The key must already be in the model; otherwise this throws before anything changes.
		requireFavorite(key);
		FolderNode target = folder(folderId).orElseThrow(() -> unknownFolder(folderId));
		int insertion = clamp(childIndex, target.children().size());
		// Children [x, k, y] with k moved to child index 3 give insertion 2 after the decrement.
		// Once k is removed, this places k at the end: [x, y, k].
		int previous = target.children().indexOf(key);
		if (previous >= 0 && previous < insertion) insertion--; // same-folder move belongs after the source slot.

		// The snapshot lets the method report false when the favourite lands back where it was.
		List<Node> before = roots();
		removeFavorite(key);
		// The folder's index is looked up again because removing a root favourite ahead of it
		// shifts its position.
		int targetIndex = requireFolderIndex(folderId);
		FolderNode updated = (FolderNode) roots.get(targetIndex);
		List<String> children = new ArrayList<>(updated.children());
		children.add(insertion, key);
		roots.set(targetIndex, withChildren(updated, children));
		return !before.equals(roots);
	}

	public boolean moveFavoriteToFolder(String key, UUID folderId) {
		FolderNode target = folder(folderId).orElseThrow(() -> unknownFolder(folderId));
		return moveFavoriteToFolder(key, folderId, target.children().size());
	}

	public boolean moveFavoriteToRoot(String key, int rootIndex) {
		requireFavorite(key);
		int insertion = clamp(rootIndex, roots.size());
		// Only a root-level favourite has a root index here; a folder child gives -1 and no
		// adjustment is made.
		int previous = roots.indexOf(new FavoriteNode(key));
		if (previous >= 0 && previous < insertion) insertion--;
		List<Node> before = roots();
		removeFavorite(key);
		roots.add(insertion, new FavoriteNode(key));
		return !before.equals(roots);
	}

	/**
	 * Moves a favourite to an insertion of the visible list. Insertions among an expanded folder's children
	 * place it into that folder; all others place it at the matching root position.
	 */
	public boolean moveFavoriteToVisibleIndex(String key, int visibleInsertionIndex) {
		int insertion = clamp(visibleInsertionIndex, displayEntries().size());
		int cursor = 0;
		for (Node node : roots) {
			if (node instanceof FolderNode folder && folder.expanded()) {
				int firstChild = cursor + 1;
				int childEnd = firstChild + folder.children().size();
				// Only insertions from the first child up to, but not including, childEnd enter
				// the folder. For [A, F expanded with b, c, D], insertions 2 and 3 go into F,
				// while 4, after c, goes to root slot 2 before D.
				if (insertion >= firstChild && insertion < childEnd) return moveFavoriteToFolder(key, folder.id(), insertion - firstChild);
			}
			cursor += visibleSize(node);
		}
		return moveFavoriteToRoot(key, rootInsertionIndex(insertion));
	}

	/** Moves a folder by one visible insertion; immediate after its own subtree is an intentional no-op. */
	public boolean moveFolderToVisibleIndex(UUID id, int visibleInsertionIndex) {
		return moveRootToVisibleIndex(folder(id).orElseThrow(() -> unknownFolder(id)), visibleInsertionIndex);
	}

	/** Moves either a root favourite or a whole folder record by one visible insertion. */
	public boolean moveRootToVisibleIndex(Node node, int visibleInsertionIndex) {
		// Folders are found by id; favourites are found by record equality.
		int previous = rootIndex(node);
		if (previous < 0) throw new IllegalArgumentException("Node is not a root entry");
		int insertion = rootInsertionIndex(visibleInsertionIndex);
		// Removing the node first shifts later slots down by one.
		if (previous < insertion) insertion--;
		// A folder at root 1 with two expanded children and visible insertion 4 maps to root 2,
		// then to 1 after the decrement. This equals its own slot, so nothing moves.
		if (previous == insertion) return false;
		roots.add(insertion, roots.remove(previous));
		return true;
	}

	/** Maps an insertion of the currently expanded list to the smallest equivalent root insertion. */
	public int rootInsertionIndex(int visibleInsertionIndex) {
		int insertion = clamp(visibleInsertionIndex, displayEntries().size());
		int cursor = 0;
		// For [A, F expanded with b, c, D], visible 0 maps to 0, 1 maps to 1, 2 through 4 map to
		// 2, and 5 maps to 3.
		for (int i = 0; i < roots.size(); i++) {
			if (insertion == cursor) return i;
			cursor += visibleSize(roots.get(i));
			if (insertion <= cursor) return i + 1;
		}
		return roots.size();
	}

	private static int visibleSize(Node node) {
		return 1 + (node instanceof FolderNode folder && folder.expanded() ? folder.children().size() : 0);
	}

	private int rootIndex(Node node) {
		// A folder is matched by id, so a copy with other expanded state or children still finds
		// its slot.
		if (node instanceof FolderNode folder) {
			for (int i = 0; i < roots.size(); i++)
				if (roots.get(i) instanceof FolderNode other && other.id().equals(folder.id())) return i;
			return -1;
		}
		return roots.indexOf(node);
	}

	private void removeFavorite(String key) {
		// Removes the key whether it sits at root or in any folder; each affected folder is
		// rebuilt because its children list is immutable.
		roots.remove(new FavoriteNode(key));
		for (int i = 0; i < roots.size(); i++) {
			if (roots.get(i) instanceof FolderNode folder && folder.children().contains(key)) {
				List<String> children = new ArrayList<>(folder.children());
				children.remove(key);
				roots.set(i, withChildren(folder, children));
			}
		}
	}

	private void requireFavorite(String key) {
		if (!containsFavorite(key)) throw new IllegalArgumentException("Unknown favorite: " + key);
	}

	private int requireFolderIndex(UUID id) {
		for (int i = 0; i < roots.size(); i++)
			if (roots.get(i) instanceof FolderNode folder && folder.id().equals(id)) return i;
		throw unknownFolder(id);
	}

	private static IllegalArgumentException unknownFolder(UUID id) {
		return new IllegalArgumentException("Unknown folder: " + id);
	}

	private boolean replace(List<Node> next) {
		if (roots.equals(next)) return false;
		roots.clear();
		roots.addAll(next);
		return true;
	}

	private static FolderNode withChildren(FolderNode folder, List<String> children) {
		return new FolderNode(folder.id(), folder.name(), folder.icon(), folder.expanded(), children,
				folder.backgroundColor());
	}

	private static int clamp(int index, int size) {
		// Limits an index to 0 through size, which are valid insertion positions for a list of
		// that size.
		return Math.max(0, Math.min(index, size));
	}

	/**
	 * Keys are checked across roots and all folders together, so the same key in two folders also
	 * fails; null nodes throw.
	 */
	static void validate(List<Node> nodes) {
		Set<UUID> ids = new HashSet<>();
		Set<String> keys = new HashSet<>();
		for (Node node : nodes) {
			Objects.requireNonNull(node, "node");
			if (node instanceof FavoriteNode favorite) {
				if (!keys.add(favorite.key()))
					throw new IllegalArgumentException("Duplicate favorite: " + favorite.key());
			} else if (node instanceof FolderNode folder) {
				if (!ids.add(folder.id()))
					throw new IllegalArgumentException("Duplicate folder ID: " + folder.id());
				for (String key : folder.children())
					if (!keys.add(key)) throw new IllegalArgumentException("Duplicate favorite: " + key);
			}
		}
	}
}
