/*
 * Binds the activity_memory_card_detail layout, which has a LinearLayout root, to four typed
 * views: a list, a title container, a back image and a header text. inflate builds the tree and
 * optionally attaches it, then calls bind. bind looks up the four ids in order and creates the
 * object only if none is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

public final class MemoryCardDetailBinding {
    /**
     * Root of the tree, returned by getRoot and cast to LinearLayout at construction.
     */
    private final LinearLayout rootView;

    public final AppRecyclerView appRecyclerView;

    public final ConstraintLayout clTitle;

    public final ImageView ivBack;

    public final TextView tvHeaderTitle;

    /**
     * Private, so every instance comes from bind with non-null children.
     */
    private MemoryCardDetailBinding(LinearLayout rootView, AppRecyclerView appRecyclerView,
            ConstraintLayout clTitle, ImageView ivBack, TextView tvHeaderTitle) {
        this.rootView = rootView;
        this.appRecyclerView = appRecyclerView;
        this.clTitle = clTitle;
        this.ivBack = ivBack;
        this.tvHeaderTitle = tvHeaderTitle;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Uses no parent and does not attach, so the root comes back standalone.
     */
    public static MemoryCardDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MemoryCardDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching. Any parent only shapes the layout params.
        View root = inflater.inflate(R.layout.activity_memory_card_detail, parent, false);
        // Requires a non-null parent when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must hold all four ids and be a LinearLayout, or the cast in the return throws
     * ClassCastException.
     */
    public static MemoryCardDetailBinding bind(View rootView) {
        // The first missing child view breaks out of the block to the exception below.
        int id;
        missingId: {
            id = R.id.appRecyclerView;
            AppRecyclerView appRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (appRecyclerView == null) {
                break missingId;
            }

            id = R.id.clTitle;
            ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
            if (clTitle == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.tvHeaderTitle;
            TextView tvHeaderTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvHeaderTitle == null) {
                break missingId;
            }

            // Reached only after all four lookups succeed.
            return new MemoryCardDetailBinding((LinearLayout) rootView, appRecyclerView, clTitle, ivBack, tvHeaderTitle);
        }
        // If ivBack and tvHeaderTitle are both missing, only ivBack is reported, because lookups
        // stop at the first null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
