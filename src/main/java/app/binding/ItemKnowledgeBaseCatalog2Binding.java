/*
 * Binds the item_knowledge_base_catalog2 layout, an ExpandableListView and a name label under a
 * ConstraintLayout root. inflate builds the tree and calls bind. bind needs both ids, throws a
 * NullPointerException naming the first one absent, and casts the root once all lookups succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

/**
 * ViewBinding-style holder for item_knowledge_base_catalog2.xml.
 */
public final class ItemKnowledgeBaseCatalog2Binding {
    private final ConstraintLayout rootView;

    /**
     * Only the reference is held; bind sets no adapter or listener on it.
     */
    public final ExpandableListView expandableListView;
    public final TextView textName;

    private ItemKnowledgeBaseCatalog2Binding(ConstraintLayout rootView,
            ExpandableListView expandableListView, TextView textName) {
        this.rootView = rootView;
        this.expandableListView = expandableListView;
        this.textName = textName;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemKnowledgeBaseCatalog2Binding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the inflated root, not the parent, is returned to bind.
        // attachToParent set to true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.item_knowledge_base_catalog2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemKnowledgeBaseCatalog2Binding bind(View rootView) {
        int id;

        id = R.id.expandableListView;
        ExpandableListView expandableListView = ViewBindings.findChildViewById(rootView, id);
        if (expandableListView == null) {
            throw missingId(rootView, id);
        }

        id = R.id.textName;
        TextView textName = ViewBindings.findChildViewById(rootView, id);
        if (textName == null) {
            throw missingId(rootView, id);
        }

        return new ItemKnowledgeBaseCatalog2Binding((ConstraintLayout) rootView, expandableListView,
                textName);
    }

    /**
     * getResourceName converts the numeric id into its package:id/name form for the message. The
     * exception is returned for the caller to throw.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + missingId);
    }
}
