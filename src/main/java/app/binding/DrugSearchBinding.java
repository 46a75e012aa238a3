/*
 * Binds the activity_drug_search layout, whose root is a ConstraintLayout, to seven typed child
 * views. The one-argument inflate forwards to the three-argument version with no parent. That
 * version inflates the tree and delegates to bind. bind looks up each id in a fixed order and
 * builds the object only when all seven views are present. Otherwise it throws, naming the first
 * id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.ClearableEditText;

import com.google.android.material.tabs.TabLayout;

public final class DrugSearchBinding {
    /**
     * Root of the inflated tree, exposed through getRoot. It is cast to ConstraintLayout only
     * after every child lookup has passed.
     */
    private final ConstraintLayout rootView;

    public final TextView btnSearch;

    public final FrameLayout container;

    public final ImageView icBack;

    public final RelativeLayout rlTitle;

    public final ClearableEditText searchView;

    public final TabLayout tabs;

    public final ViewPager viewPager;

    /**
     * Private, so every instance comes from bind with all seven children already checked as
     * non-null.
     */
    private DrugSearchBinding(ConstraintLayout rootView, TextView btnSearch,
            FrameLayout container, ImageView icBack, RelativeLayout rlTitle,
            ClearableEditText searchView, TabLayout tabs, ViewPager viewPager) {
        this.rootView = rootView;
        this.btnSearch = btnSearch;
        this.container = container;
        this.icBack = icBack;
        this.rlTitle = rlTitle;
        this.searchView = searchView;
        this.tabs = tabs;
        this.viewPager = viewPager;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * For callers without a parent. It passes null and false, so the addView branch is never taken
     * and the returned root is unattached.
     */
    public static DrugSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DrugSearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent, which may be null, only supplies layout params here. Attaching, if
        // requested, happens separately below.
        View root = inflater.inflate(R.layout.activity_drug_search, parent, false);
        // With attachToParent true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must contain all seven ids and be a ConstraintLayout. A root of the wrong type
     * fails with ClassCastException, and only after every lookup has succeeded.
     */
    public static DrugSearchBinding bind(View rootView) {
        // The first missing child view breaks out of the block to the exception below.
        int id;
        missingId: {
            id = R.id.btnSearch;
            TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
            if (btnSearch == null) {
                break missingId;
            }

            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.icBack;
            ImageView icBack = ViewBindings.findChildViewById(rootView, id);
            if (icBack == null) {
                break missingId;
            }

            id = R.id.rlTitle;
            RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
            if (rlTitle == null) {
                break missingId;
            }

            id = R.id.searchView;
            ClearableEditText searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.tabs;
            TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // All seven lookups passed, so the cast of the root is the only remaining way to fail.
            return new DrugSearchBinding((ConstraintLayout) rootView, btnSearch, container, icBack, rlTitle, searchView,
                    tabs, viewPager);
        }
        // The message carries the full resource name, for example one ending in id/searchView when
        // searchView is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
