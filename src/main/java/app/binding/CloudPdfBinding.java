/*
 * Maps the views of R.layout.activity_cloud_pdf, whose root is a LinearLayout, to typed final
 * fields. Either inflate overload creates the view tree and hands it to bind. bind looks up each
 * required child by id, then either builds the binding or throws an exception that names the first
 * missing id. bind can also be called directly on a root that is already inflated.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

public final class CloudPdfBinding {
    /**
     * Private, and the same LinearLayout object that rootContainer holds.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView icSearch;

    @NonNull
    public final AppRecyclerView recyclerView;

    @NonNull
    public final RelativeLayout rlTitle;

    @NonNull
    public final LinearLayout rootContainer;

    @NonNull
    public final TextView textVip;

    private CloudPdfBinding(@NonNull LinearLayout rootView, @NonNull ImageView icSearch,
            @NonNull AppRecyclerView recyclerView, @NonNull RelativeLayout rlTitle,
            @NonNull LinearLayout rootContainer, @NonNull TextView textVip) {
        this.rootView = rootView;
        this.icSearch = icSearch;
        this.recyclerView = recyclerView;
        this.rlTitle = rlTitle;
        this.rootContainer = rootContainer;
        this.textVip = textVip;
    }

    @NonNull
    public static CloudPdfBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent gives the root no parent-derived layout params, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CloudPdfBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false still lets a non-null parent supply layout params.
        // Attaching is done by hand, so bind receives the inflated root in both cases. When
        // attachToParent is true, parent must be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_cloud_pdf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CloudPdfBinding bind(@NonNull View rootView) {
        // id tracks the view being looked up so a missing one can be reported by name.
        int id;
        missingId: {
            id = R.id.icSearch;
            ImageView icSearch = ViewBindings.findChildViewById(rootView, id);
            if (icSearch == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            AppRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.rlTitle;
            RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
            if (rlTitle == null) {
                break missingId;
            }

            // Taken from the root by a cast, not looked up by id. It throws ClassCastException if
            // the root is not a LinearLayout, and rootContainer ends up identical to rootView.
            LinearLayout rootContainer = (LinearLayout) rootView;

            id = R.id.textVip;
            TextView textVip = ViewBindings.findChildViewById(rootView, id);
            if (textVip == null) {
                break missingId;
            }

            return new CloudPdfBinding((LinearLayout) rootView, icSearch, recyclerView, rlTitle,
                    rootContainer, textVip);
        }
        // Reached only through a break, so id still holds the lookup that failed. For example, if
        // icSearch, recyclerView and rlTitle resolve but textVip does not, the message names
        // textVip's resource in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
