/*
 * Binds the activity_faq layout, a RelativeLayout root with a submit button, option containers, an
 * analysis block, a title block and text views for the question title and date. The one-argument
 * inflate delegates with no parent, and the three-argument one inflates and passes the tree to
 * bind. bind looks up ten children in a fixed order and builds the instance only when all ten are
 * present. Otherwise it throws NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;

import androidx.viewbinding.ViewBindings;

/**
 * All view fields are public and final and are set once in the private constructor, so an instance
 * never changes which views it points to.
 */
public final class FaqBinding {

    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final LinearLayout cardOptions;

    /**
     * Filled from the ID R.id.l0, not from an ID matching the field name, so renaming the field
     * does not change which view is found.
     */
    @NonNull
    public final LinearLayout optionsRow;

    @NonNull
    public final LinearLayout optionsLayout;

    @NonNull
    public final RelativeLayout analysisLayout;

    @NonNull
    public final RelativeLayout titleLayout;

    @NonNull
    public final TextView analysisText;

    @NonNull
    public final TextView analysisTitle;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView questionTitleText;

    private FaqBinding(
            @NonNull RelativeLayout root,
            @NonNull Button btnSubmit,
            @NonNull LinearLayout cardOptions,
            @NonNull LinearLayout optionsRow,
            @NonNull LinearLayout optionsLayout,
            @NonNull RelativeLayout analysisLayout,
            @NonNull RelativeLayout titleLayout,
            @NonNull TextView analysisText,
            @NonNull TextView analysisTitle,
            @NonNull TextView dateText,
            @NonNull TextView questionTitleText) {
        this.root = root;
        this.btnSubmit = btnSubmit;
        this.cardOptions = cardOptions;
        this.optionsRow = optionsRow;
        this.optionsLayout = optionsLayout;
        this.analysisLayout = analysisLayout;
        this.titleLayout = titleLayout;
        this.analysisText = analysisText;
        this.analysisTitle = analysisTitle;
        this.dateText = dateText;
        this.questionTitleText = questionTitleText;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static FaqBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and false, the root gets no layout params from a parent and is
        // returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FaqBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false keeps the inflater from attaching, so the addView below is the only attach and
        // happens at most once.
        View root = inflater.inflate(R.layout.activity_faq, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FaqBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first view that is missing.
        int id;
        // Each step sets id before its lookup, so a break always leaves id equal to the ID that
        // came back null. For example, if the layout lacks textDate, the first eight lookups
        // succeed, id becomes R.id.textDate, and the message names that entry while
        // textQuestionTitle is never looked up.
        missingId: {
            id = R.id.btnSubmit;
            Button btnSubmit = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnSubmit == null) {
                break missingId;
            }

            id = R.id.cardOptions;
            LinearLayout cardOptions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (cardOptions == null) {
                break missingId;
            }

            // optionsRow takes whatever LinearLayout carries this ID.
            id = R.id.l0;
            LinearLayout optionsRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (optionsRow == null) {
                break missingId;
            }

            id = R.id.llOptions;
            LinearLayout optionsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (optionsLayout == null) {
                break missingId;
            }

            id = R.id.rlAnalysis;
            RelativeLayout analysisLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (analysisLayout == null) {
                break missingId;
            }

            id = R.id.rlTitle;
            RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.textAnalysis;
            TextView analysisText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (analysisText == null) {
                break missingId;
            }

            id = R.id.textAnalysisTitle;
            TextView analysisTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (analysisTitle == null) {
                break missingId;
            }

            id = R.id.textDate;
            TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.textQuestionTitle;
            TextView questionTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (questionTitleText == null) {
                break missingId;
            }

            // The root cast requires the layout root to be a RelativeLayout. Any other root type
            // throws ClassCastException here, even though every child was found.
            return new FaqBinding((RelativeLayout) rootView, btnSubmit, cardOptions, optionsRow, optionsLayout, analysisLayout, titleLayout, analysisText, analysisTitle, dateText, questionTitleText);
        }
        // Only reached through a break, so id is never left unset at this point.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
