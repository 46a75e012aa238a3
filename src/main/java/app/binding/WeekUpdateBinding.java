/*
 * Binds the activity_week_update layout, which has a LinearLayout root, to six typed views,
 * including two separate AppRecyclerView lists. inflate builds the tree, attaches it if asked, and
 * passes the root to bind. bind looks up the six ids in order and constructs the object only when
 * all exist. Otherwise it throws a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

public final class WeekUpdateBinding {
    /**
     * Root returned by getRoot. It must be a LinearLayout, or the cast at construction throws
     * ClassCastException.
     */
    private final LinearLayout rootView;

    public final ImageView icBack;

    public final LinearLayout llEmptyData;

    public final RelativeLayout rlOldDate;

    public final TextView tvWeekDate;

    public final AppRecyclerView weekBranchList;

    public final AppRecyclerView weekGuideList;

    /**
     * Private, so instances come only from bind, with every view already checked as non-null.
     */
    private WeekUpdateBinding(LinearLayout rootView, ImageView icBack,
            LinearLayout llEmptyData, RelativeLayout rlOldDate,
            TextView tvWeekDate, AppRecyclerView weekBranchList,
            AppRecyclerView weekGuideList) {
        this.rootView = rootView;
        this.icBack = icBack;
        this.llEmptyData = llEmptyData;
        this.rlOldDate = rlOldDate;
        this.tvWeekDate = tvWeekDate;
        this.weekBranchList = weekBranchList;
        this.weekGuideList = weekGuideList;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the root comes back unattached.
     */
    public static WeekUpdateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WeekUpdateBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching, so any parent only shapes layout params. If attachToParent
        // is true, parent must be non-null for addView below.
        View root = inflater.inflate(R.layout.activity_week_update, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must hold all six ids and be a LinearLayout. ViewBindings.findChildViewById returns
     * null for any id it cannot find.
     */
    public static WeekUpdateBinding bind(View rootView) {
        // The first missing child view breaks out of the block to the exception below.
        int id;
        missingId: {
            // The snake_case ids map to camelCase fields, for example ic_back to icBack and
            // week_guide_list to weekGuideList.
            id = R.id.ic_back;
            ImageView icBack = ViewBindings.findChildViewById(rootView, id);
            if (icBack == null) {
                break missingId;
            }

            id = R.id.ll_empty_data;
            LinearLayout llEmptyData = ViewBindings.findChildViewById(rootView, id);
            if (llEmptyData == null) {
                break missingId;
            }

            id = R.id.rl_old_date;
            RelativeLayout rlOldDate = ViewBindings.findChildViewById(rootView, id);
            if (rlOldDate == null) {
                break missingId;
            }

            id = R.id.tv_week_date;
            TextView tvWeekDate = ViewBindings.findChildViewById(rootView, id);
            if (tvWeekDate == null) {
                break missingId;
            }

            id = R.id.week_branch_list;
            AppRecyclerView weekBranchList = ViewBindings.findChildViewById(rootView, id);
            if (weekBranchList == null) {
                break missingId;
            }

            id = R.id.week_guide_list;
            AppRecyclerView weekGuideList = ViewBindings.findChildViewById(rootView, id);
            if (weekGuideList == null) {
                break missingId;
            }

            // Reached only after all six lookups returned views.
            return new WeekUpdateBinding((LinearLayout) rootView, icBack, llEmptyData, rlOldDate, tvWeekDate,
                    weekBranchList, weekGuideList);
        }
        // Only the first gap is reported. If both week_branch_list and week_guide_list are
        // missing, the message names week_branch_list.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
