/*
 * Holds typed references to the thirteen views of the activity_submit_drug_error layout, among
 * them an EditText, two ImageViews and the year and month containers. inflate creates the tree and
 * passes its root to bind, which looks each view up by id in a fixed order and stops at the first
 * one absent with a NullPointerException naming it. The root is cast to LinearLayout and the
 * binding is built only after every lookup succeeds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

/**
 * Submit drug error correction layout.
 */
public final class ActivitySubmitDrugErrorBinding {
    /**
     * Kept private and returned by getRoot. It is the inflated root itself, not a child found by
     * id.
     */
    private final LinearLayout rootView;

    /**
     * bind checks this field first, so when several ids are missing this one is reported ahead of
     * the others.
     */
    public final EditText feedbackContent;
    public final ImageView imgBox;
    public final ImageView imgMonthBox;
    public final LinearLayout newInstructionLayout;
    public final RelativeLayout monthLayout;
    public final RelativeLayout yearLayout;
    public final TextView drugName;
    public final TextView instructionError;
    public final TextView month;
    public final TextView newInstruction;
    public final TextView select;
    public final TextView submit;
    public final TextView year;

    private ActivitySubmitDrugErrorBinding(LinearLayout rootView, EditText feedbackContent,
            ImageView imgBox, ImageView imgMonthBox, LinearLayout newInstructionLayout,
            RelativeLayout monthLayout, RelativeLayout yearLayout, TextView drugName,
            TextView instructionError, TextView month, TextView newInstruction, TextView select,
            TextView submit, TextView year) {
        this.rootView = rootView;
        this.feedbackContent = feedbackContent;
        this.imgBox = imgBox;
        this.imgMonthBox = imgMonthBox;
        this.newInstructionLayout = newInstructionLayout;
        this.monthLayout = monthLayout;
        this.yearLayout = yearLayout;
        this.drugName = drugName;
        this.instructionError = instructionError;
        this.month = month;
        this.newInstruction = newInstruction;
        this.select = select;
        this.submit = submit;
        this.year = year;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySubmitDrugErrorBinding inflate(LayoutInflater inflater) {
        // Convenience overload with no parent and no attachment, so the root gets no
        // parent-derived layout params.
        return inflate(inflater, null, false);
    }

    public static ActivitySubmitDrugErrorBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the return value as the inflated root. With true the inflater would
        // return the parent, and bind would search the wrong tree.
        View root = inflater.inflate(R.layout.activity_submit_drug_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The order matters only for error reporting. Ids are checked from edtFeedbackContent first to
     * tvYear last, and the first failure ends the call without creating a binding.
     */
    public static ActivitySubmitDrugErrorBinding bind(View rootView) {
        int id;

        id = R.id.edtFeedbackContent;
        // The assignment casts the generic result, so an id bound to a view that is not an
        // EditText throws ClassCastException here instead of reaching missingId.
        EditText feedbackContent = ViewBindings.findChildViewById(rootView, id);
        if (feedbackContent == null) {
            throw missingId(rootView, id);
        }

        id = R.id.imgBox;
        ImageView imgBox = ViewBindings.findChildViewById(rootView, id);
        if (imgBox == null) {
            throw missingId(rootView, id);
        }

        id = R.id.imgMonthBox;
        ImageView imgMonthBox = ViewBindings.findChildViewById(rootView, id);
        if (imgMonthBox == null) {
            throw missingId(rootView, id);
        }

        id = R.id.llNewInstruction;
        LinearLayout newInstructionLayout = ViewBindings.findChildViewById(rootView, id);
        if (newInstructionLayout == null) {
            throw missingId(rootView, id);
        }

        id = R.id.rlMonth;
        RelativeLayout monthLayout = ViewBindings.findChildViewById(rootView, id);
        if (monthLayout == null) {
            throw missingId(rootView, id);
        }

        id = R.id.rlYear;
        RelativeLayout yearLayout = ViewBindings.findChildViewById(rootView, id);
        if (yearLayout == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvDrugName;
        TextView drugName = ViewBindings.findChildViewById(rootView, id);
        if (drugName == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvInstructionError;
        TextView instructionError = ViewBindings.findChildViewById(rootView, id);
        if (instructionError == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvMonth;
        TextView month = ViewBindings.findChildViewById(rootView, id);
        if (month == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvNewInstruction;
        TextView newInstruction = ViewBindings.findChildViewById(rootView, id);
        if (newInstruction == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvSelect;
        TextView select = ViewBindings.findChildViewById(rootView, id);
        if (select == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvSubmit;
        TextView submit = ViewBindings.findChildViewById(rootView, id);
        if (submit == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tvYear;
        TextView year = ViewBindings.findChildViewById(rootView, id);
        if (year == null) {
            throw missingId(rootView, id);
        }

        // The root cast happens only here, after all thirteen lookups, so every id is verified
        // before a root of the wrong type is detected.
        return new ActivitySubmitDrugErrorBinding((LinearLayout) rootView, feedbackContent, imgBox,
                imgMonthBox, newInstructionLayout, monthLayout, yearLayout, drugName,
                instructionError, month, newInstruction, select, submit, year);
    }

    /**
     * Returns the exception for the caller to throw. getResourceName turns the numeric id into a
     * readable package:id/name string for the message.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + missingId);
    }
}
