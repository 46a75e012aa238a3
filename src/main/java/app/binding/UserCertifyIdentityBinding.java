/*
 * Binds the fragment_user_certify_identity layout, which has a ScrollView root, to eight
 * TextViews. Here inflate is only the three-argument form: it inflates the tree, attaches it to
 * the parent if requested, and passes the root to bind. bind looks up the eight ids in order and
 * creates the object only when every one is found. Otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class UserCertifyIdentityBinding {
    /**
     * Root returned by getRoot. It must be a ScrollView, or the cast at construction throws
     * ClassCastException.
     */
    private final ScrollView rootView;

    public final TextView icDoctor;

    public final TextView icNurse;

    public final TextView icOther;

    public final TextView icPharmacists;

    public final TextView icStudent;

    public final TextView icTechnicians;

    public final TextView textWelfare;

    public final TextView textWelfareDetail;

    /**
     * Private, so every instance comes from bind, which null-checks each of the eight views first.
     */
    private UserCertifyIdentityBinding(ScrollView rootView, TextView icDoctor,
            TextView icNurse, TextView icOther, TextView icPharmacists,
            TextView icStudent, TextView icTechnicians, TextView textWelfare,
            TextView textWelfareDetail) {
        this.rootView = rootView;
        this.icDoctor = icDoctor;
        this.icNurse = icNurse;
        this.icOther = icOther;
        this.icPharmacists = icPharmacists;
        this.icStudent = icStudent;
        this.icTechnicians = icTechnicians;
        this.textWelfare = textWelfare;
        this.textWelfareDetail = textWelfareDetail;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * There is no parameterless overload, so callers pass a parent and an attach flag. When
     * attachToParent is true, parent must be non-null, because addView is called on it.
     */
    public static UserCertifyIdentityBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated against parent without attaching, so any parent only determines layout params.
        View root = inflater.inflate(R.layout.fragment_user_certify_identity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must contain all eight ids and be a ScrollView. All eight lookups run before the
     * cast.
     */
    public static UserCertifyIdentityBinding bind(View rootView) {
        // The first missing child view breaks out of the block to the exception below.
        int id;
        missingId: {
            id = R.id.icDoctor;
            TextView icDoctor = ViewBindings.findChildViewById(rootView, id);
            if (icDoctor == null) {
                break missingId;
            }

            id = R.id.icNurse;
            TextView icNurse = ViewBindings.findChildViewById(rootView, id);
            if (icNurse == null) {
                break missingId;
            }

            id = R.id.icOther;
            TextView icOther = ViewBindings.findChildViewById(rootView, id);
            if (icOther == null) {
                break missingId;
            }

            id = R.id.icPharmacists;
            TextView icPharmacists = ViewBindings.findChildViewById(rootView, id);
            if (icPharmacists == null) {
                break missingId;
            }

            id = R.id.icStudent;
            TextView icStudent = ViewBindings.findChildViewById(rootView, id);
            if (icStudent == null) {
                break missingId;
            }

            id = R.id.icTechnicians;
            TextView icTechnicians = ViewBindings.findChildViewById(rootView, id);
            if (icTechnicians == null) {
                break missingId;
            }

            id = R.id.textWelfare;
            TextView textWelfare = ViewBindings.findChildViewById(rootView, id);
            if (textWelfare == null) {
                break missingId;
            }

            id = R.id.textWelfareDetail;
            TextView textWelfareDetail = ViewBindings.findChildViewById(rootView, id);
            if (textWelfareDetail == null) {
                break missingId;
            }

            // Reached only once all eight TextViews were found.
            return new UserCertifyIdentityBinding((ScrollView) rootView, icDoctor, icNurse, icOther, icPharmacists,
                    icStudent, icTechnicians, textWelfare, textWelfareDetail);
        }
        // Lookups stop at the first null. If icNurse and textWelfare are both absent, only icNurse
        // is named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
