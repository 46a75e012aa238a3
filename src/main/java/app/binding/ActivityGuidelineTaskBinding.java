/*
 * Binds the guideline task screen, whose root is a CoordinatorLayout, into final fields. The
 * inflate overloads inflate R.layout.activity_guideline_task and delegate to bind. bind resolves
 * twelve child IDs in order and throws a NullPointerException naming the first one that is absent.
 * Several field names differ from their IDs: background comes from bg, missionContainer from
 * containerMTask, voucherTaskContainer from containerVoucherTask, mailIcon from icMaili and
 * mailText from textMaili. When tracing a field back to the layout, search by the ID used in bind.
 */
package app.binding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class ActivityGuidelineTaskBinding {

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ImageView avatarIcon;

    @NonNull
    public final ImageView background;

    @NonNull
    public final ImageView couponIcon;

    @NonNull
    public final TextView couponText;

    @NonNull
    public final ImageView integralIcon;

    @NonNull
    public final TextView integralText;

    @NonNull
    public final LinearLayout missionContainer;

    @NonNull
    public final TextView userNameText;

    @NonNull
    public final LinearLayout voucherTaskContainer;

    /**
     * Not looked up by ID: bind passes the root view here as well, so this is the same object as
     * rootView, exposed as a public field.
     */
    @NonNull
    public final CoordinatorLayout coordinatorRoot;

    @NonNull
    public final ImageView mailIcon;

    @NonNull
    public final TextView mailText;

    /**
     * A separate view from mailText: this one is bound from tv_mail_text, mailText from textMaili.
     */
    @NonNull
    public final TextView mailTextView;

    /**
     * The parameter order must match the argument order in bind exactly, since many parameters
     * share a type and a swap would compile silently; for example, background comes before
     * couponIcon here.
     */
    private ActivityGuidelineTaskBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull ImageView avatarIcon,
            @NonNull ImageView background,
            @NonNull ImageView couponIcon,
            @NonNull TextView couponText,
            @NonNull ImageView integralIcon,
            @NonNull TextView integralText,
            @NonNull LinearLayout missionContainer,
            @NonNull TextView userNameText,
            @NonNull LinearLayout voucherTaskContainer,
            @NonNull CoordinatorLayout coordinatorRoot,
            @NonNull ImageView mailIcon,
            @NonNull TextView mailText,
            @NonNull TextView mailTextView
    ) {
        this.rootView = rootView;
        this.avatarIcon = avatarIcon;
        this.background = background;
        this.couponIcon = couponIcon;
        this.couponText = couponText;
        this.integralIcon = integralIcon;
        this.integralText = integralText;
        this.missionContainer = missionContainer;
        this.userNameText = userNameText;
        this.voucherTaskContainer = voucherTaskContainer;
        this.coordinatorRoot = coordinatorRoot;
        this.mailIcon = mailIcon;
        this.mailText = mailText;
        this.mailTextView = mailTextView;
    }

    @NonNull
    public static ActivityGuidelineTaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attach false so that parent only supplies layout parameters, then adds the
     * root manually when attachToParent is true; a true flag therefore needs a non-null parent.
     */
    @NonNull
    public static ActivityGuidelineTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_guideline_task, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public CoordinatorLayout getRootView() {
        return rootView;
    }

    /**
     * Each lookup casts its result, so a view of the wrong class fails with ClassCastException
     * rather than the NullPointerException used for a missing ID.
     */
    @NonNull
    public static ActivityGuidelineTaskBinding bind(@NonNull View view) {
        int id;
        id = R.id.bg;
        ImageView background = (ImageView) ViewBindings.findChildViewById(view, id);
        if (background == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.containerMTask;
        LinearLayout missionContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (missionContainer == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.containerVoucherTask;
        LinearLayout voucherTaskContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (voucherTaskContainer == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.icAvatar;
        ImageView avatarIcon = (ImageView) ViewBindings.findChildViewById(view, id);
        if (avatarIcon == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.icCoupon;
        ImageView couponIcon = (ImageView) ViewBindings.findChildViewById(view, id);
        if (couponIcon == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.icIntegral;
        ImageView integralIcon = (ImageView) ViewBindings.findChildViewById(view, id);
        if (integralIcon == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.icMaili;
        ImageView mailIcon = (ImageView) ViewBindings.findChildViewById(view, id);
        if (mailIcon == null) {
            throw missingId(view.getResources(), id);
        }
        // The root is cast here, between lookups, so a root that is not a CoordinatorLayout throws
        // before textCoupon and the later IDs are checked.
        final CoordinatorLayout rootView = (CoordinatorLayout) view;
        id = R.id.textCoupon;
        TextView couponText = (TextView) ViewBindings.findChildViewById(view, id);
        if (couponText == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.textIntegral;
        TextView integralText = (TextView) ViewBindings.findChildViewById(view, id);
        if (integralText == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.textMaili;
        TextView mailText = (TextView) ViewBindings.findChildViewById(view, id);
        if (mailText == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.textUserName;
        TextView userNameText = (TextView) ViewBindings.findChildViewById(view, id);
        if (userNameText == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.tv_mail_text;
        TextView mailTextView = (TextView) ViewBindings.findChildViewById(view, id);
        if (mailTextView == null) {
            throw missingId(view.getResources(), id);
        }
        // Both rootView and the freshly cast view are passed, which is why rootView and
        // coordinatorRoot end up holding one object.
        return new ActivityGuidelineTaskBinding(rootView, avatarIcon, background,
                couponIcon, couponText, integralIcon, integralText, missionContainer,
                userNameText, voucherTaskContainer, (CoordinatorLayout) view, mailIcon, mailText,
                mailTextView);
    }

    /**
     * Converts the numeric ID to its resource name for the message; callers throw the returned
     * exception.
     */
    private static NullPointerException missingId(Resources res, int id) {
        return new NullPointerException("Missing required view with ID: " + res.getResourceName(id));
    }
}
