/*
 * Gives typed access to the views of the activity_vip_auto_renew_mgmt layout, whose root is a
 * LinearLayout. inflate and inflateAttached inflate the layout and pass the root to bind. bind
 * finds the recycler list, an included empty-state layout, several containers, the title row and a
 * text view in a fixed order. The included layout is wrapped in an EmptyStateBinding, and the root
 * is kept both as rootView and as rootLayout. If any required view is missing, bind throws, naming
 * the first absent ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;
import androidx.viewbinding.ViewBindings;

/**
 * view binding 类。
 */
public final class VipAutoRenewMgmtBinding {
    /**
     * Returned by getRoot; rootLayout refers to the same object.
     */
    private final LinearLayout rootView;

    public final AppRecyclerView appRecyclerView;

    /**
     * Holds a nested binding for the included layout rather than the included root view itself.
     */
    public final EmptyStateBinding includeLayoutEmptyVipAutoRenew;

    public final LinearLayout llRecommendAutoRenew;

    public final RelativeLayout rlEmpty;

    public final RelativeLayout rlList;

    public final RelativeLayout rlTitle;

    public final LinearLayout rootLayout;

    public final TextView tvBuy;

    private VipAutoRenewMgmtBinding(LinearLayout rootView, AppRecyclerView appRecyclerView,
            EmptyStateBinding includeLayoutEmptyVipAutoRenew, LinearLayout llRecommendAutoRenew,
            RelativeLayout rlEmpty, RelativeLayout rlList, RelativeLayout rlTitle,
            LinearLayout rootLayout, TextView tvBuy) {
        this.rootView = rootView;
        this.appRecyclerView = appRecyclerView;
        this.includeLayoutEmptyVipAutoRenew = includeLayoutEmptyVipAutoRenew;
        this.llRecommendAutoRenew = llRecommendAutoRenew;
        this.rlEmpty = rlEmpty;
        this.rlList = rlList;
        this.rlTitle = rlTitle;
        this.rootLayout = rootLayout;
        this.tvBuy = tvBuy;
    }
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so no container layout params are applied and the root is left
     * detached.
     */
    public static VipAutoRenewMgmtBinding inflate(LayoutInflater inflater) {
        return inflateAttached(inflater, null, false);
    }

    /**
     * Inflates without attaching, then adds the root when asked, so a non-null parent can still
     * supply layout params. parent must be non-null whenever attachToParent is true.
     */
    public static VipAutoRenewMgmtBinding inflateAttached(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.activity_vip_auto_renew_mgmt, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    public static VipAutoRenewMgmtBinding bind(View rootView) {
        int id;
        // Each lookup assigns its ID to id first, so a break leaves id on the view that was not
        // found. For example, a missing rlList stops the search before rlTitle and tvBuy, and the
        // error names rlList.
        missingId: {
            id = R.id.appRecyclerView;
            AppRecyclerView appRecyclerView = (AppRecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (appRecyclerView == null) {
                break missingId;
            }

            id = R.id.includeLayoutEmptyVipAutoRenew;
            View includeLayoutEmptyVipAutoRenew = ViewBindings.findChildViewById(rootView, id);
            if (includeLayoutEmptyVipAutoRenew == null) {
                break missingId;
            }
            // Built right after the included root is found, before llRecommendAutoRenew is
            // checked.
            EmptyStateBinding binding_includeLayoutEmptyVipAutoRenew = EmptyStateBinding.bind(includeLayoutEmptyVipAutoRenew);

            id = R.id.llRecommendAutoRenew;
            LinearLayout llRecommendAutoRenew = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llRecommendAutoRenew == null) {
                break missingId;
            }

            id = R.id.rlEmpty;
            RelativeLayout rlEmpty = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlEmpty == null) {
                break missingId;
            }

            id = R.id.rlList;
            RelativeLayout rlList = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlList == null) {
                break missingId;
            }

            id = R.id.rlTitle;
            RelativeLayout rlTitle = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlTitle == null) {
                break missingId;
            }

            // Taking the root needs no lookup, but a root that is not a LinearLayout throws
            // ClassCastException here, before tvBuy is searched.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.tvBuy;
            TextView tvBuy = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBuy == null) {
                break missingId;
            }

            // Reached only after every lookup succeeded; the root fills both the rootView and the
            // rootLayout slots.
            return new VipAutoRenewMgmtBinding((LinearLayout) rootView, appRecyclerView,
                    binding_includeLayoutEmptyVipAutoRenew, llRecommendAutoRenew, rlEmpty, rlList,
                    rlTitle, rootLayout, tvBuy);
        }
        // getResourceName turns the integer ID left by the failed step into its "package:id/name"
        // form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
