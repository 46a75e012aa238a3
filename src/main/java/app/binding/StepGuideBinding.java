/*
 * Binds a layout whose root is a ConstraintLayout holding three step text views, three more text
 * views with wx_num ids and two line views. Only bind is offered, so callers pass a tree inflated
 * elsewhere. bind checks eight ids in order and either stores all of them with the root or throws
 * a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class StepGuideBinding {
    /**
     * Private, and this class has no getRoot, so the root cannot be reached through this binding.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView stepOneText;

    @NonNull
    public final TextView stepTwoText;

    @NonNull
    public final TextView stepThreeText;

    @NonNull
    public final TextView wxNumStepOneText;

    @NonNull
    public final TextView wxNumStepTwoText;

    @NonNull
    public final TextView wxNumStepThreeText;

    @NonNull
    public final View wxLineZero;

    @NonNull
    public final View wxLineOne;

    /**
     * Only bind calls this constructor, once all eight lookups have returned non-null views.
     */
    private StepGuideBinding(@NonNull ConstraintLayout rootView, @NonNull TextView stepOneText,
            @NonNull TextView stepTwoText, @NonNull TextView stepThreeText,
            @NonNull TextView wxNumStepOneText, @NonNull TextView wxNumStepTwoText,
            @NonNull TextView wxNumStepThreeText, @NonNull View wxLineZero,
            @NonNull View wxLineOne) {
        this.rootView = rootView;
        this.stepOneText = stepOneText;
        this.stepTwoText = stepTwoText;
        this.stepThreeText = stepThreeText;
        this.wxNumStepOneText = wxNumStepOneText;
        this.wxNumStepTwoText = wxNumStepTwoText;
        this.wxNumStepThreeText = wxNumStepThreeText;
        this.wxLineZero = wxLineZero;
        this.wxLineOne = wxLineOne;
    }

    @NonNull
    public static StepGuideBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a failed lookup can name it.
        int id;
        // A break skips the return and goes to the throw with id still on the failed lookup. Each
        // lookup runs only if all earlier ones succeeded.
        missingId: {
            id = R.id.text_step1;
            TextView stepOneText = ViewBindings.findChildViewById(rootView, id);
            if (stepOneText == null) {
                break missingId;
            }

            id = R.id.text_step2;
            TextView stepTwoText = ViewBindings.findChildViewById(rootView, id);
            if (stepTwoText == null) {
                break missingId;
            }

            id = R.id.text_step3;
            TextView stepThreeText = ViewBindings.findChildViewById(rootView, id);
            if (stepThreeText == null) {
                break missingId;
            }

            id = R.id.tv_wx_num_step1;
            TextView wxNumStepOneText = ViewBindings.findChildViewById(rootView, id);
            if (wxNumStepOneText == null) {
                break missingId;
            }

            id = R.id.tv_wx_num_step2;
            TextView wxNumStepTwoText = ViewBindings.findChildViewById(rootView, id);
            if (wxNumStepTwoText == null) {
                break missingId;
            }

            id = R.id.tv_wx_num_step3;
            TextView wxNumStepThreeText = ViewBindings.findChildViewById(rootView, id);
            if (wxNumStepThreeText == null) {
                break missingId;
            }

            id = R.id.wxLine0;
            View wxLineZero = ViewBindings.findChildViewById(rootView, id);
            if (wxLineZero == null) {
                break missingId;
            }

            id = R.id.wxLine1;
            View wxLineOne = ViewBindings.findChildViewById(rootView, id);
            if (wxLineOne == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; any other type throws ClassCastException here
            // after every lookup has passed.
            return new StepGuideBinding((ConstraintLayout) rootView, stepOneText, stepTwoText, stepThreeText, wxNumStepOneText, wxNumStepTwoText, wxNumStepThreeText, wxLineZero, wxLineOne);
        }
        // For example, if tv_wx_num_step2 is missing, id equals R.id.tv_wx_num_step2 here; the
        // message carries its resource name, and the views after it are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
