/*
 * Binds the fragment_drug_search layout to typed fields: inflate builds the layout and passes its
 * root to bind, which looks up a TabLayout and a ViewPager beneath a LinearLayout root and hands
 * them to the private constructor. The first required id that is not found ends bind with a
 * NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.guideline.android.R;

import com.google.android.material.tabs.TabLayout;

public final class DrugSearchFragmentBinding {
    private final LinearLayout rootView;

    @NonNull
    public final TabLayout drugTabs;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ViewPager viewPager;

    private DrugSearchFragmentBinding(@NonNull LinearLayout rootView,
            @NonNull TabLayout drugTabs,
            @NonNull LinearLayout contentLayout, @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.drugTabs = drugTabs;
        this.contentLayout = contentLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DrugSearchFragmentBinding bind(@NonNull View rootView) {
        // A missing child view breaks out of the block with its id left in 'id'.
        int id;
        missingId: {
            id = R.id.drugTabs;
            TabLayout drugTabs = ViewBindings.findChildViewById(rootView, id);
            if (drugTabs == null) {
                break missingId;
            }

            // This cast runs before the viewPager lookup, so a root of another type throws
            // ClassCastException even if viewPager is also absent.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = R.id.viewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            return new DrugSearchFragmentBinding((LinearLayout) rootView, drugTabs, contentLayout,
                    viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DrugSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root, which bind needs, while the
        // parent still supplies layout params; with attachToParent true the parent must be
        // non-null for addView.
        View root = inflater.inflate(R.layout.fragment_drug_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
