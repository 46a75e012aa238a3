// Stand-in for the tree-view library's TreeNode: a value with children, an optional view holder that draws it, and an expanded flag.
package com.treeview.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    /** Draws one node; AndroidTreeView puts the node's children under the view it returns. */
    public abstract static class BaseNodeViewHolder<E> {
        protected final Context context;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        /** Called when the node is expanded (true) or collapsed (false). */
        public void toggle(boolean active) {
        }
    }

    private final Object value;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;
    private BaseNodeViewHolder<?> viewHolder;
    private boolean expanded;

    public TreeNode(Object value) {
        this.value = value;
    }

    public static TreeNode root() {
        return new TreeNode(null);
    }

    public TreeNode addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
        return this;
    }

    public TreeNode setViewHolder(BaseNodeViewHolder<?> viewHolder) {
        this.viewHolder = viewHolder;
        return this;
    }

    public BaseNodeViewHolder<?> getViewHolder() {
        return viewHolder;
    }

    public Object getValue() {
        return value;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** 0 for the root's children, 1 for theirs, and so on. */
    public int getLevel() {
        int level = -1;
        for (TreeNode n = parent; n != null; n = n.parent) {
            level++;
        }
        return level;
    }
}
