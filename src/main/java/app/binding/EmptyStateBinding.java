package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

/**
 * Empty state layout with an icon and a message.
 */
public final class EmptyStateBinding {
    /**
     * There is no inflate and no getRoot. Instances come only from bind on an already inflated
     * view.
     */
    private final LinearLayout rootView;

    public final ImageView emptyIcon;
    public final TextView emptyText;

    private EmptyStateBinding(LinearLayout rootView, ImageView emptyIcon, TextView emptyText) {
        this.rootView = rootView;
        this.emptyIcon = emptyIcon;
        this.emptyText = emptyText;
    }

    /**
     * Both views are required. The icon is checked first, so when both are missing it is the one
     * named in the exception.
     */
    public static EmptyStateBinding bind(View rootView) {
        int id;

        id = R.id.ivEmpty;
        ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
        if (emptyIcon == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvEmpty;
        TextView emptyText = ViewBindings.findChildViewById(rootView, id);
        if (emptyText == null) {
            throw missingId(rootView, id);
        }

        // A root that is not a LinearLayout throws ClassCastException after both lookups succeed.
        return new EmptyStateBinding((LinearLayout) rootView, emptyIcon, emptyText);
    }

    private static NullPointerException missingId(View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + missingId);
    }
}
