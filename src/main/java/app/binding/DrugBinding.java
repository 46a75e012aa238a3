/*
 * Wraps the fragment_drug layout, whose root is a LinearLayout holding a TabLayout and a
 * ViewPager. inflate builds the tree and passes it to bind. bind fetches the tabs and the pager by
 * ID, and throws NullPointerException naming the first ID it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.guideline.android.R;

import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class DrugBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TabLayout drugTabs;

    /**
     * Holds the root view itself, so this field and getRoot() return the same object.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ViewPager viewPager;

    private DrugBinding(
            @NonNull LinearLayout root,
            @NonNull TabLayout drugTabs,
            @NonNull LinearLayout contentLayout,
            @NonNull ViewPager viewPager) {
        this.root = root;
        this.drugTabs = drugTabs;
        this.contentLayout = contentLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DrugBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching, so the parent only supplies layout params; the attach below
        // needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_drug, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DrugBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first view that is missing.
        int id;
        missingId: {
            id = R.id.drugTabs;
            TabLayout drugTabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (drugTabs == null) {
                break missingId;
            }

            // No lookup here: the root is cast again. A root that is not a LinearLayout fails at
            // this line with ClassCastException, not with the missing-view exception.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = R.id.viewPager;
            ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
            if (viewPager != null) {
                return new DrugBinding((LinearLayout) rootView, drugTabs, contentLayout,
                        viewPager);
            }
            break missingId;
        }
        // id holds whichever of R.id.drugTabs or R.id.viewPager was set last before the break,
        // which is always the one that came back null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
