/*
 * Binds the activity_wx_bind_finish layout, a LinearLayout root with a TextView button and an
 * included header wrapped in its own StepGuideBinding. bind finds the button, then finds the root
 * view of the include and binds it with StepGuideBinding.bind. Header views are therefore reached
 * through headerBinding. A missing ID makes bind throw NullPointerException naming it.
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

public final class WxBindFinishBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView btnBindFinish;

    /**
     * A nested binding over the view with ID R.id.included_layout_header_wx_bind.
     */
    @NonNull
    public final StepGuideBinding headerBinding;

    private WxBindFinishBinding(
            @NonNull LinearLayout root,
            @NonNull TextView btnBindFinish,
            @NonNull StepGuideBinding headerBinding) {
        this.root = root;
        this.btnBindFinish = btnBindFinish;
        this.headerBinding = headerBinding;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static WxBindFinishBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WxBindFinishBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached; attachToParent true requires a non-null parent for the addView
        // below.
        View root = inflater.inflate(R.layout.activity_wx_bind_finish, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WxBindFinishBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first view that is missing.
        int id;
        missingId: {
            id = R.id.btn_bind_finish;
            TextView btnBindFinish = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnBindFinish == null) {
                break missingId;
            }

            id = R.id.included_layout_header_wx_bind;
            // Fetched as a plain View; only the nested bind needs its concrete type.
            View includedHeader = ViewBindings.findChildViewById(rootView, id);
            if (includedHeader == null) {
                break missingId;
            }
            // Called only after the null check. An exception from the nested bind propagates
            // unchanged and skips the missing-ID message below.
            StepGuideBinding binding_includedHeader = StepGuideBinding.bind(includedHeader);

            return new WxBindFinishBinding((LinearLayout) rootView, btnBindFinish, binding_includedHeader);
        }
        // id is R.id.btn_bind_finish or R.id.included_layout_header_wx_bind, whichever lookup
        // failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
