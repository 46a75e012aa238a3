/*
 * Binds the search screen, whose root is a LinearLayout, to fields for the keyword input, tab
 * strip, search text and ViewPager2. The inflate overloads inflate R.layout.activity_search_note
 * and then call bind. bind checks four child IDs in order and throws a NullPointerException naming
 * the first one missing. The class has no getRootView accessor, so the public rootContainer field
 * is the handle on the root.
 */
package app.binding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.dorvebex.guideline.android.R;

import com.google.android.material.tabs.TabLayout;

public final class ActivitySearchNoteBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Not found by ID: bind assigns the cast input view here, so this is the same object as the
     * private rootView.
     */
    @NonNull
    public final LinearLayout rootContainer;

    @NonNull
    public final EditText etKeyword;

    @NonNull
    public final TabLayout searchTabLayout;

    @NonNull
    public final TextView textSearch;

    @NonNull
    public final ViewPager2 viewPager2;

    /**
     * etKeyword comes before rootContainer here, which differs from the field order; bind passes
     * its arguments in this parameter order.
     */
    private ActivitySearchNoteBinding(
            @NonNull LinearLayout rootView,
            @NonNull EditText etKeyword,
            @NonNull LinearLayout rootContainer,
            @NonNull TabLayout searchTabLayout,
            @NonNull TextView textSearch,
            @NonNull ViewPager2 viewPager2
    ) {
        this.rootView = rootView;
        this.etKeyword = etKeyword;
        this.rootContainer = rootContainer;
        this.searchTabLayout = searchTabLayout;
        this.textSearch = textSearch;
        this.viewPager2 = viewPager2;
    }

    @NonNull
    public static ActivitySearchNoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only supplies layout parameters during inflation; when attachToParent is true,
     * the root is added to parent here, so parent must not be null.
     */
    @NonNull
    public static ActivitySearchNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_search_note, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySearchNoteBinding bind(@NonNull View view) {
        int id;
        id = R.id.etKeyword;
        EditText etKeyword = (EditText) ViewBindings.findChildViewById(view, id);
        if (etKeyword == null) {
            throw missingId(view.getResources(), id);
        }
        // The root is cast between lookups, so a root of the wrong class fails before
        // searchTabLayout is checked.
        final LinearLayout rootContainer = (LinearLayout) view;
        id = R.id.searchTabLayout;
        TabLayout searchTabLayout = (TabLayout) ViewBindings.findChildViewById(view, id);
        if (searchTabLayout == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.textSearch;
        TextView textSearch = (TextView) ViewBindings.findChildViewById(view, id);
        if (textSearch == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.viewPager2;
        ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(view, id);
        if (viewPager2 == null) {
            throw missingId(view.getResources(), id);
        }
        return new ActivitySearchNoteBinding((LinearLayout) view, etKeyword, rootContainer,
                searchTabLayout, textSearch, viewPager2);
    }

    /**
     * Builds the missing-view exception, using the resource name instead of the raw ID; the caller
     * throws it.
     */
    private static NullPointerException missingId(Resources res, int id) {
        return new NullPointerException("Missing required view with ID: " + res.getResourceName(id));
    }
}
