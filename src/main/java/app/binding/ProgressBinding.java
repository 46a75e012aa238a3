/*
 * Gives typed access to the views of the fragment_progress layout, whose root is a LinearLayout.
 * inflateAttached inflates the layout and hands the root to bind. bind resolves the headers, the
 * scrolling tab view, a text view and a ViewPager in a fixed order, then stores them in final
 * fields. Unlike the sibling bindings, this class has no single-argument inflate and no rootLayout
 * field, so the root is reachable only through getRoot. A missing child makes bind throw with the
 * name of the first absent ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.view.HorizontalScrollTabView;
import cn.dorvebex.guideline.android.R;
import androidx.viewbinding.ViewBindings;

/**
 * view binding 类。
 */
public final class ProgressBinding {
    /**
     * The only reference to the root; getRoot returns it.
     */
    private final LinearLayout rootView;

    public final LinearLayout content;

    public final LinearLayout headerContentTab;

    public final LinearLayout layoutFragment;

    public final FrameLayout layoutMore;

    public final RelativeLayout rlTitle;

    /**
     * The field's type is the custom HorizontalScrollTabView, not the platform
     * HorizontalScrollView, so the view under scroll_view must be that class, or the cast in bind
     * fails.
     */
    public final HorizontalScrollTabView scrollView;

    public final TextView tvBranchManage;

    public final ViewPager viewPager;

    private ProgressBinding(LinearLayout rootView, LinearLayout content,
            LinearLayout headerContentTab, LinearLayout layoutFragment, FrameLayout layoutMore,
            RelativeLayout rlTitle, HorizontalScrollTabView scrollView, TextView tvBranchManage,
            ViewPager viewPager) {
        this.rootView = rootView;
        this.content = content;
        this.headerContentTab = headerContentTab;
        this.layoutFragment = layoutFragment;
        this.layoutMore = layoutMore;
        this.rlTitle = rlTitle;
        this.scrollView = scrollView;
        this.tvBranchManage = tvBranchManage;
        this.viewPager = viewPager;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is always inflated with attach set to false. When attachToParent is true, the
     * root is added with addView, which throws if parent is null.
     */
    public static ProgressBinding inflateAttached(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.fragment_progress, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    public static ProgressBinding bind(View rootView) {
        int id;
        // id is updated before every search, so after a break it names the view that was not
        // found, and later searches are skipped. For example, if tv_branch_manage is absent,
        // view_pager is never looked up, and the message names tv_branch_manage.
        missingId: {
            id = R.id.content;
            LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            // These IDs use underscores (header_content_tab, layout_fragment and so on), while the
            // fields are camelCase; error messages show the underscored names.
            id = R.id.header_content_tab;
            LinearLayout headerContentTab = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (headerContentTab == null) {
                break missingId;
            }

            id = R.id.layout_fragment;
            LinearLayout layoutFragment = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutFragment == null) {
                break missingId;
            }

            id = R.id.layout_more;
            FrameLayout layoutMore = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutMore == null) {
                break missingId;
            }

            id = R.id.rlTitle;
            RelativeLayout rlTitle = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlTitle == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            HorizontalScrollTabView scrollView = (HorizontalScrollTabView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.tv_branch_manage;
            TextView tvBranchManage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBranchManage == null) {
                break missingId;
            }

            // Uses the older androidx ViewPager class; a ViewPager2 under this ID would fail the
            // cast.
            id = R.id.view_pager;
            ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only when every lookup found a view. The root is cast to LinearLayout here,
            // so a root of another type throws ClassCastException at this point.
            return new ProgressBinding((LinearLayout) rootView, content, headerContentTab,
                    layoutFragment, layoutMore, rlTitle, scrollView, tvBranchManage, viewPager);
        }
        // getResourceName renders the failing ID as "package:id/name", for example
        // "<package>:id/view_pager".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
