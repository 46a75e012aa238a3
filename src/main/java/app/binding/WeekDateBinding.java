/*
 * Binds the activity_week_date layout, which has a LinearLayout root, to four typed views: an
 * empty-data container, a RelativeLayout row, a date TextView and a list. inflate builds the tree
 * and optionally attaches it before calling bind. bind resolves the four ids in order and
 * constructs the object only if all are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

public final class WeekDateBinding {
    /**
     * Root returned by getRoot and cast to LinearLayout at construction.
     */
    private final LinearLayout rootView;

    public final LinearLayout llEmptyData;

    public final RelativeLayout rlWeekDate;

    public final TextView tvWeekDate;

    public final AppRecyclerView weekDateOldList;

    /**
     * Private, so every instance comes from bind with four non-null children.
     */
    private WeekDateBinding(LinearLayout rootView, LinearLayout llEmptyData,
            RelativeLayout rlWeekDate, TextView tvWeekDate,
            AppRecyclerView weekDateOldList) {
        this.rootView = rootView;
        this.llEmptyData = llEmptyData;
        this.rlWeekDate = rlWeekDate;
        this.tvWeekDate = tvWeekDate;
        this.weekDateOldList = weekDateOldList;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent and no attach, so the root comes back detached.
     */
    public static WeekDateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WeekDateBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching. parent must be non-null if attachToParent is true, because
        // addView is called on it below.
        View root = inflater.inflate(R.layout.activity_week_date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must contain the four ids and be a LinearLayout. The cast happens only after every
     * lookup has passed.
     */
    public static WeekDateBinding bind(View rootView) {
        // The first missing child view breaks out of the block to the exception below.
        int id;
        missingId: {
            // The resource ids are snake_case while the fields are camelCase, for example
            // ll_empty_data becomes llEmptyData. Renaming an id in the layout means updating it
            // here as well.
            id = R.id.ll_empty_data;
            LinearLayout llEmptyData = ViewBindings.findChildViewById(rootView, id);
            if (llEmptyData == null) {
                break missingId;
            }

            id = R.id.rl_week_date;
            RelativeLayout rlWeekDate = ViewBindings.findChildViewById(rootView, id);
            if (rlWeekDate == null) {
                break missingId;
            }

            id = R.id.tv_week_date;
            TextView tvWeekDate = ViewBindings.findChildViewById(rootView, id);
            if (tvWeekDate == null) {
                break missingId;
            }

            id = R.id.week_date_old_list;
            AppRecyclerView weekDateOldList = ViewBindings.findChildViewById(rootView, id);
            if (weekDateOldList == null) {
                break missingId;
            }

            // All four lookups succeeded.
            return new WeekDateBinding((LinearLayout) rootView, llEmptyData, rlWeekDate, tvWeekDate, weekDateOldList);
        }
        // Reports the first missing id by its full resource name, for example one ending in
        // id/tv_week_date.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
