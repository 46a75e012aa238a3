/*
 * Binds one home daily QA row: a rounded thumbnail and two text views inside a ConstraintLayout
 * root. inflate builds the row and attaches it to the parent only on request. bind then looks up
 * the three children by id and throws a NullPointerException naming the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.android.view.RoundCornerImageView;
import cn.dorvebex.guideline.android.R;

/**
 * Home daily QA item layout.
 */
public final class ItemHomeDailyQaBinding {
    private final ConstraintLayout rootView;

    /**
     * The root itself under a public name, so it is the same object that getRoot returns.
     */
    public final ConstraintLayout contentLayout;
    public final RoundCornerImageView thumbImage;
    public final TextView dailyQaTitle;
    public final TextView date;

    private ItemHomeDailyQaBinding(ConstraintLayout rootView, ConstraintLayout contentLayout,
            RoundCornerImageView thumbImage, TextView dailyQaTitle, TextView date) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.thumbImage = thumbImage;
        this.dailyQaTitle = dailyQaTitle;
        this.date = date;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemHomeDailyQaBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_home_daily_qa, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemHomeDailyQaBinding bind(View rootView) {
        int id;

        // The root is cast before any lookup, so a root of the wrong type fails with
        // ClassCastException before any id is checked.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;

        id = R.id.iv_thumb;
        // The generic result is cast on assignment, so a view with this id that is not a
        // RoundCornerImageView throws ClassCastException.
        RoundCornerImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
        if (thumbImage == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tv_daily_qa_title;
        TextView dailyQaTitle = ViewBindings.findChildViewById(rootView, id);
        if (dailyQaTitle == null) {
            throw missingId(rootView, id);
        }

        id = R.id.tv_date;
        TextView date = ViewBindings.findChildViewById(rootView, id);
        if (date == null) {
            throw missingId(rootView, id);
        }

        // The root is cast a second time for the private field, and both casts yield the same
        // object.
        return new ItemHomeDailyQaBinding((ConstraintLayout) rootView, contentLayout, thumbImage,
                dailyQaTitle, date);
    }

    private static NullPointerException missingId(View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + missingId);
    }
}
