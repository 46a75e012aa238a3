/*
 * Binds the search_fragment_drug_layout_list layout: a feedback button, a no-data layout, an
 * AppRecyclerView and two included sub-layouts, each wrapped in its own binding type instead of
 * being kept as a plain view. inflate creates the tree and passes it to bind. bind checks the
 * views in order and throws a NullPointerException naming the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

public final class DrugSearchListBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button searchFeedbackButton;

    /**
     * Holds the SimpleRootBinding built from the view with id includeLayoutEmpty, not that view
     * itself.
     */
    @NonNull
    public final SimpleRootBinding emptyLayout;

    @NonNull
    public final SearchErrorBinding errorHeader;

    @NonNull
    public final RelativeLayout noDataLayout;

    @NonNull
    public final AppRecyclerView recyclerView;

    private DrugSearchListBinding(@NonNull RelativeLayout rootView,
            @NonNull Button searchFeedbackButton, @NonNull SimpleRootBinding emptyLayout,
            @NonNull SearchErrorBinding errorHeader, @NonNull RelativeLayout noDataLayout,
            @NonNull AppRecyclerView recyclerView) {
        this.rootView = rootView;
        this.searchFeedbackButton = searchFeedbackButton;
        this.emptyLayout = emptyLayout;
        this.errorHeader = errorHeader;
        this.noDataLayout = noDataLayout;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static DrugSearchListBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a failed lookup can name it.
        int id;
        // A break skips the return and lands on the throw, with id naming the view that was not
        // found. Once an earlier view is missing, no later view is checked.
        missingId: {
            id = R.id.btnSearchFeedback;
            Button searchFeedbackButton = ViewBindings.findChildViewById(rootView, id);
            if (searchFeedbackButton == null) {
                break missingId;
            }

            id = R.id.includeLayoutEmpty;
            View emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }
            // The wrapping happens only after the null check, so SimpleRootBinding.bind never
            // receives null. Anything it throws passes straight out of this method, since nothing
            // here catches it.
            SimpleRootBinding binding_emptyLayout = SimpleRootBinding.bind(emptyLayout    );

            id = R.id.includedLayoutErrorHeader;
            View errorHeader = ViewBindings.findChildViewById(rootView, id);
            if (errorHeader == null) {
                break missingId;
            }
            // Same pattern as the empty layout: the included header view must exist before
            // SearchErrorBinding.bind wraps it.
            SearchErrorBinding binding_errorHeader = SearchErrorBinding.bind(errorHeader    );

            id = R.id.iv_none_data;
            RelativeLayout noDataLayout = ViewBindings.findChildViewById(rootView, id);
            if (noDataLayout == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            AppRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout, so a layout whose root has another type throws
            // ClassCastException here after every lookup has passed.
            return new DrugSearchListBinding((RelativeLayout) rootView, searchFeedbackButton,
                    binding_emptyLayout, binding_errorHeader, noDataLayout, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DrugSearchListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout's root, which bind needs,
        // rather than the parent.
        View root = inflater.inflate(R.layout.search_fragment_drug_layout_list, parent, false);
        // A true attachToParent requires a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
