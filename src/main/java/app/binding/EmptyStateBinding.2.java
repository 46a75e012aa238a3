package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

/**
 * Typed references to the views of an empty-state layout, built only from a view the caller has
 * already inflated.
 */
public final class EmptyStateBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgEmpty;

    @NonNull
    public final LinearLayout rootContainer;

    @NonNull
    public final TextView textEmpty;

    private EmptyStateBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgEmpty,
            @NonNull LinearLayout rootContainer, @NonNull TextView textEmpty) {
        this.rootView = rootView;
        this.imgEmpty = imgEmpty;
        this.rootContainer = rootContainer;
        this.textEmpty = textEmpty;
    }

    @NonNull
    public static EmptyStateBinding bind(@NonNull View rootView) {
        // id tracks the view being looked up so a missing one can be reported by name.
        int id;
        missingId: {
            id = R.id.imgEmpty;
            ImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
            if (imgEmpty == null) {
                break missingId;
            }

            // This cast runs before textEmpty is looked up. A root that is not a LinearLayout
            // throws ClassCastException even when textEmpty is also missing.
            LinearLayout rootContainer = (LinearLayout) rootView;

            id = R.id.textEmpty;
            TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
            if (textEmpty == null) {
                break missingId;
            }

            // rootContainer fills both the private root and the public field, so they are one
            // object.
            return new EmptyStateBinding(rootContainer, imgEmpty, rootContainer, textEmpty);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
