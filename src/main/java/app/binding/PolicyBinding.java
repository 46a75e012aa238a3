/*
 * Binds the activity_policy layout: agree and disagree buttons, two checkboxes, two constraint
 * layouts each with a scroll view, a linear layout and several text views. Callers use one of two
 * inflate overloads, which create the tree and hand it to bind, or call bind on an existing tree.
 * bind checks seventeen ids in a fixed order and throws a NullPointerException naming the first
 * one it cannot find. Only when all of them are present does the private constructor store them,
 * with the root, in final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class PolicyBinding {
    /**
     * Private and returned by getRoot; bind sets it to the given view cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button agreeButton;

    /**
     * Bound from the id checkbox. serviceCheckBox below is a separate view with its own id, and
     * bind requires both.
     */
    @NonNull
    public final CheckBox agreeCheckBox;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final TextView content2Text;

    @NonNull
    public final Button disagreeButton;

    @NonNull
    public final LinearLayout privacyLayout;

    @NonNull
    public final CheckBox serviceCheckBox;

    @NonNull
    public final ConstraintLayout showAppLayout;

    /**
     * The scroll views are looked up by their own ids, show_app_sc and show_service_sc, separately
     * from the constraint layouts; a layout that has one but not the other fails bind.
     */
    @NonNull
    public final ScrollView showAppScroll;

    @NonNull
    public final ConstraintLayout showServiceLayout;

    @NonNull
    public final ScrollView showServiceScroll;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView title2Text;

    @NonNull
    public final TextView policyEndText;

    @NonNull
    public final TextView showFromServiceText;

    @NonNull
    public final TextView knowText;

    @NonNull
    public final TextView privacyNameText;

    /**
     * Only bind calls this constructor, after all seventeen lookups have returned non-null views.
     */
    private PolicyBinding(@NonNull LinearLayout rootView, @NonNull Button agreeButton,
            @NonNull CheckBox agreeCheckBox, @NonNull TextView contentText,
            @NonNull TextView content2Text, @NonNull Button disagreeButton,
            @NonNull LinearLayout privacyLayout, @NonNull CheckBox serviceCheckBox,
            @NonNull ConstraintLayout showAppLayout, @NonNull ScrollView showAppScroll,
            @NonNull ConstraintLayout showServiceLayout, @NonNull ScrollView showServiceScroll,
            @NonNull TextView titleText, @NonNull TextView title2Text, @NonNull TextView policyEndText,
            @NonNull TextView showFromServiceText, @NonNull TextView knowText,
            @NonNull TextView privacyNameText) {
        this.rootView = rootView;
        this.agreeButton = agreeButton;
        this.agreeCheckBox = agreeCheckBox;
        this.contentText = contentText;
        this.content2Text = content2Text;
        this.disagreeButton = disagreeButton;
        this.privacyLayout = privacyLayout;
        this.serviceCheckBox = serviceCheckBox;
        this.showAppLayout = showAppLayout;
        this.showAppScroll = showAppScroll;
        this.showServiceLayout = showServiceLayout;
        this.showServiceScroll = showServiceScroll;
        this.titleText = titleText;
        this.title2Text = title2Text;
        this.policyEndText = policyEndText;
        this.showFromServiceText = showFromServiceText;
        this.knowText = knowText;
        this.privacyNameText = privacyNameText;
    }

    @NonNull
    public static PolicyBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a failed lookup can name it.
        int id;
        // Each break skips the return and goes to the throw, with id still holding the lookup that
        // failed. The order of the checks below decides which id is reported when several are
        // missing.
        missingId: {
            id = R.id.agree;
            // findChildViewById returns null when no view under rootView carries the id, and that
            // null is what triggers the break.
            Button agreeButton = ViewBindings.findChildViewById(rootView, id);
            if (agreeButton == null) {
                break missingId;
            }

            id = R.id.checkbox;
            CheckBox agreeCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (agreeCheckBox == null) {
                break missingId;
            }

            id = R.id.content;
            TextView contentText = ViewBindings.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.content2;
            TextView content2Text = ViewBindings.findChildViewById(rootView, id);
            if (content2Text == null) {
                break missingId;
            }

            id = R.id.disagree;
            Button disagreeButton = ViewBindings.findChildViewById(rootView, id);
            if (disagreeButton == null) {
                break missingId;
            }

            id = R.id.llprm;
            LinearLayout privacyLayout = ViewBindings.findChildViewById(rootView, id);
            if (privacyLayout == null) {
                break missingId;
            }

            id = R.id.service_checkbox;
            CheckBox serviceCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (serviceCheckBox == null) {
                break missingId;
            }

            id = R.id.show_app;
            ConstraintLayout showAppLayout = ViewBindings.findChildViewById(rootView, id);
            if (showAppLayout == null) {
                break missingId;
            }

            id = R.id.show_app_sc;
            ScrollView showAppScroll = ViewBindings.findChildViewById(rootView, id);
            if (showAppScroll == null) {
                break missingId;
            }

            id = R.id.show_service;
            ConstraintLayout showServiceLayout = ViewBindings.findChildViewById(rootView, id);
            if (showServiceLayout == null) {
                break missingId;
            }

            id = R.id.show_service_sc;
            ScrollView showServiceScroll = ViewBindings.findChildViewById(rootView, id);
            if (showServiceScroll == null) {
                break missingId;
            }

            id = R.id.title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.title2;
            TextView title2Text = ViewBindings.findChildViewById(rootView, id);
            if (title2Text == null) {
                break missingId;
            }

            id = R.id.tv_policy_end;
            TextView policyEndText = ViewBindings.findChildViewById(rootView, id);
            if (policyEndText == null) {
                break missingId;
            }

            id = R.id.tv_show_from_service;
            TextView showFromServiceText = ViewBindings.findChildViewById(rootView, id);
            if (showFromServiceText == null) {
                break missingId;
            }

            id = R.id.tvknow;
            TextView knowText = ViewBindings.findChildViewById(rootView, id);
            if (knowText == null) {
                break missingId;
            }

            id = R.id.tvprmname;
            TextView privacyNameText = ViewBindings.findChildViewById(rootView, id);
            if (privacyNameText == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root; any other root type throws ClassCastException
            // here, after every lookup has already passed.
            return new PolicyBinding((LinearLayout) rootView, agreeButton, agreeCheckBox,
                    contentText, content2Text, disagreeButton, privacyLayout, serviceCheckBox,
                    showAppLayout, showAppScroll, showServiceLayout, showServiceScroll, titleText,
                    title2Text, policyEndText, showFromServiceText, knowText, privacyNameText);
        }
        // For example, if the layout lacks tvknow but has every id before it, id equals
        // R.id.tvknow here. tvprmname is then never looked up, so a second missing view would go
        // unreported until this one is present.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static PolicyBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root's layout params do not come
        // from any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PolicyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is kept false so that inflate returns the layout's own root, which is what
        // bind expects, rather than the parent.
        View root = inflater.inflate(R.layout.activity_policy, parent, false);
        // A true attachToParent with a null parent throws here, since addView is called on parent
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // The new tree passes through the same checks as any other, so a layout without one of the
        // ids fails right after inflation.
        return bind(root);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
