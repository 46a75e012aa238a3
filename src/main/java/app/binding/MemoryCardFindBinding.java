/*
 * Resolves R.layout.fragment_memory_card_find into typed fields, either through its single inflate
 * overload or through a direct bind call. bind checks ten child ids in a fixed order and wraps the
 * included empty-state layout in its own binding. It takes rootContainer from a cast of the root
 * rather than from a lookup. The labeled block lets each failed lookup jump to one shared error
 * path, where id still holds the failing resource and is turned into a readable name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

/**
 * Typed references to the views of R.layout.fragment_memory_card_find, including a nested
 * EmptyStateBinding for an included layout. Fields are non-null once constructed.
 */
public final class MemoryCardFindBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppRecyclerView appRecyclerView;

    /**
     * Built from the included layout found under R.id.includeLayoutEmptyCloud, so the field name
     * and the id differ.
     */
    @NonNull
    public final EmptyStateBinding includeEmptyCloud;

    @NonNull
    public final LinearLayout llFilter;

    @NonNull
    public final LinearLayout llSearchFilter;

    /**
     * The same RelativeLayout object as rootView.
     */
    @NonNull
    public final RelativeLayout rootContainer;

    @NonNull
    public final RelativeLayout rlEmpty;

    @NonNull
    public final RelativeLayout rlFilterBranch;

    @NonNull
    public final RelativeLayout rlFilterDate;

    @NonNull
    public final TextView textFilterBranch;

    @NonNull
    public final TextView textFilterDate;

    @NonNull
    public final TextView tvSearch;

    private MemoryCardFindBinding(@NonNull RelativeLayout rootView,
            @NonNull AppRecyclerView appRecyclerView,
            @NonNull EmptyStateBinding includeEmptyCloud, @NonNull LinearLayout llFilter,
            @NonNull LinearLayout llSearchFilter, @NonNull RelativeLayout rootContainer,
            @NonNull RelativeLayout rlEmpty, @NonNull RelativeLayout rlFilterBranch,
            @NonNull RelativeLayout rlFilterDate, @NonNull TextView textFilterBranch,
            @NonNull TextView textFilterDate, @NonNull TextView tvSearch) {
        this.rootView = rootView;
        this.appRecyclerView = appRecyclerView;
        this.includeEmptyCloud = includeEmptyCloud;
        this.llFilter = llFilter;
        this.llSearchFilter = llSearchFilter;
        this.rootContainer = rootContainer;
        this.rlEmpty = rlEmpty;
        this.rlFilterBranch = rlFilterBranch;
        this.rlFilterDate = rlFilterDate;
        this.textFilterBranch = textFilterBranch;
        this.textFilterDate = textFilterDate;
        this.tvSearch = tvSearch;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MemoryCardFindBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // This is the only inflate overload in the class, so callers must always pass a parent and
        // an attach flag. A non-null parent combined with false gives the root that parent's
        // layout params without adding it.
        View root = inflater.inflate(R.layout.fragment_memory_card_find, parent, false);
        // parent must be non-null when this is true, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MemoryCardFindBinding bind(@NonNull View rootView) {
        // id tracks the view being looked up so a missing one can be reported by name.
        int id;
        missingId: {
            // Lookup order decides which id the error names. For example, with both
            // appRecyclerView and tvSearch absent, the message names appRecyclerView.
            id = R.id.appRecyclerView;
            AppRecyclerView appRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (appRecyclerView == null) {
                break missingId;
            }

            id = R.id.includeLayoutEmptyCloud;
            View includeLayoutEmptyCloud = ViewBindings.findChildViewById(rootView, id);
            if (includeLayoutEmptyCloud == null) {
                break missingId;
            }
            // Only the included root's presence is checked here. Its children are resolved by
            // EmptyStateBinding.bind, and this method reports none of them.
            EmptyStateBinding includeEmptyCloud = EmptyStateBinding.bind(includeLayoutEmptyCloud);

            id = R.id.llFilter;
            LinearLayout llFilter = ViewBindings.findChildViewById(rootView, id);
            if (llFilter == null) {
                break missingId;
            }

            id = R.id.llSearchFilter;
            LinearLayout llSearchFilter = ViewBindings.findChildViewById(rootView, id);
            if (llSearchFilter == null) {
                break missingId;
            }

            // The cast sits between lookups. A root that is not a RelativeLayout therefore passes
            // the first four checks and then fails here with ClassCastException, not with the
            // missing-id error.
            RelativeLayout rootContainer = (RelativeLayout) rootView;

            id = R.id.rlEmpty;
            RelativeLayout rlEmpty = ViewBindings.findChildViewById(rootView, id);
            if (rlEmpty == null) {
                break missingId;
            }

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

            id = R.id.tvSearch;
            TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
            if (tvSearch == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded, so every constructor argument is
            // non-null here.
            return new MemoryCardFindBinding((RelativeLayout) rootView, appRecyclerView,
                    includeEmptyCloud, llFilter, llSearchFilter, rootContainer, rlEmpty,
                    rlFilterBranch, rlFilterDate, textFilterBranch, textFilterDate, tvSearch);
        }
        // getResourceName turns the int id into a package:type/entry string for the message. It
        // throws Resources.NotFoundException if the root's resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
