/*
 * Binds the activity_guide_sign_in_rule layout, whose root is a ConstraintLayout holding two close
 * icons, four linear layouts and one text view. inflate creates the tree and passes it to bind.
 * bind looks up seven ids in order and either builds the binding or throws a NullPointerException
 * naming the first id it could not find.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class SignInRuleBinding {
    /**
     * Private and returned by getRoot; set from the view given to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final ImageView shareCloseIcon;

    @NonNull
    public final LinearLayout dailyTasksRulesLayout;

    @NonNull
    public final LinearLayout shareLayout;

    @NonNull
    public final LinearLayout signInRulesLayout;

    @NonNull
    public final LinearLayout textLayout;

    @NonNull
    public final TextView dailyTasksText;

    /**
     * Reached only from bind, after each of the seven lookups has returned a non-null view.
     */
    private SignInRuleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeIcon,
            @NonNull ImageView shareCloseIcon, @NonNull LinearLayout dailyTasksRulesLayout,
            @NonNull LinearLayout shareLayout, @NonNull LinearLayout signInRulesLayout,
            @NonNull LinearLayout textLayout, @NonNull TextView dailyTasksText) {
        this.rootView = rootView;
        this.closeIcon = closeIcon;
        this.shareCloseIcon = shareCloseIcon;
        this.dailyTasksRulesLayout = dailyTasksRulesLayout;
        this.shareLayout = shareLayout;
        this.signInRulesLayout = signInRulesLayout;
        this.textLayout = textLayout;
        this.dailyTasksText = dailyTasksText;
    }

    @NonNull
    public static SignInRuleBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a failed lookup can name it.
        int id;
        // A break leaves this block without reaching the return, so the throw below runs with id
        // set to the lookup that just failed. Later ids in the order are not checked.
        missingId: {
            id = R.id.icClose;
            // findChildViewById gives null when no view under rootView has this id.
            ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.icShareClose;
            ImageView shareCloseIcon = ViewBindings.findChildViewById(rootView, id);
            if (shareCloseIcon == null) {
                break missingId;
            }

            id = R.id.ll_daily_tasks_rules;
            LinearLayout dailyTasksRulesLayout = ViewBindings.findChildViewById(rootView, id);
            if (dailyTasksRulesLayout == null) {
                break missingId;
            }

            id = R.id.ll_share;
            LinearLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
            if (shareLayout == null) {
                break missingId;
            }

            id = R.id.ll_sign_in_rules;
            LinearLayout signInRulesLayout = ViewBindings.findChildViewById(rootView, id);
            if (signInRulesLayout == null) {
                break missingId;
            }

            id = R.id.ll_text;
            LinearLayout textLayout = ViewBindings.findChildViewById(rootView, id);
            if (textLayout == null) {
                break missingId;
            }

            id = R.id.tv_daily_task;
            TextView dailyTasksText = ViewBindings.findChildViewById(rootView, id);
            if (dailyTasksText == null) {
                break missingId;
            }

            // The cast requires a ConstraintLayout root; other root types throw ClassCastException
            // here instead of the missing-view error.
            return new SignInRuleBinding((ConstraintLayout) rootView, closeIcon, shareCloseIcon,
                    dailyTasksRulesLayout, shareLayout, signInRulesLayout, textLayout,
                    dailyTasksText);
        }
        // For example, if ll_share is absent, id equals R.id.ll_share here, and the three lookups
        // after it never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SignInRuleBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attachment, so the root gets no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SignInRuleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout's root for bind; any
        // attaching is done separately below.
        View root = inflater.inflate(R.layout.activity_guide_sign_in_rule, parent, false);
        // attachToParent true requires a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
