/*
 * Collects the twenty required views of R.layout.vip_center2, a layout with a RelativeLayout root,
 * into final fields. inflate builds the tree unattached, optionally adds it to the parent, and
 * calls bind. bind looks up the children one by one in a fixed order and jumps out of the labeled
 * block on the first null. The shared tail then throws NullPointerException with that id's
 * resource name. The root is cast and the binding constructed only when all twenty lookups
 * succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class VipCenterBinding {
    /**
     * Private and reached only through getRoot. Unlike the public fields, it is not looked up by
     * id.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The three CheckBox fields are independent views. Nothing in this binding links their checked
     * states, so any grouping has to be done by the code that uses them.
     */
    @NonNull
    public final CheckBox cbAliPay;

    @NonNull
    public final CheckBox cbMailiDiscount;

    @NonNull
    public final CheckBox cbWeChat;

    /**
     * Typed as plain View, so the layout may use any widget class under dividerAliPay.
     */
    @NonNull
    public final View dividerAliPay;

    @NonNull
    public final ImageView imageAlipay;

    @NonNull
    public final ImageView imageWechat;

    /**
     * Bound from R.id.ll0, so the id to look for in the layout is ll0, not the field name.
     */
    @NonNull
    public final LinearLayout llPayOption0;

    @NonNull
    public final LinearLayout llAlipay;

    @NonNull
    public final LinearLayout llConfirm;

    @NonNull
    public final LinearLayout llPayMethodContainer;

    @NonNull
    public final TextView mailiDiscount;

    /**
     * Bound from R.id.rlALiPay, whose capitalization differs from the field name.
     */
    @NonNull
    public final RelativeLayout rlAliPay;

    @NonNull
    public final RelativeLayout rlContent;

    @NonNull
    public final RelativeLayout rlMailiDiscount;

    @NonNull
    public final RelativeLayout rlTitle;

    @NonNull
    public final RelativeLayout rlWeChatPay;

    @NonNull
    public final TextView textConfirm;

    @NonNull
    public final TextView textDiscountHint;

    @NonNull
    public final TextView textSum;

    @NonNull
    public final LinearLayout vipPackage;

    /**
     * Parameter order matches the lookup order in bind, with the root first. Reordering either
     * side would swap same-typed views, such as the CheckBoxes or the RelativeLayouts, without a
     * compile error.
     */
    private VipCenterBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox cbAliPay,
            @NonNull CheckBox cbMailiDiscount, @NonNull CheckBox cbWeChat,
            @NonNull View dividerAliPay, @NonNull ImageView imageAlipay,
            @NonNull ImageView imageWechat, @NonNull LinearLayout llPayOption0,
            @NonNull LinearLayout llAlipay, @NonNull LinearLayout llConfirm,
            @NonNull LinearLayout llPayMethodContainer, @NonNull TextView mailiDiscount,
            @NonNull RelativeLayout rlAliPay, @NonNull RelativeLayout rlContent,
            @NonNull RelativeLayout rlMailiDiscount, @NonNull RelativeLayout rlTitle,
            @NonNull RelativeLayout rlWeChatPay, @NonNull TextView textConfirm,
            @NonNull TextView textDiscountHint, @NonNull TextView textSum,
            @NonNull LinearLayout vipPackage) {
        this.rootView = rootView;
        this.cbAliPay = cbAliPay;
        this.cbMailiDiscount = cbMailiDiscount;
        this.cbWeChat = cbWeChat;
        this.dividerAliPay = dividerAliPay;
        this.imageAlipay = imageAlipay;
        this.imageWechat = imageWechat;
        this.llPayOption0 = llPayOption0;
        this.llAlipay = llAlipay;
        this.llConfirm = llConfirm;
        this.llPayMethodContainer = llPayMethodContainer;
        this.mailiDiscount = mailiDiscount;
        this.rlAliPay = rlAliPay;
        this.rlContent = rlContent;
        this.rlMailiDiscount = rlMailiDiscount;
        this.rlTitle = rlTitle;
        this.rlWeChatPay = rlWeChatPay;
        this.textConfirm = textConfirm;
        this.textDiscountHint = textDiscountHint;
        this.textSum = textSum;
        this.vipPackage = vipPackage;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VipCenterBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means no parent-derived layout params and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VipCenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so only attachToParent decides attaching. When it is true,
        // parent must be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.vip_center2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VipCenterBinding bind(@NonNull View rootView) {
        // id tracks the view being looked up so a missing one can be reported by name.
        int id;
        missingId: {
            // The first lookup. If several views are missing, the error reports the one earliest
            // in this sequence.
            id = R.id.cbAliPay;
            CheckBox cbAliPay = ViewBindings.findChildViewById(rootView, id);
            if (cbAliPay == null) {
                break missingId;
            }

            id = R.id.cbMailiDiscount;
            CheckBox cbMailiDiscount = ViewBindings.findChildViewById(rootView, id);
            if (cbMailiDiscount == null) {
                break missingId;
            }

            id = R.id.cbWeChat;
            CheckBox cbWeChat = ViewBindings.findChildViewById(rootView, id);
            if (cbWeChat == null) {
                break missingId;
            }

            id = R.id.dividerAliPay;
            View dividerAliPay = ViewBindings.findChildViewById(rootView, id);
            if (dividerAliPay == null) {
                break missingId;
            }

            // These two ids use underscores, unlike the camelCase field names, so search the
            // layout for image_alipay and image_wechat.
            id = R.id.image_alipay;
            ImageView imageAlipay = ViewBindings.findChildViewById(rootView, id);
            if (imageAlipay == null) {
                break missingId;
            }

            id = R.id.image_wechat;
            ImageView imageWechat = ViewBindings.findChildViewById(rootView, id);
            if (imageWechat == null) {
                break missingId;
            }

            id = R.id.ll0;
            LinearLayout llPayOption0 = ViewBindings.findChildViewById(rootView, id);
            if (llPayOption0 == null) {
                break missingId;
            }

            id = R.id.llAlipay;
            LinearLayout llAlipay = ViewBindings.findChildViewById(rootView, id);
            if (llAlipay == null) {
                break missingId;
            }

            id = R.id.llConfirm;
            LinearLayout llConfirm = ViewBindings.findChildViewById(rootView, id);
            if (llConfirm == null) {
                break missingId;
            }

            id = R.id.llPayMethodContainer;
            LinearLayout llPayMethodContainer = ViewBindings.findChildViewById(rootView, id);
            if (llPayMethodContainer == null) {
                break missingId;
            }

            id = R.id.mailiDiscount;
            TextView mailiDiscount = ViewBindings.findChildViewById(rootView, id);
            if (mailiDiscount == null) {
                break missingId;
            }

            id = R.id.rlALiPay;
            RelativeLayout rlAliPay = ViewBindings.findChildViewById(rootView, id);
            if (rlAliPay == null) {
                break missingId;
            }

            id = R.id.rlContent;
            RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
            if (rlContent == null) {
                break missingId;
            }

            id = R.id.rlMailiDiscount;
            RelativeLayout rlMailiDiscount = ViewBindings.findChildViewById(rootView, id);
            if (rlMailiDiscount == null) {
                break missingId;
            }

            id = R.id.rlTitle;
            RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
            if (rlTitle == null) {
                break missingId;
            }

            id = R.id.rlWeChatPay;
            RelativeLayout rlWeChatPay = ViewBindings.findChildViewById(rootView, id);
            if (rlWeChatPay == null) {
                break missingId;
            }

            id = R.id.textConfirm;
            TextView textConfirm = ViewBindings.findChildViewById(rootView, id);
            if (textConfirm == null) {
                break missingId;
            }

            id = R.id.textDiscountHint;
            TextView textDiscountHint = ViewBindings.findChildViewById(rootView, id);
            if (textDiscountHint == null) {
                break missingId;
            }

            id = R.id.textSum;
            TextView textSum = ViewBindings.findChildViewById(rootView, id);
            if (textSum == null) {
                break missingId;
            }

            id = R.id.vipPackage;
            LinearLayout vipPackage = ViewBindings.findChildViewById(rootView, id);
            if (vipPackage == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout only after every lookup succeeds, so a wrong root
            // type surfaces as ClassCastException rather than as the missing-id message.
            return new VipCenterBinding((RelativeLayout) rootView, cbAliPay, cbMailiDiscount,
                    cbWeChat, dividerAliPay, imageAlipay, imageWechat, llPayOption0, llAlipay,
                    llConfirm, llPayMethodContainer, mailiDiscount, rlAliPay, rlContent,
                    rlMailiDiscount, rlTitle, rlWeChatPay, textConfirm, textDiscountHint, textSum,
                    vipPackage);
        }
        // Example: if the first nineteen views resolve and vipPackage does not, id still equals
        // R.id.vipPackage, and the exception message ends with its package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
