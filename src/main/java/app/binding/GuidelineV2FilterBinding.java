/*
 * Binds the layout_latese_guideline_v2_filter layout, which has a LinearLayout root, to six typed
 * fields: three RelativeLayout rows and three TextViews. inflate builds the tree and can
 * optionally attach it, then hands the root to bind. bind fetches each id in a fixed order and
 * constructs the object only if all six views exist. The first absent id ends the lookups with a
 * NullPointerException that names it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class GuidelineV2FilterBinding {
    private final LinearLayout rootView;

    public final RelativeLayout rlFilterBranch;

    public final RelativeLayout rlFilterDate;

    public final RelativeLayout rlFilterType;

    public final TextView textFilterBranch;

    public final TextView textFilterDate;

    public final TextView textFilterType;

    /**
     * Private, so instances come only from bind, and every argument has passed a null check.
     */
    private GuidelineV2FilterBinding(LinearLayout rootView, RelativeLayout rlFilterBranch,
            RelativeLayout rlFilterDate, RelativeLayout rlFilterType,
            TextView textFilterBranch, TextView textFilterDate, TextView textFilterType) {
        this.rootView = rootView;
        this.rlFilterBranch = rlFilterBranch;
        this.rlFilterDate = rlFilterDate;
        this.rlFilterType = rlFilterType;
        this.textFilterBranch = textFilterBranch;
        this.textFilterDate = textFilterDate;
        this.textFilterType = textFilterType;
    }

    /**
     * Passes no parent and false, so the result is an unattached root with default layout params.
     */
    public static GuidelineV2FilterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GuidelineV2FilterBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attach set to false, so that attaching happens only through the explicit
        // addView below.
        View root = inflater.inflate(R.layout.layout_latese_guideline_v2_filter, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must contain all six ids and be a LinearLayout. The cast happens at construction,
     * after the lookups.
     */
    public static GuidelineV2FilterBinding bind(View rootView) {
        // The first missing child view breaks out of the block to the exception below.
        int id;
        missingId: {
            id = R.id.rlFilterBranch;
            RelativeLayout rlFilterBranch = ViewBindings.findChildViewById(rootView, id);
            if (rlFilterBranch == null) {
                break missingId;
            }

            id = R.id.rlFilterDate;
            RelativeLayout rlFilterDate = ViewBindings.findChildViewById(rootView, id);
            if (rlFilterDate == null) {
                break missingId;
            }

            id = R.id.rlFilterType;
            RelativeLayout rlFilterType = ViewBindings.findChildViewById(rootView, id);
            if (rlFilterType == null) {
                break missingId;
            }

            id = R.id.textFilterBranch;
            TextView textFilterBranch = ViewBindings.findChildViewById(rootView, id);
            if (textFilterBranch == null) {
                break missingId;
            }

            id = R.id.textFilterDate;
            TextView textFilterDate = ViewBindings.findChildViewById(rootView, id);
            if (textFilterDate == null) {
                break missingId;
            }

            id = R.id.textFilterType;
            TextView textFilterType = ViewBindings.findChildViewById(rootView, id);
            if (textFilterType == null) {
                break missingId;
            }

            // Reached only when all six views were found.
            return new GuidelineV2FilterBinding((LinearLayout) rootView, rlFilterBranch, rlFilterDate, rlFilterType,
                    textFilterBranch, textFilterDate, textFilterType);
        }
        // Only the first gap is reported. With rlFilterDate and textFilterType both missing, the
        // message names rlFilterDate, because it is checked earlier.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
