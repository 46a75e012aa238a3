/*
 * Binds the activity_wx_already_bind layout, a LinearLayout root with one TextView. inflate builds
 * the tree and calls bind. bind looks up that TextView and returns the binding, or throws
 * NullPointerException naming R.id.tv_wx_bind_already when it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;

import androidx.viewbinding.ViewBindings;

public final class WxAlreadyBindBinding {

    @NonNull
    private final LinearLayout root;

    /**
     * Filled from R.id.tv_wx_bind_already.
     */
    @NonNull
    public final TextView wxBindAlreadyText;

    private WxAlreadyBindBinding(
            @NonNull LinearLayout root,
            @NonNull TextView wxBindAlreadyText) {
        this.root = root;
        this.wxBindAlreadyText = wxBindAlreadyText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static WxAlreadyBindBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and false: the root is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WxAlreadyBindBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater does not attach; attaching happens only in the addView below.
        View root = inflater.inflate(R.layout.activity_wx_already_bind, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WxAlreadyBindBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first view that is missing.
        int id;
        missingId: {
            id = R.id.tv_wx_bind_already;
            TextView wxBindAlreadyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (wxBindAlreadyText == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast. A different root type throws
            // ClassCastException instead of the missing-view exception.
            return new WxAlreadyBindBinding((LinearLayout) rootView, wxBindAlreadyText);
        }
        // With a single lookup, id can only be R.id.tv_wx_bind_already here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
