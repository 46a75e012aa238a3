/*
 * Binds the activity_fav_activity layout, a ConstraintLayout root with a search icon, a
 * RelativeLayout title bar, a TabLayout and a ViewPager2. inflate builds the tree, attaches it if
 * asked, and then calls bind to resolve the four children by ID in order. An instance exists only
 * when all four are found. Otherwise bind throws NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import cn.dorvebex.guideline.android.R;

import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class FavActivityBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView icSearch;

    /**
     * Filled from R.id.rlTitle, so the field name and the layout ID differ.
     */
    @NonNull
    public final RelativeLayout titleLayout;

    @NonNull
    public final TabLayout tabLayout;

    /**
     * Filled from R.id.viewPager2; the view there must be a ViewPager2 or the cast in bind throws.
     */
    @NonNull
    public final ViewPager2 viewPager;

    private FavActivityBinding(
            @NonNull ConstraintLayout root,
            @NonNull ImageView icSearch,
            @NonNull RelativeLayout titleLayout,
            @NonNull TabLayout tabLayout,
            @NonNull ViewPager2 viewPager) {
        this.root = root;
        this.icSearch = icSearch;
        this.titleLayout = titleLayout;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FavActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, so the returned root is detached and has no
        // layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FavActivityBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater does not attach; the addView below does, and needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_fav_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FavActivityBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first view that is missing.
        int id;
        // Lookups run icSearch, rlTitle, tabLayout, then viewPager2. The first null stops the
        // chain, so later views are not looked up at all.
        missingId: {
            id = R.id.icSearch;
            ImageView icSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icSearch == null) {
                break missingId;
            }

            id = R.id.rlTitle;
            RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.viewPager2;
            ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (viewPager2 != null) {
                // Reached only once all four lookups succeed; the root must be a ConstraintLayout
                // or this cast throws ClassCastException.
                return new FavActivityBinding((ConstraintLayout) rootView, icSearch, titleLayout,
                        tabLayout, viewPager2);
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
