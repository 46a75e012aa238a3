/*
 * Binds an existing view tree with a LinearLayout root to twenty-seven typed fields. Only bind is
 * offered, so the caller must inflate or find the root elsewhere and pass it in. bind looks up
 * each id in a fixed order, stops at the first one not found with a NullPointerException naming
 * it, and passes the views by position to the private constructor. The class has no getRoot, so
 * the root is reachable only through whatever the caller passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

/**
 * Every public field is final, and none is null once bind has returned.
 */
public final class SignInBinding {
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox noticeToSignCheckBox;

    /**
     * The day fields run from 2 to 7; bind looks up no ivContinueDay1 or tvContinueDay1.
     */
    @NonNull
    public final ImageView continueDay2Icon;

    @NonNull
    public final ImageView continueDay3Icon;

    @NonNull
    public final ImageView continueDay4Icon;

    @NonNull
    public final ImageView continueDay5Icon;

    @NonNull
    public final ImageView continueDay6Icon;

    @NonNull
    public final ImageView continueDay7Icon;

    /**
     * The six line icons are declared, looked up and passed in id-name order, five, four, one,
     * six, three, two, not in numeric order.
     */
    @NonNull
    public final ImageView fiveLineIcon;

    @NonNull
    public final ImageView fourLineIcon;

    @NonNull
    public final ImageView oneLineIcon;

    @NonNull
    public final ImageView sixLineIcon;

    @NonNull
    public final ImageView threeLineIcon;

    @NonNull
    public final ImageView twoLineIcon;

    @NonNull
    public final TextView buyText;

    @NonNull
    public final TextView continueCountText;

    @NonNull
    public final TextView continueDay2Text;

    @NonNull
    public final TextView continueDay3Text;

    @NonNull
    public final TextView continueDay4Text;

    @NonNull
    public final TextView continueDay5Text;

    @NonNull
    public final TextView continueDay6Text;

    @NonNull
    public final TextView continueDay7Text;

    /**
     * Declared after the day texts, but bind looks it up, and the constructor takes it, right
     * after twoLineIcon and before buyText.
     */
    @NonNull
    public final RelativeLayout todayRewardLayout;

    @NonNull
    public final TextView signInRulesText;

    @NonNull
    public final TextView todayRewardTipText;

    @NonNull
    public final TextView todayRewardsText;

    @NonNull
    public final TextView vipMailiText;

    @NonNull
    public final TextView vipMailiTipText;

    /**
     * Positional parameters with long runs of the same type: swapping two ImageView or TextView
     * arguments compiles but binds the wrong views, so keep this order in step with the call at
     * the end of bind.
     */
    private SignInBinding(@NonNull LinearLayout rootView, @NonNull CheckBox noticeToSignCheckBox,
            @NonNull ImageView continueDay2Icon, @NonNull ImageView continueDay3Icon,
            @NonNull ImageView continueDay4Icon, @NonNull ImageView continueDay5Icon,
            @NonNull ImageView continueDay6Icon, @NonNull ImageView continueDay7Icon,
            @NonNull ImageView fiveLineIcon, @NonNull ImageView fourLineIcon,
            @NonNull ImageView oneLineIcon, @NonNull ImageView sixLineIcon,
            @NonNull ImageView threeLineIcon, @NonNull ImageView twoLineIcon,
            @NonNull RelativeLayout todayRewardLayout, @NonNull TextView buyText,
            @NonNull TextView continueCountText, @NonNull TextView continueDay2Text,
            @NonNull TextView continueDay3Text, @NonNull TextView continueDay4Text,
            @NonNull TextView continueDay5Text, @NonNull TextView continueDay6Text,
            @NonNull TextView continueDay7Text, @NonNull TextView signInRulesText,
            @NonNull TextView todayRewardTipText, @NonNull TextView todayRewardsText,
            @NonNull TextView vipMailiText, @NonNull TextView vipMailiTipText) {
        this.rootView = rootView;
        this.noticeToSignCheckBox = noticeToSignCheckBox;
        this.continueDay2Icon = continueDay2Icon;
        this.continueDay3Icon = continueDay3Icon;
        this.continueDay4Icon = continueDay4Icon;
        this.continueDay5Icon = continueDay5Icon;
        this.continueDay6Icon = continueDay6Icon;
        this.continueDay7Icon = continueDay7Icon;
        this.fiveLineIcon = fiveLineIcon;
        this.fourLineIcon = fourLineIcon;
        this.oneLineIcon = oneLineIcon;
        this.sixLineIcon = sixLineIcon;
        this.threeLineIcon = threeLineIcon;
        this.twoLineIcon = twoLineIcon;
        this.buyText = buyText;
        this.continueCountText = continueCountText;
        this.continueDay2Text = continueDay2Text;
        this.continueDay3Text = continueDay3Text;
        this.continueDay4Text = continueDay4Text;
        this.continueDay5Text = continueDay5Text;
        this.continueDay6Text = continueDay6Text;
        this.continueDay7Text = continueDay7Text;
        this.todayRewardLayout = todayRewardLayout;
        this.signInRulesText = signInRulesText;
        this.todayRewardTipText = todayRewardTipText;
        this.todayRewardsText = todayRewardsText;
        this.vipMailiText = vipMailiText;
        this.vipMailiTipText = vipMailiTipText;
    }

    /**
     * The root must be a LinearLayout with all twenty-seven ids beneath it; the cast happens only
     * after every lookup has passed.
     */
    @NonNull
    public static SignInBinding bind(@NonNull View rootView) {
        // A missing child view breaks out of the block with its id left in 'id'.
        int id;
        missingId: {
            // With cdNoticeToSign present but ivContinueDay4 and tvBuy both missing, the exception
            // names ivContinueDay4, the earlier of the two in this order.
            id = R.id.cdNoticeToSign;
            CheckBox noticeToSignCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (noticeToSignCheckBox == null) {
                break missingId;
            }

            // After the checkbox come the day icons, 2 to 7 in ascending order.
            id = R.id.ivContinueDay2;
            ImageView continueDay2Icon = ViewBindings.findChildViewById(rootView, id);
            if (continueDay2Icon == null) {
                break missingId;
            }

            id = R.id.ivContinueDay3;
            ImageView continueDay3Icon = ViewBindings.findChildViewById(rootView, id);
            if (continueDay3Icon == null) {
                break missingId;
            }

            id = R.id.ivContinueDay4;
            ImageView continueDay4Icon = ViewBindings.findChildViewById(rootView, id);
            if (continueDay4Icon == null) {
                break missingId;
            }

            id = R.id.ivContinueDay5;
            ImageView continueDay5Icon = ViewBindings.findChildViewById(rootView, id);
            if (continueDay5Icon == null) {
                break missingId;
            }

            id = R.id.ivContinueDay6;
            ImageView continueDay6Icon = ViewBindings.findChildViewById(rootView, id);
            if (continueDay6Icon == null) {
                break missingId;
            }

            id = R.id.ivContinueDay7;
            ImageView continueDay7Icon = ViewBindings.findChildViewById(rootView, id);
            if (continueDay7Icon == null) {
                break missingId;
            }

            // Adding or removing a view means changing its field, this lookup sequence, the
            // constructor parameters and the final constructor call together.
            id = R.id.iv_five_line;
            ImageView fiveLineIcon = ViewBindings.findChildViewById(rootView, id);
            if (fiveLineIcon == null) {
                break missingId;
            }

            id = R.id.iv_four_line;
            ImageView fourLineIcon = ViewBindings.findChildViewById(rootView, id);
            if (fourLineIcon == null) {
                break missingId;
            }

            id = R.id.iv_one_line;
            ImageView oneLineIcon = ViewBindings.findChildViewById(rootView, id);
            if (oneLineIcon == null) {
                break missingId;
            }

            id = R.id.iv_six_line;
            ImageView sixLineIcon = ViewBindings.findChildViewById(rootView, id);
            if (sixLineIcon == null) {
                break missingId;
            }

            id = R.id.iv_three_line;
            ImageView threeLineIcon = ViewBindings.findChildViewById(rootView, id);
            if (threeLineIcon == null) {
                break missingId;
            }

            id = R.id.iv_two_line;
            ImageView twoLineIcon = ViewBindings.findChildViewById(rootView, id);
            if (twoLineIcon == null) {
                break missingId;
            }

            id = R.id.rlTodayReward;
            RelativeLayout todayRewardLayout = ViewBindings.findChildViewById(rootView, id);
            if (todayRewardLayout == null) {
                break missingId;
            }

            id = R.id.tvBuy;
            TextView buyText = ViewBindings.findChildViewById(rootView, id);
            if (buyText == null) {
                break missingId;
            }

            // tvContinueCount is checked before the six day texts, so its absence is reported
            // ahead of any of them.
            id = R.id.tvContinueCount;
            TextView continueCountText = ViewBindings.findChildViewById(rootView, id);
            if (continueCountText == null) {
                break missingId;
            }

            id = R.id.tvContinueDay2;
            TextView continueDay2Text = ViewBindings.findChildViewById(rootView, id);
            if (continueDay2Text == null) {
                break missingId;
            }

            id = R.id.tvContinueDay3;
            TextView continueDay3Text = ViewBindings.findChildViewById(rootView, id);
            if (continueDay3Text == null) {
                break missingId;
            }

            id = R.id.tvContinueDay4;
            TextView continueDay4Text = ViewBindings.findChildViewById(rootView, id);
            if (continueDay4Text == null) {
                break missingId;
            }

            id = R.id.tvContinueDay5;
            TextView continueDay5Text = ViewBindings.findChildViewById(rootView, id);
            if (continueDay5Text == null) {
                break missingId;
            }

            id = R.id.tvContinueDay6;
            TextView continueDay6Text = ViewBindings.findChildViewById(rootView, id);
            if (continueDay6Text == null) {
                break missingId;
            }

            id = R.id.tvContinueDay7;
            TextView continueDay7Text = ViewBindings.findChildViewById(rootView, id);
            if (continueDay7Text == null) {
                break missingId;
            }

            // Ids switch naming style here, tv_sign_in_rules and then tvTodayRewardTip; each
            // lookup uses the exact R.id name, so renaming an id in the layout means renaming it
            // here too.
            id = R.id.tv_sign_in_rules;
            TextView signInRulesText = ViewBindings.findChildViewById(rootView, id);
            if (signInRulesText == null) {
                break missingId;
            }

            id = R.id.tvTodayRewardTip;
            TextView todayRewardTipText = ViewBindings.findChildViewById(rootView, id);
            if (todayRewardTipText == null) {
                break missingId;
            }

            id = R.id.tvTodayRewards;
            TextView todayRewardsText = ViewBindings.findChildViewById(rootView, id);
            if (todayRewardsText == null) {
                break missingId;
            }

            // The two VIPMaili ids are checked last, so their absence is reported only when every
            // earlier id exists.
            id = R.id.tvVIPMaili;
            TextView vipMailiText = ViewBindings.findChildViewById(rootView, id);
            if (vipMailiText == null) {
                break missingId;
            }

            id = R.id.tvVIPMailiTip;
            TextView vipMailiTipText = ViewBindings.findChildViewById(rootView, id);
            if (vipMailiTipText == null) {
                break missingId;
            }

            // Every id was found; a root that is not a LinearLayout throws ClassCastException here
            // rather than the missing-view exception.
            return new SignInBinding((LinearLayout) rootView, noticeToSignCheckBox,
                    continueDay2Icon, continueDay3Icon, continueDay4Icon, continueDay5Icon,
                    continueDay6Icon, continueDay7Icon, fiveLineIcon, fourLineIcon, oneLineIcon,
                    sixLineIcon, threeLineIcon, twoLineIcon, todayRewardLayout, buyText,
                    continueCountText, continueDay2Text, continueDay3Text, continueDay4Text,
                    continueDay5Text, continueDay6Text, continueDay7Text, signInRulesText,
                    todayRewardTipText, todayRewardsText, vipMailiText, vipMailiTipText);
        }
        // getResourceName returns the package:type/entry form, so a missing tvVIPMailiTip is
        // reported as 'Missing required view with ID: <package>:id/tvVIPMailiTip'.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
