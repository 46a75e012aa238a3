/*
 * Gives typed access to the views of R.layout.activity_user_certify2, whose LinearLayout root
 * holds three ImageViews, three plain Views, three TextViews and a ViewPager2. Both inflate
 * overloads build the tree without attaching it during inflation, then hand the root to bind. bind
 * resolves ten children by id in declaration order and builds the binding only if all of them
 * exist. Otherwise it leaves the labeled block and throws NullPointerException naming the first
 * missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.dorvebex.guideline.android.R;

public final class UserCertifyBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * icDot0, icDot1 and icDot2 are each required separately, so removing any one of them from the
     * layout makes bind fail.
     */
    @NonNull
    public final ImageView icDot0;

    @NonNull
    public final ImageView icDot1;

    @NonNull
    public final ImageView icDot2;

    @NonNull
    public final TextView textSubmit;

    @NonNull
    public final TextView textUserIdentity;

    @NonNull
    public final TextView textUserInfo;

    /**
     * vLine0 through vLine2 are typed only as View, so any widget class under these ids is
     * accepted without a ClassCastException.
     */
    @NonNull
    public final View vLine0;

    @NonNull
    public final View vLine1;

    @NonNull
    public final View vLine2;

    /**
     * The layout must use androidx ViewPager2 under this id. Any other class makes the generic
     * lookup's implicit cast throw ClassCastException.
     */
    @NonNull
    public final ViewPager2 viewPager2;

    private UserCertifyBinding(@NonNull LinearLayout rootView, @NonNull ImageView icDot0,
            @NonNull ImageView icDot1, @NonNull ImageView icDot2, @NonNull TextView textSubmit,
            @NonNull TextView textUserIdentity, @NonNull TextView textUserInfo, @NonNull View vLine0,
            @NonNull View vLine1, @NonNull View vLine2, @NonNull ViewPager2 viewPager2) {
        this.rootView = rootView;
        this.icDot0 = icDot0;
        this.icDot1 = icDot1;
        this.icDot2 = icDot2;
        this.textSubmit = textSubmit;
        this.textUserIdentity = textUserIdentity;
        this.textUserInfo = textUserInfo;
        this.vLine0 = vLine0;
        this.vLine1 = vLine1;
        this.vLine2 = vLine2;
        this.viewPager2 = viewPager2;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserCertifyBinding inflate(@NonNull LayoutInflater inflater) {
        // The root gets no parent layout params and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserCertifyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A true attachToParent with a null parent makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.activity_user_certify2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserCertifyBinding bind(@NonNull View rootView) {
        // id tracks the view being looked up so a missing one can be reported by name.
        int id;
        missingId: {
            // Each id assignment comes before its lookup, so a break leaves id pointing at the
            // view that was not found.
            id = R.id.icDot0;
            ImageView icDot0 = ViewBindings.findChildViewById(rootView, id);
            if (icDot0 == null) {
                break missingId;
            }

            id = R.id.icDot1;
            ImageView icDot1 = ViewBindings.findChildViewById(rootView, id);
            if (icDot1 == null) {
                break missingId;
            }

            id = R.id.icDot2;
            ImageView icDot2 = ViewBindings.findChildViewById(rootView, id);
            if (icDot2 == null) {
                break missingId;
            }

            id = R.id.textSubmit;
            TextView textSubmit = ViewBindings.findChildViewById(rootView, id);
            if (textSubmit == null) {
                break missingId;
            }

            id = R.id.textUserIdentity;
            TextView textUserIdentity = ViewBindings.findChildViewById(rootView, id);
            if (textUserIdentity == null) {
                break missingId;
            }

            id = R.id.textUserInfo;
            TextView textUserInfo = ViewBindings.findChildViewById(rootView, id);
            if (textUserInfo == null) {
                break missingId;
            }

            id = R.id.vLine0;
            View vLine0 = ViewBindings.findChildViewById(rootView, id);
            if (vLine0 == null) {
                break missingId;
            }

            id = R.id.vLine1;
            View vLine1 = ViewBindings.findChildViewById(rootView, id);
            if (vLine1 == null) {
                break missingId;
            }

            id = R.id.vLine2;
            View vLine2 = ViewBindings.findChildViewById(rootView, id);
            if (vLine2 == null) {
                break missingId;
            }

            id = R.id.viewPager2;
            ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
            if (viewPager2 == null) {
                break missingId;
            }

            // The root cast happens last, after all ten lookups. A root that is not a LinearLayout
            // throws ClassCastException here.
            return new UserCertifyBinding((LinearLayout) rootView, icDot0, icDot1, icDot2, textSubmit,
                    textUserIdentity, textUserInfo, vLine0, vLine1, vLine2, viewPager2);
        }
        // Example: if icDot0 through textUserInfo are found but vLine0 is missing, id is
        // R.id.vLine0 and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
