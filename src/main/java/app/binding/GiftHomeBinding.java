/*
 * Binds the gift_home layout, a LinearLayout root with a pull-to-refresh expandable list and an
 * included progress layout. bind finds the list by ID, then finds the root of the included
 * progress layout and wraps it in its own ProgressBarBinding. Callers reach the progress views
 * through that nested binding. If either ID is absent, bind throws NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.emrandroid.widget.PullToRefreshExpendableListView;

import androidx.viewbinding.ViewBindings;

public final class GiftHomeBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final PullToRefreshExpendableListView listView;

    /**
     * A nested binding over the view found by R.id.progress, not a single view.
     */
    @NonNull
    public final ProgressBarBinding progress;

    private GiftHomeBinding(
            @NonNull LinearLayout root,
            @NonNull PullToRefreshExpendableListView listView,
            @NonNull ProgressBarBinding progress) {
        this.root = root;
        this.listView = listView;
        this.progress = progress;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static GiftHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GiftHomeBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.gift_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GiftHomeBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first view that is missing.
        int id;
        missingId: {
            id = R.id.gift_home_list_view;
            PullToRefreshExpendableListView listView = (PullToRefreshExpendableListView) ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.progress;
            // Fetched as a plain View because it is only handed to ProgressBarBinding.bind, which
            // deals with its concrete type.
            View progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }
            // Runs only after the null check, so the nested bind never receives null. An exception
            // it throws propagates out of this method unchanged and skips the missing-ID message
            // below.
            ProgressBarBinding binding_progress = ProgressBarBinding.bind(progress);

            return new GiftHomeBinding((LinearLayout) rootView, listView, binding_progress);
        }
        // id is R.id.gift_home_list_view or R.id.progress, whichever lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
