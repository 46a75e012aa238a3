// Stand-in for the tree-view library's AndroidTreeView: shows a TreeNode tree in a scroll view; tapping a node expands or collapses it and tells the listener.
package com.treeview.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.treeview.model.TreeNode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AndroidTreeView {
    private final Context context;
    private final TreeNode root;
    private boolean animation;
    private boolean use2dScroll;
    private boolean selectionMode;
    private int containerStyle;
    private TreeNode.TreeNodeClickListener nodeClickListener;
    private Class<? extends TreeNode.BaseNodeViewHolder> defaultViewHolder;
    private LinearLayout rootContainer;

    public AndroidTreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    /** Expand/collapse animation; this stand-in opens and closes nodes at once. */
    public void setDefaultAnimation(boolean animation) {
        this.animation = animation;
    }

    /** Scroll both ways (TwoDScrollView) rather than vertically only (ScrollView). */
    public void setUse2dScroll(boolean use2dScroll) {
        this.use2dScroll = use2dScroll;
    }

    /** Selection mode (check boxes); this stand-in has none, so only off is shown. */
    public void setSelectionModeEnabled(boolean enabled) {
        selectionMode = enabled;
    }

    /** The style (padding, indentation) of each node's children container. */
    public void setDefaultContainerStyle(int styleRes) {
        containerStyle = styleRes;
    }

    public void setDefaultNodeClickListener(TreeNode.TreeNodeClickListener listener) {
        nodeClickListener = listener;
    }

    /** Draws nodes that have no view holder of their own; needs a (Context) constructor. */
    public void setDefaultViewHolder(Class<? extends TreeNode.BaseNodeViewHolder> viewHolder) {
        defaultViewHolder = viewHolder;
    }

    public View getView() {
        ViewGroup scroll = use2dScroll ? new TwoDScrollView(context) : new ScrollView(context);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rootContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        fill(rootContainer, root);
        return scroll;
    }

    public void expandAll() {
        setAll(root, true);
        refresh();
    }

    public void collapseAll() {
        setAll(root, false);
        refresh();
    }

    /** The expanded nodes, e.g. "0;0:2", for restoreState. */
    public String getSaveState() {
        StringBuilder state = new StringBuilder();
        collectExpanded(root, state);
        return state.toString();
    }

    public void restoreState(String state) {
        Set<String> paths = TextUtils.isEmpty(state) ? new HashSet<String>()
                : new HashSet<>(Arrays.asList(state.split(";")));
        restore(root, paths);
        refresh();
    }

    private void setAll(TreeNode node, boolean expanded) {
        for (TreeNode child : node.getChildren()) {
            child.setExpanded(expanded && !child.isLeaf());
            setAll(child, expanded);
        }
    }

    private void collectExpanded(TreeNode node, StringBuilder state) {
        for (TreeNode child : node.getChildren()) {
            if (child.isExpanded()) {
                if (state.length() > 0) {
                    state.append(';');
                }
                state.append(path(child));
            }
            collectExpanded(child, state);
        }
    }

    private void restore(TreeNode node, Set<String> paths) {
        for (TreeNode child : node.getChildren()) {
            child.setExpanded(paths.contains(path(child)));
            restore(child, paths);
        }
    }

    /** The node's place in the tree, e.g. "0:2" for the third child of the root's first child. */
    private static String path(TreeNode node) {
        TreeNode parent = node.getParent();
        if (parent == null || parent.getParent() == null) {
            return parent == null ? "" : String.valueOf(parent.getChildren().indexOf(node));
        }
        return path(parent) + ":" + parent.getChildren().indexOf(node);
    }

    private void refresh() {
        if (rootContainer != null) {
            rootContainer.removeAllViews();
            fill(rootContainer, root);
        }
    }

    /** Adds a view for each child of node (and, for expanded ones, their children below it). */
    private void fill(LinearLayout container, TreeNode node) {
        for (TreeNode child : node.getChildren()) {
            container.addView(nodeView(child));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private View nodeView(final TreeNode node) {
        final TreeNode.BaseNodeViewHolder holder = holderFor(node);
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        View item = holder.createNodeView(node, node.getValue());
        wrapper.addView(item);
        final LinearLayout children = new LinearLayout(context, null, 0, containerStyle);
        children.setOrientation(LinearLayout.VERTICAL);
        wrapper.addView(children, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (node.isExpanded()) {
            fill(children, node);
        }
        children.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!node.isLeaf()) {
                    boolean expand = !node.isExpanded();
                    node.setExpanded(expand);
                    children.removeAllViews();
                    if (expand) {
                        fill(children, node);
                    }
                    children.setVisibility(expand ? View.VISIBLE : View.GONE);
                    holder.toggle(expand);
                }
                // This stub calls only the default listener; the library first calls the node's
                // own click listener when one is set, and uses the default listener only when the
                // node has none.
                if (nodeClickListener != null) {
                    nodeClickListener.onClick(node, node.getValue());
                }
            }
        });
        return wrapper;
    }

    private TreeNode.BaseNodeViewHolder<?> holderFor(TreeNode node) {
        if (node.getViewHolder() != null) {
            return node.getViewHolder();
        }
        try {
            // With no default view holder set, a node without its own holder throws a
            // NullPointerException here. The library instead falls back to its simple text view
            // holder.
            TreeNode.BaseNodeViewHolder<?> holder = defaultViewHolder.getConstructor(Context.class).newInstance(context);
            node.setViewHolder(holder);
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no usable default view holder for a tree node", e);
        }
    }
}
