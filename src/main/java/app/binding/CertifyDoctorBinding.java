/*
 * Holds typed references to the views of the account_certify_doctor_one layout: a next button,
 * three dot images, three line views and a set of text views. Callers either call inflate, which
 * creates the tree and hands it to bind, or pass a tree they already inflated straight to bind.
 * bind looks up every view in a fixed order and stops at the first one missing, throwing a
 * NullPointerException that names its resource. Otherwise all seventeen references, the root
 * included, are set once in the constructor and, being final, never change.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class CertifyDoctorBinding {
    /**
     * Private and reached only through getRoot; bind fills it with the view it was given, cast to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button nextButton;

    @NonNull
    public final ImageView dotZero;

    @NonNull
    public final ImageView dotOne;

    @NonNull
    public final ImageView dotTwo;

    @NonNull
    public final TextView submitText;

    @NonNull
    public final TextView userIdentityText;

    @NonNull
    public final TextView userInfoText;

    @NonNull
    public final TextView carClassText;

    @NonNull
    public final TextView companyText;

    @NonNull
    public final TextView emailText;

    @NonNull
    public final TextView mobileText;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView professionText;

    @NonNull
    public final View lineZero;

    @NonNull
    public final View lineOne;

    @NonNull
    public final View lineTwo;

    /**
     * Only bind calls this private constructor, and only after every lookup has returned a
     * non-null view, so none of the fields is ever null.
     */
    private CertifyDoctorBinding(@NonNull LinearLayout rootView, @NonNull Button nextButton,
            @NonNull ImageView dotZero, @NonNull ImageView dotOne, @NonNull ImageView dotTwo,
            @NonNull TextView submitText, @NonNull TextView userIdentityText,
            @NonNull TextView userInfoText, @NonNull TextView carClassText,
            @NonNull TextView companyText, @NonNull TextView emailText,
            @NonNull TextView mobileText, @NonNull TextView nameText, @NonNull TextView professionText,
            @NonNull View lineZero, @NonNull View lineOne, @NonNull View lineTwo) {
        this.rootView = rootView;
        this.nextButton = nextButton;
        this.dotZero = dotZero;
        this.dotOne = dotOne;
        this.dotTwo = dotTwo;
        this.submitText = submitText;
        this.userIdentityText = userIdentityText;
        this.userInfoText = userInfoText;
        this.carClassText = carClassText;
        this.companyText = companyText;
        this.emailText = emailText;
        this.mobileText = mobileText;
        this.nameText = nameText;
        this.professionText = professionText;
        this.lineZero = lineZero;
        this.lineOne = lineOne;
        this.lineTwo = lineTwo;
    }

    @NonNull
    public static CertifyDoctorBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a failed lookup can name it.
        int id;
        // Each break leaves this block early and skips the return, so control falls through to the
        // throw below with id still set to the failed lookup. The checks run top to bottom, so
        // when several views are missing, only the first one in this order is reported.
        missingId: {
            id = R.id.btn_next;
            // findChildViewById returns null rather than throwing when no view under rootView has
            // this id, which is what the null check relies on.
            Button nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.icDot0;
            ImageView dotZero = ViewBindings.findChildViewById(rootView, id);
            if (dotZero == null) {
                break missingId;
            }

            id = R.id.icDot1;
            ImageView dotOne = ViewBindings.findChildViewById(rootView, id);
            if (dotOne == null) {
                break missingId;
            }

            id = R.id.icDot2;
            ImageView dotTwo = ViewBindings.findChildViewById(rootView, id);
            if (dotTwo == null) {
                break missingId;
            }

            id = R.id.textSubmit;
            TextView submitText = ViewBindings.findChildViewById(rootView, id);
            if (submitText == null) {
                break missingId;
            }

            id = R.id.textUserIdentity;
            TextView userIdentityText = ViewBindings.findChildViewById(rootView, id);
            if (userIdentityText == null) {
                break missingId;
            }

            id = R.id.textUserInfo;
            TextView userInfoText = ViewBindings.findChildViewById(rootView, id);
            if (userInfoText == null) {
                break missingId;
            }

            id = R.id.tv_carclass;
            TextView carClassText = ViewBindings.findChildViewById(rootView, id);
            if (carClassText == null) {
                break missingId;
            }

            id = R.id.tv_company;
            TextView companyText = ViewBindings.findChildViewById(rootView, id);
            if (companyText == null) {
                break missingId;
            }

            id = R.id.tv_email;
            TextView emailText = ViewBindings.findChildViewById(rootView, id);
            if (emailText == null) {
                break missingId;
            }

            id = R.id.tv_mobile;
            TextView mobileText = ViewBindings.findChildViewById(rootView, id);
            if (mobileText == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.tv_profession;
            TextView professionText = ViewBindings.findChildViewById(rootView, id);
            if (professionText == null) {
                break missingId;
            }

            id = R.id.vLine0;
            View lineZero = ViewBindings.findChildViewById(rootView, id);
            if (lineZero == null) {
                break missingId;
            }

            id = R.id.vLine1;
            View lineOne = ViewBindings.findChildViewById(rootView, id);
            if (lineOne == null) {
                break missingId;
            }

            id = R.id.vLine2;
            View lineTwo = ViewBindings.findChildViewById(rootView, id);
            if (lineTwo == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout; a root of another type makes
            // this line throw ClassCastException instead of the missing-view error.
            return new CertifyDoctorBinding((LinearLayout) rootView, nextButton, dotZero, dotOne,
                    dotTwo, submitText, userIdentityText, userInfoText, carClassText, companyText,
                    emailText, mobileText, nameText, professionText, lineZero, lineOne, lineTwo);
        }
        // Reached only through a break. For example, if btn_next is found but icDot0 is not, id
        // equals R.id.icDot0 here and the message ends with that resource's name in
        // package:id/icDot0 form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CertifyDoctorBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attachment, so the inflated root gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CertifyDoctorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false because inflate would otherwise return the parent rather
        // than the layout's root, and bind needs the root. A non-null parent still supplies layout
        // params for the root.
        View root = inflater.inflate(R.layout.account_certify_doctor_one, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // A freshly inflated tree still goes through every check in bind, so a layout without one
        // of the ids fails here too.
        return bind(root);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
