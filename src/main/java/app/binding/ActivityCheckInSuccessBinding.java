/*
 * Holds a direct reference to each view of the check-in success screen, so callers can reach them
 * without repeated lookups. Both inflate overloads inflate R.layout.activity_check_in_success and
 * hand the root to bind. bind finds each required child by ID, casts it to its expected class, and
 * stops with a NullPointerException naming the first ID it cannot find. Only when all twenty-three
 * lookups succeed does it call the private constructor. Every field is final and set once, so an
 * instance always points at the hierarchy it was bound to, and that hierarchy's root must itself
 * be a ConstraintLayout.
 */
package app.binding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

/**
 * Instances come only from bind, because the constructor is private. Each call to bind builds a
 * new object, so binding the same view twice yields two objects that refer to the same view
 * instances.
 */
public final class ActivityCheckInSuccessBinding {

    /**
     * The view passed to bind, cast to ConstraintLayout; it is reachable only through getRootView.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView atvCheckinSuccess;

    @NonNull
    public final AppCompatTextView atvContinueCheckinReward;

    @NonNull
    public final AppCompatTextView atvContinueCheckinTip;

    @NonNull
    public final AppCompatTextView atvDoComplete;

    @NonNull
    public final AppCompatTextView atvGuideVipEndTime;

    @NonNull
    public final AppCompatTextView atvQuestionMark;

    @NonNull
    public final AppCompatTextView atvRecommendedDetails;

    @NonNull
    public final AppCompatTextView atvRecommendedReward;

    @NonNull
    public final AppCompatTextView atvRecommendedTask;

    @NonNull
    public final AppCompatTextView atvRecommendedTitle;

    @NonNull
    public final AppCompatTextView atvShareWechat;

    @NonNull
    public final AppCompatTextView atvShareWechatMoment;

    @NonNull
    public final AppCompatTextView atvTodayRewards;

    @NonNull
    public final AppCompatTextView atvVipExpiryTip;

    /**
     * Found by ID beneath the root, so it is a different view from rootView even though both are
     * ConstraintLayouts.
     */
    @NonNull
    public final ConstraintLayout clDialog;

    @NonNull
    public final ConstraintLayout clRecommendedTasks;

    @NonNull
    public final ConstraintLayout clRewards;

    /**
     * A constraint-layout Group controls the visibility of the views it references, so each of
     * these three fields switches a whole section on or off with one call.
     */
    @NonNull
    public final Group groupContinueCheckinTip;

    @NonNull
    public final Group groupShareWeChat;

    @NonNull
    public final Group groupVipExpiryTip;

    @NonNull
    public final AppCompatImageView ivCheckin;

    /**
     * Typed as a plain ImageView, unlike ivCheckin and aivRecommendedIcon, so the cast in bind
     * passes for any ImageView subclass the layout uses for this ID.
     */
    @NonNull
    public final ImageView ivClose;

    /**
     * Declared and passed to the constructor last, yet bind looks this ID up first; a missing icon
     * is therefore reported before any other missing ID.
     */
    @NonNull
    public final AppCompatImageView aivRecommendedIcon;

    /**
     * Only bind calls this constructor. The arguments there must follow this parameter order
     * exactly: most parameters share the type AppCompatTextView, so swapping two of them would
     * still compile but would store the wrong view in a field.
     */
    private ActivityCheckInSuccessBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView atvCheckinSuccess,
            @NonNull AppCompatTextView atvContinueCheckinReward,
            @NonNull AppCompatTextView atvContinueCheckinTip,
            @NonNull AppCompatTextView atvDoComplete,
            @NonNull AppCompatTextView atvGuideVipEndTime,
            @NonNull AppCompatTextView atvQuestionMark,
            @NonNull AppCompatTextView atvRecommendedDetails,
            @NonNull AppCompatTextView atvRecommendedReward,
            @NonNull AppCompatTextView atvRecommendedTask,
            @NonNull AppCompatTextView atvRecommendedTitle,
            @NonNull AppCompatTextView atvShareWechat,
            @NonNull AppCompatTextView atvShareWechatMoment,
            @NonNull AppCompatTextView atvTodayRewards,
            @NonNull AppCompatTextView atvVipExpiryTip,
            @NonNull ConstraintLayout clDialog,
            @NonNull ConstraintLayout clRecommendedTasks,
            @NonNull ConstraintLayout clRewards,
            @NonNull Group groupContinueCheckinTip,
            @NonNull Group groupShareWeChat,
            @NonNull Group groupVipExpiryTip,
            @NonNull AppCompatImageView ivCheckin,
            @NonNull ImageView ivClose,
            @NonNull AppCompatImageView aivRecommendedIcon
    ) {
        this.rootView = rootView;
        this.atvCheckinSuccess = atvCheckinSuccess;
        this.atvContinueCheckinReward = atvContinueCheckinReward;
        this.atvContinueCheckinTip = atvContinueCheckinTip;
        this.atvDoComplete = atvDoComplete;
        this.atvGuideVipEndTime = atvGuideVipEndTime;
        this.atvQuestionMark = atvQuestionMark;
        this.atvRecommendedDetails = atvRecommendedDetails;
        this.atvRecommendedReward = atvRecommendedReward;
        this.atvRecommendedTask = atvRecommendedTask;
        this.atvRecommendedTitle = atvRecommendedTitle;
        this.atvShareWechat = atvShareWechat;
        this.atvShareWechatMoment = atvShareWechatMoment;
        this.atvTodayRewards = atvTodayRewards;
        this.atvVipExpiryTip = atvVipExpiryTip;
        this.clDialog = clDialog;
        this.clRecommendedTasks = clRecommendedTasks;
        this.clRewards = clRewards;
        this.groupContinueCheckinTip = groupContinueCheckinTip;
        this.groupShareWeChat = groupShareWeChat;
        this.groupVipExpiryTip = groupVipExpiryTip;
        this.ivCheckin = ivCheckin;
        this.ivClose = ivClose;
        this.aivRecommendedIcon = aivRecommendedIcon;
    }

    /**
     * Passes a null parent, so the root's layout parameters are not generated from any container.
     */
    @NonNull
    public static ActivityCheckInSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent goes to the inflater only so that the root gets layout parameters of the parent's
     * type; attach is always false there, and the root is added by hand below. A true
     * attachToParent therefore needs a non-null parent.
     */
    @NonNull
    public static ActivityCheckInSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_check_in_success, parent, false);
        if (attachToParent) {
            // The root is attached before bind runs, so if bind then throws for a missing ID, the
            // root stays in parent anyway.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same object that was passed to bind, already typed as ConstraintLayout.
     */
    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    /**
     * Checks the IDs in a fixed order and stops at the first lookup that returns null. For
     * example, if only atvDoComplete were absent, the first four lookups would succeed and the
     * exception would name atvDoComplete, so later IDs are never examined. A view that is found
     * but has another class fails the cast with a ClassCastException instead.
     */
    @NonNull
    public static ActivityCheckInSuccessBinding bind(@NonNull View view) {
        // One variable holds the ID being checked, so each failure branch reports exactly the ID
        // whose lookup just returned null.
        int id;
        // ViewBindings.findChildViewById searches beneath the given view rather than the view
        // itself, so none of these IDs can resolve to the root.
        id = R.id.aivRecommendedIcon;
        AppCompatImageView aivRecommendedIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (aivRecommendedIcon == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.atvCheckinSuccess;
        AppCompatTextView atvCheckinSuccess = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (atvCheckinSuccess == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.atvContinueCheckinReward;
        AppCompatTextView atvContinueCheckinReward = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (atvContinueCheckinReward == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.atvContinueCheckinTip;
        AppCompatTextView atvContinueCheckinTip = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (atvContinueCheckinTip == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.atvDoComplete;
        AppCompatTextView atvDoComplete = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (atvDoComplete == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.atvGuideVipEndTime;
        AppCompatTextView atvGuideVipEndTime = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (atvGuideVipEndTime == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.atvQuestionMark;
        AppCompatTextView atvQuestionMark = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (atvQuestionMark == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.atvRecommendedDetails;
        AppCompatTextView atvRecommendedDetails = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (atvRecommendedDetails == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.atvRecommendedReward;
        AppCompatTextView atvRecommendedReward = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (atvRecommendedReward == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.atvRecommendedTask;
        AppCompatTextView atvRecommendedTask = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (atvRecommendedTask == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.atvRecommendedTitle;
        AppCompatTextView atvRecommendedTitle = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (atvRecommendedTitle == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.atvShareWechat;
        AppCompatTextView atvShareWechat = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (atvShareWechat == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.atvShareWechatMoment;
        AppCompatTextView atvShareWechatMoment = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (atvShareWechatMoment == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.atvTodayRewards;
        AppCompatTextView atvTodayRewards = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (atvTodayRewards == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.atvVipExpiryTip;
        AppCompatTextView atvVipExpiryTip = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (atvVipExpiryTip == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.clDialog;
        ConstraintLayout clDialog = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (clDialog == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.clRecommendedTasks;
        ConstraintLayout clRecommendedTasks = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (clRecommendedTasks == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.clRewards;
        ConstraintLayout clRewards = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (clRewards == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.groupContinueCheckinTip;
        Group groupContinueCheckinTip = (Group) ViewBindings.findChildViewById(view, id);
        if (groupContinueCheckinTip == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.groupShareWeChat;
        Group groupShareWeChat = (Group) ViewBindings.findChildViewById(view, id);
        if (groupShareWeChat == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.groupVipExpiryTip;
        Group groupVipExpiryTip = (Group) ViewBindings.findChildViewById(view, id);
        if (groupVipExpiryTip == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.ivCheckin;
        AppCompatImageView ivCheckin = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (ivCheckin == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.ivClose;
        ImageView ivClose = (ImageView) ViewBindings.findChildViewById(view, id);
        if (ivClose == null) {
            throw missingId(view.getResources(), id);
        }

        // The root is cast only after every child has been found, so a root that is not a
        // ConstraintLayout fails with ClassCastException only once all twenty-three IDs are
        // present.
        return new ActivityCheckInSuccessBinding((ConstraintLayout) view,
                atvCheckinSuccess, atvContinueCheckinReward, atvContinueCheckinTip, atvDoComplete,
                atvGuideVipEndTime, atvQuestionMark, atvRecommendedDetails, atvRecommendedReward,
                atvRecommendedTask, atvRecommendedTitle, atvShareWechat, atvShareWechatMoment,
                atvTodayRewards, atvVipExpiryTip, clDialog, clRecommendedTasks, clRewards,
                groupContinueCheckinTip, groupShareWeChat, groupVipExpiryTip, ivCheckin, ivClose,
                aivRecommendedIcon
        );
    }

    /**
     * Builds the exception but does not throw it; each caller throws what it returns.
     * getResourceName turns the numeric ID into its package:type/entry form, so the message names
     * the layout element rather than a bare integer.
     */
    private static NullPointerException missingId(Resources res, int id) {
        return new NullPointerException("Missing required view with ID: " + res.getResourceName(id));
    }
}
