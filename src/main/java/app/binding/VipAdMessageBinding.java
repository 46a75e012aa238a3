/*
 * Binds the vip_ad_message layout: a close icon, a rounded ad image and two text views under a
 * ConstraintLayout root. inflate creates the tree and calls bind, which requires all four ids in
 * order and throws a NullPointerException naming the first one missing. The root is cast only
 * after every lookup has passed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.RoundImageView;

/**
 * VIP ad message layout.
 */
public final class VipAdMessageBinding {
    /**
     * The inflated root, returned by getRoot; the public fields are all views found beneath it.
     */
    private final ConstraintLayout rootView;

    public final ImageView closeIcon;
    public final RoundImageView adImage;
    public final TextView countDownText;
    public final TextView vipText;

    private VipAdMessageBinding(ConstraintLayout rootView, ImageView closeIcon,
            RoundImageView adImage, TextView countDownText, TextView vipText) {
        this.rootView = rootView;
        this.closeIcon = closeIcon;
        this.adImage = adImage;
        this.countDownText = countDownText;
        this.vipText = vipText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static VipAdMessageBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, leaving the root detached and without container layout
        // params.
        return inflate(inflater, null, false);
    }

    public static VipAdMessageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the return value as the layout's root. The addView below attaches it
        // only when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.vip_ad_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VipAdMessageBinding bind(View rootView) {
        int id;

        id = R.id.icClose;
        ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
        if (closeIcon == null) {
            throw missingId(rootView, id);
        }

        id = R.id.imgAd;
        // The implicit cast on assignment throws ClassCastException if this id holds a view of any
        // class other than RoundImageView.
        RoundImageView adImage = ViewBindings.findChildViewById(rootView, id);
        if (adImage == null) {
            throw missingId(rootView, id);
        }

        id = R.id.textCountDown;
        TextView countDownText = ViewBindings.findChildViewById(rootView, id);
        if (countDownText == null) {
            throw missingId(rootView, id);
        }

        id = R.id.textVip;
        TextView vipText = ViewBindings.findChildViewById(rootView, id);
        if (vipText == null) {
            throw missingId(rootView, id);
        }

        return new VipAdMessageBinding((ConstraintLayout) rootView, closeIcon, adImage,
                countDownText, vipText);
    }

    /**
     * The message uses getResourceName, so it shows the id's full package:id/name rather than its
     * number.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + missingId);
    }
}
