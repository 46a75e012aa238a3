/*
 * Binds R.layout.item_search_knowledge_base, a ConstraintLayout root with an ImageView and a
 * TextView, to final fields. inflate creates the tree unattached and passes it to bind. bind
 * resolves both children by id, or throws NullPointerException naming the first one that is
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class SearchKnowledgeBaseItemBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView arrow;

    @NonNull
    public final TextView textName;

    private SearchKnowledgeBaseItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView arrow, @NonNull TextView textName) {
        this.rootView = rootView;
        this.arrow = arrow;
        this.textName = textName;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout root; this binding has no separate rootContainer field.
        return rootView;
    }

    @NonNull
    public static SearchKnowledgeBaseItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the item take parent-derived layout params.
        // It is added to parent only when attachToParent is true, which then requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.item_search_knowledge_base, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchKnowledgeBaseItemBinding bind(@NonNull View rootView) {
        // id tracks the view being looked up so a missing one can be reported by name.
        int id;
        missingId: {
            id = R.id.arrow;
            // Looked up before textName, so if both are missing the message names the arrow id.
            ImageView arrow = ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.textName;
            TextView textName = ViewBindings.findChildViewById(rootView, id);
            if (textName == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout, even after
            // both children were found.
            return new SearchKnowledgeBaseItemBinding((ConstraintLayout) rootView, arrow, textName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
