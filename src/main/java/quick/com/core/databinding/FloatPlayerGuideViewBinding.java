/*
 * Holds typed references to the float player's views so callers skip repeated lookups. Both
 * inflate overloads create the layout and pass its root to bind. bind looks up six children by id,
 * one after another, and builds the binding only when all six are found; otherwise it throws,
 * naming the first id it could not find. The root must itself be a ConstraintLayout, and it is
 * exposed both by getRoot() and as csRootNorlaLio.
 */
package quick.com.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.quick.core.ui.widget.CircularProgressView;

import quick.com.core.R;

/** Binding for R.layout.float_player_guide_view, the podcast float player. */
public final class FloatPlayerGuideViewBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout csRootNorlaLio;

    public final FrameLayout flAudio;

    public final ImageView ivPlayerClose;

    public final ImageView ivPlayerControl;

    public final CircularProgressView progressPlay;

    public final ProgressBar progressPrepared;

    public final ShapeableImageView sivPlayerCover;

    private FloatPlayerGuideViewBinding(ConstraintLayout rootView, FrameLayout flAudio, ImageView ivPlayerClose,
                                        ImageView ivPlayerControl, CircularProgressView progressPlay,
                                        ProgressBar progressPrepared, ShapeableImageView sivPlayerCover) {
        this.rootView = rootView;
        // csRootNorlaLio is not looked up by id: it is the root passed in, so the two fields hold
        // the same view.
        this.csRootNorlaLio = rootView;
        this.flAudio = flAudio;
        this.ivPlayerClose = ivPlayerClose;
        this.ivPlayerControl = ivPlayerControl;
        this.progressPlay = progressPlay;
        this.progressPrepared = progressPrepared;
        this.sivPlayerCover = sivPlayerCover;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FloatPlayerGuideViewBinding inflate(LayoutInflater inflater) {
        // With no parent the root is neither attached nor given layout params from a parent.
        return inflate(inflater, null, false);
    }

    public static FloatPlayerGuideViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false always returns the layout root, which bind needs; attaching
        // by hand afterwards gives the same result as attaching during inflate. attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.float_player_guide_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FloatPlayerGuideViewBinding bind(View rootView) {
        int id;
        // Each lookup writes its id first, so a break leaves id naming the view that was missing.
        // For example, if ivPlayerControl is absent, flAudio and ivPlayerClose are found, the
        // block breaks with id = R.id.ivPlayerControl, and the message names that id.
        missingId: {
            id = R.id.flAudio;
            FrameLayout flAudio = ViewBindings.findChildViewById(rootView, id);
            if (flAudio == null) {
                break missingId;
            }
            id = R.id.ivPlayerClose;
            ImageView ivPlayerClose = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayerClose == null) {
                break missingId;
            }
            id = R.id.ivPlayerControl;
            ImageView ivPlayerControl = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayerControl == null) {
                break missingId;
            }
            id = R.id.progressPlay;
            CircularProgressView progressPlay = ViewBindings.findChildViewById(rootView, id);
            if (progressPlay == null) {
                break missingId;
            }
            id = R.id.progressPrepared;
            ProgressBar progressPrepared = ViewBindings.findChildViewById(rootView, id);
            if (progressPrepared == null) {
                break missingId;
            }
            id = R.id.sivPlayerCover;
            ShapeableImageView sivPlayerCover = ViewBindings.findChildViewById(rootView, id);
            if (sivPlayerCover == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new FloatPlayerGuideViewBinding((ConstraintLayout) rootView, flAudio, ivPlayerClose, ivPlayerControl,
                    progressPlay, progressPrepared, sivPlayerCover);
        }
        // getResourceName gives the full "package:type/entry" name, so the message names the exact
        // id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
