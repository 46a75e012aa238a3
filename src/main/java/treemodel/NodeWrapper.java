/*
 * Pairs a disease id with its tree node; both are final and set once at construction.
 */
package treemodel;

import com.treeview.model.TreeNode;

/**
 * 疾病树的一个节点：疾病 id 与它的树节点
 */
public class NodeWrapper {
    public final String id;
    public final TreeNode node;

    public NodeWrapper(String id, TreeNode node) {
        this.id = id;
        this.node = node;
    }
}
