/*
 * Binds the activity_note layout, a ConstraintLayout root with a search icon, a RelativeLayout
 * title bar, a TabLayout and a ViewPager2. inflate builds the tree and calls bind. bind resolves
 * the four children by ID in order and throws NullPointerException naming the first one missing.
 * The root is stored twice, as the private root and as the public rootContainer.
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

public final class NoteBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView icSearch;

    @NonNull
    public final RelativeLayout titleLayout;

    /**
     * Not looked up: it is set from rootView itself, so it is the same object as root.
     */
    @NonNull
    public final ConstraintLayout rootContainer;

    @NonNull
    public final TabLayout tabLayout;

    /**
     * Filled from R.id.viewPager2, not from an ID named pager.
     */
    @NonNull
    public final ViewPager2 pager;

    private NoteBinding(
            @NonNull ConstraintLayout root,
            @NonNull ImageView icSearch,
            @NonNull RelativeLayout titleLayout,
            @NonNull ConstraintLayout rootContainer,
            @NonNull TabLayout tabLayout,
            @NonNull ViewPager2 pager) {
        this.root = root;
        this.icSearch = icSearch;
        this.titleLayout = titleLayout;
        this.rootContainer = rootContainer;
        this.tabLayout = tabLayout;
        this.pager = pager;
    }

    @NonNull
    public static NoteBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so the root comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NoteBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout params only; the addView below needs it non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_note, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoteBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first view that is missing.
        int id;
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

            // This cast sits between the rlTitle and tabLayout lookups. A root that is not a
            // ConstraintLayout throws ClassCastException here, before tabLayout is checked.
            ConstraintLayout rootContainer = (ConstraintLayout) rootView;

            id = R.id.tabLayout;
            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.viewPager2;
            ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (viewPager2 != null) {
                return new NoteBinding((ConstraintLayout) rootView, icSearch, titleLayout,
                        rootContainer, tabLayout, viewPager2);
            }
            // Reached when viewPager2 is absent, with id still R.id.viewPager2.
            break missingId;
        }
        // The name comes from the resources of the view being bound.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
