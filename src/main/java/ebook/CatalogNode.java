package ebook;

import com.treeview.model.TreeNode;

/**
 * A catalog entry's id with the tree node built for it.
 */
public class CatalogNode {
    public final String id;
    public final TreeNode node;

    public CatalogNode(String id, TreeNode node) {
        this.id = id;
        this.node = node;
    }
}
