/*
 * Inflates activity_check_in and finds its count text, day row, invite tip, certify controls and
 * four share buttons once in the private constructor, so callers reach them as fields. Instances
 * come only from inflate, and each field holds whatever findViewById returned for its id in the
 * inflated tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.dorvebex.guideline.android.R;

/**
 * Binding of R.layout.activity_check_in, the check-in share dialog.
 */
public final class ActivityCheckInBinding {
    /**
     * inflate casts the layout's root to LinearLayout, so any other root type fails with
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvCount;
    @NonNull
    public final LinearLayout layoutDays;
    @NonNull
    public final TextView tvInviteTip;
    @NonNull
    public final View btnCertify;
    @NonNull
    public final View layoutCertified;
    @NonNull
    public final View btnWechat;
    @NonNull
    public final View btnWechatMoments;
    @NonNull
    public final View btnWeibo;
    @NonNull
    public final View btnQq;

    private ActivityCheckInBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        tvCount = rootView.findViewById(R.id.tvCount);
        layoutDays = rootView.findViewById(R.id.layoutDays);
        tvInviteTip = rootView.findViewById(R.id.tvInviteTip);
        btnCertify = rootView.findViewById(R.id.btnCertify);
        layoutCertified = rootView.findViewById(R.id.layoutCertified);
        btnWechat = rootView.findViewById(R.id.btnWechat);
        btnWechatMoments = rootView.findViewById(R.id.btnWechatMoments);
        btnWeibo = rootView.findViewById(R.id.btnWeibo);
        btnQq = rootView.findViewById(R.id.btnQq);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCheckInBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the caller attaches the root view itself.
        return new ActivityCheckInBinding((LinearLayout) inflater.inflate(R.layout.activity_check_in, null, false));
    }
}
