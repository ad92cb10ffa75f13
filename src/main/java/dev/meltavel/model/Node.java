/*
 * Sealed root-entry type permitting only FolderNode and FavoriteNode.
 */
package dev.meltavel.model;

public sealed interface Node permits FolderNode, FavoriteNode {
}
