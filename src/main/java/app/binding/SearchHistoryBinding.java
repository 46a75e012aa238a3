/*
 * Binds the fragment_view_search_history layout, a LinearLayout root with a TextView and an
 * AppRecyclerView. inflate builds the tree and passes it to bind. bind looks up deleteAll and then
 * recyclerView, and returns an instance only if both are present.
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
import cn.dorvebex.view.AppRecyclerView;

import androidx.viewbinding.ViewBindings;

public final class SearchHistoryBinding {

    @NonNull
    private final LinearLayout root;

    /**
     * Filled from R.id.deleteAll.
     */
    @NonNull
    public final TextView deleteAllView;

    @NonNull
    public final AppRecyclerView recyclerView;

    private SearchHistoryBinding(
            @NonNull LinearLayout root,
            @NonNull TextView deleteAllView,
            @NonNull AppRecyclerView recyclerView) {
        this.root = root;
        this.deleteAllView = deleteAllView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SearchHistoryBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so the addView below controls attaching; a null parent with
        // attachToParent true throws NullPointerException there.
        View root = inflater.inflate(R.layout.fragment_view_search_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchHistoryBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first view that is missing.
        int id;
        missingId: {
            id = R.id.deleteAll;
            TextView deleteAll = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (deleteAll == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            AppRecyclerView recyclerView = (AppRecyclerView) ViewBindings.findChildViewById(rootView, id);
            // The root must be a LinearLayout for the cast inside this return to succeed.
            if (recyclerView != null) {
                return new SearchHistoryBinding((LinearLayout) rootView, deleteAll, recyclerView);
            }
            break missingId;
        }
        // id is R.id.deleteAll or R.id.recyclerView, whichever lookup came back null, and
        // getResourceName gives its full name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
