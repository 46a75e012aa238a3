/*
 * Binds the user center header, rooted in a LinearLayout, and includes two nested bindings for
 * sub-layouts. inflate inflates R.layout.user_center_header_layout and calls bind. bind resolves
 * seventeen child IDs in sequence and aborts with a NullPointerException naming any absent one.
 * Two of them, ll_vip_item and ll_vip_wechat_com_item, are fetched as plain Views and handed to
 * VipInfoBinding.bind and WechatCommentItemBinding.bind, and the results of those calls are stored
 * rather than the views. Any exception from those nested calls propagates out of this bind
 * unchanged.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.android.view.RoundCornerImageView;
import cn.dorvebex.guideline.android.R;

public final class UserCenterHeaderBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView drugVipTag;

    @NonNull
    public final ImageView guidelineVipTag;

    @NonNull
    public final ImageView knowledgeVipTag;

    @NonNull
    public final LinearLayout gloryLayout;

    @NonNull
    public final LinearLayout noLoginLayout;

    @NonNull
    public final ImageView superVipTag;

    /**
     * Cast to RoundCornerImageView in bind, so the layout element with iv_user_avatar must be that
     * class or a subclass of it.
     */
    @NonNull
    public final RoundCornerImageView userAvatar;

    @NonNull
    public final ImageView userCenterlyTag;

    @NonNull
    public final TextView userBranchName;

    @NonNull
    public final TextView userId;

    @NonNull
    public final LinearLayout userInfoLayout;

    @NonNull
    public final TextView userName;

    @NonNull
    public final LinearLayout userMsgLayout;

    @NonNull
    public final LinearLayout vipLayout;

    /**
     * Stores what VipInfoBinding.bind returned for the ll_vip_item view, not the view itself.
     */
    @NonNull
    public final VipInfoBinding vipItem;

    /**
     * Stores what WechatCommentItemBinding.bind returned for the ll_vip_wechat_com_item view.
     */
    @NonNull
    public final WechatCommentItemBinding vipWechatItem;

    /**
     * Found by id_scrollView beneath the root; the root is a LinearLayout, so this scroll view is
     * a descendant, not the root.
     */
    @NonNull
    public final NestedScrollView scrollView;

    /**
     * vipItem and vipWechatItem have distinct binding types, but most of the other parameters
     * share ImageView, LinearLayout or TextView, so bind must keep this exact order.
     */
    private UserCenterHeaderBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView drugVipTag,
            @NonNull ImageView guidelineVipTag,
            @NonNull ImageView knowledgeVipTag,
            @NonNull LinearLayout gloryLayout,
            @NonNull LinearLayout noLoginLayout,
            @NonNull ImageView superVipTag,
            @NonNull RoundCornerImageView userAvatar,
            @NonNull ImageView userCenterlyTag,
            @NonNull TextView userBranchName,
            @NonNull TextView userId,
            @NonNull LinearLayout userInfoLayout,
            @NonNull TextView userName,
            @NonNull LinearLayout userMsgLayout,
            @NonNull LinearLayout vipLayout,
            @NonNull VipInfoBinding vipItem,
            @NonNull WechatCommentItemBinding vipWechatItem,
            @NonNull NestedScrollView scrollView
    ) {
        this.rootView = rootView;
        this.drugVipTag = drugVipTag;
        this.guidelineVipTag = guidelineVipTag;
        this.knowledgeVipTag = knowledgeVipTag;
        this.gloryLayout = gloryLayout;
        this.noLoginLayout = noLoginLayout;
        this.superVipTag = superVipTag;
        this.userAvatar = userAvatar;
        this.userCenterlyTag = userCenterlyTag;
        this.userBranchName = userBranchName;
        this.userId = userId;
        this.userInfoLayout = userInfoLayout;
        this.userName = userName;
        this.userMsgLayout = userMsgLayout;
        this.vipLayout = vipLayout;
        this.vipItem = vipItem;
        this.vipWechatItem = vipWechatItem;
        this.scrollView = scrollView;
    }

    /**
     * The only inflate overload here; callers without a container pass null with false. If
     * attachToParent is true, a non-null parent is required, because the root is added to it by
     * hand.
     */
    @NonNull
    public static UserCenterHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.user_center_header_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    /**
     * Runs the lookups in alphabetical ID order, starting with id_scrollView, and throws at the
     * first null. The two nested bind calls run at their place in that sequence.
     */
    @NonNull
    public static UserCenterHeaderBinding bind(@NonNull View view) {
        int id;
        id = R.id.id_scrollView;
        NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, id);
        if (scrollView == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.iv_drug_vip_tag;
        ImageView drugVipTag = (ImageView) ViewBindings.findChildViewById(view, id);
        if (drugVipTag == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.iv_guideline_vip_tag;
        ImageView guidelineVipTag = (ImageView) ViewBindings.findChildViewById(view, id);
        if (guidelineVipTag == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.iv_knowledge_vip_tag;
        ImageView knowledgeVipTag = (ImageView) ViewBindings.findChildViewById(view, id);
        if (knowledgeVipTag == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.iv_super_vip_tag;
        ImageView superVipTag = (ImageView) ViewBindings.findChildViewById(view, id);
        if (superVipTag == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.iv_user_avatar;
        RoundCornerImageView userAvatar = (RoundCornerImageView) ViewBindings.findChildViewById(view, id);
        if (userAvatar == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.iv_user_centerly_tag;
        ImageView userCenterlyTag = (ImageView) ViewBindings.findChildViewById(view, id);
        if (userCenterlyTag == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.ll_glory_layout;
        LinearLayout gloryLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (gloryLayout == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.ll_no_login;
        LinearLayout noLoginLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (noLoginLayout == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.ll_user_info;
        LinearLayout userInfoLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (userInfoLayout == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.ll_user_msg;
        LinearLayout userMsgLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (userMsgLayout == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.ll_vip;
        LinearLayout vipLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (vipLayout == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.ll_vip_item;
        // Fetched without a cast, because only the nested binding uses it; the null check here
        // reports ll_vip_item itself before VipInfoBinding.bind ever receives it.
        View vipItem = ViewBindings.findChildViewById(view, id);
        if (vipItem == null) {
            throw missingId(view.getResources(), id);
        }
        // The nested bind runs immediately, so an exception from inside this sub-layout surfaces
        // before ll_vip_wechat_com_item and the tv_ IDs are checked.
        VipInfoBinding vipInfoBinding = VipInfoBinding.bind(vipItem);
        id = R.id.ll_vip_wechat_com_item;
        View vipWechatCom = ViewBindings.findChildViewById(view, id);
        if (vipWechatCom == null) {
            throw missingId(view.getResources(), id);
        }
        // Same pattern as vipItem: the raw view is checked for null here, then wrapped by its own
        // binding before the remaining lookups run.
        WechatCommentItemBinding wechatComment = WechatCommentItemBinding.bind(vipWechatCom);
        id = R.id.tv_user_branch_name;
        TextView userBranchName = (TextView) ViewBindings.findChildViewById(view, id);
        if (userBranchName == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.tv_user_id;
        TextView userId = (TextView) ViewBindings.findChildViewById(view, id);
        if (userId == null) {
            throw missingId(view.getResources(), id);
        }
        id = R.id.tv_user_name;
        TextView userName = (TextView) ViewBindings.findChildViewById(view, id);
        if (userName == null) {
            throw missingId(view.getResources(), id);
        }
        // The root is cast only after every lookup and both nested binds have succeeded.
        return new UserCenterHeaderBinding((LinearLayout) view,
                drugVipTag, guidelineVipTag, knowledgeVipTag,
                gloryLayout, noLoginLayout, superVipTag, userAvatar,
                userCenterlyTag, userBranchName, userId, userInfoLayout, userName, userMsgLayout,
                vipLayout, vipInfoBinding, wechatComment, scrollView);
    }

    /**
     * Builds the exception with the resource name of the missing ID; callers throw the returned
     * object.
     */
    private static NullPointerException missingId(Resources res, int id) {
        return new NullPointerException("Missing required view with ID: " + res.getResourceName(id));
    }
}
