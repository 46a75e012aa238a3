/*
 * Holds typed references to the views of the activity_guideline_task_center_v2 layout, including
 * three nested bindings for included sub-layouts. inflate builds the tree and passes its root to
 * bind, which looks up every view by id in a fixed order and throws a NullPointerException naming
 * the first id it cannot find. For each include, bind first confirms that the included root exists
 * and then calls that layout's own bind, so the nested checks run before any later lookups here.
 * The root is stored twice, once as rootView and once as mainLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

/**
 * Guideline task center layout.
 */
public final class ActivityGuidelineTaskCenterV2Binding {
    private final LinearLayout rootView;

    public final CardView cardView;
    /**
     * Binding for the included sign-in sub-layout. Its inner views are reached through this object
     * rather than through fields of this class.
     */
    public final SignInBinding signContinuous;
    public final SignTotalBinding signTotal;
    public final AppHeaderBinding titleLayout;
    public final LinearLayout advancedTaskLayout;
    public final LinearLayout dailyTaskLayout;
    public final RelativeLayout cardRootLayout;
    /**
     * Public alias of the root. There is no child lookup for it, so once the cast in bind succeeds
     * it cannot be reported missing.
     */
    public final LinearLayout mainLayout;
    public final RecyclerView advancedTaskList;
    public final RecyclerView dailyTaskList;
    public final TextView advancedTaskTitle;
    public final TextView cashCount;
    public final TextView downloadCount;
    public final TextView mailCount;
    public final TextView resourceDetails;
    public final TextView totalVipReward;
    public final TextView ziyuan;

    private ActivityGuidelineTaskCenterV2Binding(LinearLayout rootView, CardView cardView,
            SignInBinding signContinuous, SignTotalBinding signTotal,
            AppHeaderBinding titleLayout, LinearLayout advancedTaskLayout,
            LinearLayout dailyTaskLayout, RelativeLayout cardRootLayout, LinearLayout mainLayout,
            RecyclerView advancedTaskList, RecyclerView dailyTaskList, TextView advancedTaskTitle,
            TextView cashCount, TextView downloadCount, TextView mailCount,
            TextView resourceDetails, TextView totalVipReward, TextView ziyuan) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.signContinuous = signContinuous;
        this.signTotal = signTotal;
        this.titleLayout = titleLayout;
        this.advancedTaskLayout = advancedTaskLayout;
        this.dailyTaskLayout = dailyTaskLayout;
        this.cardRootLayout = cardRootLayout;
        this.mainLayout = mainLayout;
        this.advancedTaskList = advancedTaskList;
        this.dailyTaskList = dailyTaskList;
        this.advancedTaskTitle = advancedTaskTitle;
        this.cashCount = cashCount;
        this.downloadCount = downloadCount;
        this.mailCount = mailCount;
        this.resourceDetails = resourceDetails;
        this.totalVipReward = totalVipReward;
        this.ziyuan = ziyuan;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityGuidelineTaskCenterV2Binding inflate(LayoutInflater inflater) {
        // Detached inflate with no parent to supply layout params.
        return inflate(inflater, null, false);
    }

    public static ActivityGuidelineTaskCenterV2Binding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the inflater returns the inflated root rather than the parent,
        // so bind searches this layout's tree. The parent, when given, only shapes the layout
        // params, and the addView below does the attaching.
        View root = inflater.inflate(R.layout.activity_guideline_task_center_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Sixteen ids are required, three of them includes. The root cast comes after the seventh
     * lookup, so a ViewGroup root of another type passes those lookups and then fails with a
     * ClassCastException.
     */
    public static ActivityGuidelineTaskCenterV2Binding bind(View rootView) {
        // id is reused for each lookup, so a throw always reports the id being searched when it
        // failed.
        int id;

        id = R.id.card_view;
        // The generic result is cast to the declared type on assignment. A view with this id but
        // of another class therefore throws ClassCastException instead of returning null.
        CardView cardView = ViewBindings.findChildViewById(rootView, id);
        if (cardView == null) {
            throw missingId(rootView, id);
        }

        id = R.id.included_layout_sign_continuous;
        // Held as a plain View because only its presence is checked here.
        View signContinuousChild = ViewBindings.findChildViewById(rootView, id);
        if (signContinuousChild == null) {
            throw missingId(rootView, id);
        }
        // Views inside the include are handled by SignInBinding.bind, so a failure there
        // comes from that call, not from the checks here.
        SignInBinding signContinuous = SignInBinding.bind(signContinuousChild);

        id = R.id.included_layout_sign_total;
        View signTotalChild = ViewBindings.findChildViewById(rootView, id);
        if (signTotalChild == null) {
            throw missingId(rootView, id);
        }
        // Same two-step pattern as the sign-in include: presence is checked here, and the inner
        // views are checked by SignTotalBinding.bind.
        SignTotalBinding signTotal = SignTotalBinding.bind(signTotalChild);

        id = R.id.included_layout_title;
        View titleLayoutChild = ViewBindings.findChildViewById(rootView, id);
        if (titleLayoutChild == null) {
            throw missingId(rootView, id);
        }
        // The title include is bound last of the three, so a fault inside it surfaces only after
        // both sign includes were bound.
        AppHeaderBinding titleLayout = AppHeaderBinding.bind(titleLayoutChild);

        id = R.id.llAdvancedTaskLayout;
        LinearLayout advancedTaskLayout = ViewBindings.findChildViewById(rootView, id);
        if (advancedTaskLayout == null) {
            throw missingId(rootView, id);
        }

        id = R.id.llDailyTaskLayout;
        LinearLayout dailyTaskLayout = ViewBindings.findChildViewById(rootView, id);
        if (dailyTaskLayout == null) {
            throw missingId(rootView, id);
        }

        id = R.id.rl_card_view;
        RelativeLayout cardRootLayout = ViewBindings.findChildViewById(rootView, id);
        if (cardRootLayout == null) {
            throw missingId(rootView, id);
        }

        // No lookup happens here because the root itself is cast. This step can fail only with a
        // ClassCastException, never through missingId.
        LinearLayout mainLayout = (LinearLayout) rootView;

        id = R.id.rvAdvancedTask;
        RecyclerView advancedTaskList = ViewBindings.findChildViewById(rootView, id);
        if (advancedTaskList == null) {
            throw missingId(rootView, id);
        }

        id = R.id.rvDailyTask;
        RecyclerView dailyTaskList = ViewBindings.findChildViewById(rootView, id);
        if (dailyTaskList == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvAdvancedTaskTitle;
        TextView advancedTaskTitle = ViewBindings.findChildViewById(rootView, id);
        if (advancedTaskTitle == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tv_cash_count;
        TextView cashCount = ViewBindings.findChildViewById(rootView, id);
        if (cashCount == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tv_download_count;
        TextView downloadCount = ViewBindings.findChildViewById(rootView, id);
        if (downloadCount == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tv_mail_count;
        TextView mailCount = ViewBindings.findChildViewById(rootView, id);
        if (mailCount == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tv_resource_details;
        TextView resourceDetails = ViewBindings.findChildViewById(rootView, id);
        if (resourceDetails == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvTotalVipReward;
        TextView totalVipReward = ViewBindings.findChildViewById(rootView, id);
        if (totalVipReward == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tv_ziyuan;
        TextView ziyuan = ViewBindings.findChildViewById(rootView, id);
        if (ziyuan == null) {
            throw missingId(rootView, id);
        }

        // mainLayout is passed twice, once for the private root and once for the public mainLayout
        // field.
        return new ActivityGuidelineTaskCenterV2Binding(mainLayout, cardView,
                signContinuous, signTotal, titleLayout, advancedTaskLayout, dailyTaskLayout,
                cardRootLayout, mainLayout, advancedTaskList, dailyTaskList,
                advancedTaskTitle, cashCount, downloadCount, mailCount, resourceDetails,
                totalVipReward, ziyuan);
    }

    /**
     * Builds the exception but does not throw it; each caller writes throw missingId(...) so every
     * failing branch visibly ends. getResourceName gives a message of the form
     * package:id/tv_ziyuan rather than the numeric id.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + missingId);
    }
}
