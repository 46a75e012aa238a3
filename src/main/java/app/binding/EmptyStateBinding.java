/*
 * Binds an empty-state view from a root that was already inflated; bind is the only way to build
 * it. bind finds two ImageViews and two TextViews by id and casts the root to LinearLayout. That
 * root becomes both the private root and the public rootContainer.
 */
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
    private final LinearLayout rootView;

    public final ImageView emptyIcon;
    public final TextView emptyText;

    public final ImageView imgEmpty;

    /**
     * The root view itself, cast in bind, and the same object as the private rootView.
     */
    public final LinearLayout rootContainer;

    public final TextView textEmpty;

    private EmptyStateBinding(LinearLayout rootView, ImageView emptyIcon, TextView emptyText,
            ImageView imgEmpty, LinearLayout rootContainer, TextView textEmpty) {
        this.rootView = rootView;
        this.emptyIcon = emptyIcon;
        this.emptyText = emptyText;
        this.imgEmpty = imgEmpty;
        this.rootContainer = rootContainer;
        this.textEmpty = textEmpty;
    }

    /**
     * All four views are required. They are checked in field order, so the first missing one is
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

        id = R.id.imgEmpty;
        ImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
        if (imgEmpty == null) {
            throw missingId(rootView, id);
        }

        // The cast comes between the third and fourth lookups. A ViewGroup root of another type
        // therefore fails here only after ivEmpty, tvEmpty and imgEmpty were found.
        LinearLayout rootContainer = (LinearLayout) rootView;

        id = R.id.textEmpty;
        TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
        if (textEmpty == null) {
            throw missingId(rootView, id);
        }

        // rootContainer fills both the root slot and the public field slot.
        return new EmptyStateBinding(rootContainer, emptyIcon, emptyText, imgEmpty, rootContainer,
                textEmpty);
    }

    /**
     * Returns rather than throws, so each call site reads throw missingId(...).
     */
    private static NullPointerException missingId(View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + missingId);
    }
}
