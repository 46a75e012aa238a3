/*
 * Binds the child views of the float_player_view layout to typed final fields, so callers reach
 * them without repeated lookups. Both inflate overloads inflate the layout detached, add it to the
 * parent only when asked, and then hand the root to bind. bind looks up each of the ten children
 * by id in a fixed order and builds the instance only when all are found. If a child is missing,
 * it throws a NullPointerException naming the first absent id, so a constructed binding never
 * holds a null view.
 */
package app.norlalio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import androidx.viewbinding.ViewBindings;

import com.quick.core.ui.widget.CircularProgressView;

import quick.com.core.R;

public final class NorlaLioBinding {
    /**
     * Returned by getRoot; bind stores the same object here and in the public root field.
     */
    private final ConstraintLayout rootView;

    public final ConstraintLayout root;

    public final FrameLayout flAudio;

    public final ImageView ivExpansion;

    public final ImageView ivPlayerClose;

    public final ImageView ivPlayerControl;

    public final LinearLayout llTitle;

    public final CircularProgressView progressPlay;

    public final ProgressBar progressPrepared;

    public final ShapeableImageView sivPlayerCover;

    public final TextView tvAudioProgress;

    public final TextView tvAudioTitle;

    /**
     * Private so that only bind creates instances, and only after every lookup has returned a
     * non-null view of the expected type.
     */
    private NorlaLioBinding(ConstraintLayout rootView, ConstraintLayout root, FrameLayout flAudio, ImageView ivExpansion, ImageView ivPlayerClose, ImageView ivPlayerControl, LinearLayout llTitle, CircularProgressView progressPlay, ProgressBar progressPrepared, ShapeableImageView sivPlayerCover, TextView tvAudioProgress, TextView tvAudioTitle) {
        this.rootView = rootView;
        this.root = root;
        this.flAudio = flAudio;
        this.ivExpansion = ivExpansion;
        this.ivPlayerClose = ivPlayerClose;
        this.ivPlayerControl = ivPlayerControl;
        this.llTitle = llTitle;
        this.progressPlay = progressPlay;
        this.progressPrepared = progressPrepared;
        this.sivPlayerCover = sivPlayerCover;
        this.tvAudioProgress = tvAudioProgress;
        this.tvAudioTitle = tvAudioTitle;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    public static NorlaLioBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, or addView throws a
     * NullPointerException.
     */
    public static NorlaLioBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false and then adding by hand keeps the return value the
        // inflated root rather than the parent, while passing parent still lets the inflater build
        // layout params for it.
        View root = inflater.inflate(R.layout.float_player_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root of any type other than ConstraintLayout fails this cast with a ClassCastException
     * before any lookup runs.
     */
    public static NorlaLioBinding bind(View rootView) {
        ConstraintLayout root = (ConstraintLayout) rootView;
        // Holds the id of the view being looked up, reported if it is missing
        int id;
        // Each failed lookup breaks out of this block to the throw below, with id still set to the
        // view that was not found. Lookups run in field order, so if both flAudio and llTitle were
        // absent, only flAudio would be reported.
        missingId: {
            id = R.id.flAudio;
            // findChildViewById searches the root's descendants and returns null when none has the
            // id; if the view it finds has another type, the cast throws a ClassCastException
            // instead.
            FrameLayout flAudio = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (flAudio == null) {
                break missingId;
            }

            id = R.id.ivExpansion;
            ImageView ivExpansion = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivExpansion == null) {
                break missingId;
            }

            id = R.id.ivPlayerClose;
            ImageView ivPlayerClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivPlayerClose == null) {
                break missingId;
            }

            id = R.id.ivPlayerControl;
            ImageView ivPlayerControl = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivPlayerControl == null) {
                break missingId;
            }

            id = R.id.llTitle;
            LinearLayout llTitle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llTitle == null) {
                break missingId;
            }

            id = R.id.progressPlay;
            CircularProgressView progressPlay = (CircularProgressView) ViewBindings.findChildViewById(rootView, id);
            if (progressPlay == null) {
                break missingId;
            }

            id = R.id.progressPrepared;
            ProgressBar progressPrepared = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressPrepared == null) {
                break missingId;
            }

            id = R.id.sivPlayerCover;
            ShapeableImageView sivPlayerCover = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
            if (sivPlayerCover == null) {
                break missingId;
            }

            id = R.id.tvAudioProgress;
            TextView tvAudioProgress = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvAudioProgress == null) {
                break missingId;
            }

            id = R.id.tvAudioTitle;
            TextView tvAudioTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvAudioTitle == null) {
                break missingId;
            }

            // The root is passed twice, filling both rootView and the public root field.
            return new NorlaLioBinding(root, root, flAudio, ivExpansion,
                    ivPlayerClose, ivPlayerControl, llTitle, progressPlay, progressPrepared,
                    sivPlayerCover, tvAudioProgress, tvAudioTitle);
        }
        // Reached only through a break; getResourceName turns the numeric id into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
