/*
 * Binds the six child views of the float_player_med_view layout, whose root is a LinearLayout, to
 * typed final fields. Both inflate overloads inflate the layout detached, add it to the parent
 * only when asked, and then delegate to bind. bind looks each child up by id in a fixed order and
 * constructs the binding only when all six are present. Otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package app.norlalio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.material.imageview.ShapeableImageView;
import androidx.viewbinding.ViewBindings;

import com.quick.core.ui.widget.CircularProgressView;

import quick.com.core.R;

public final class NorlaLioMedBinding {
    /**
     * Returned by getRoot; holds the same LinearLayout as the public root field.
     */
    private final LinearLayout rootView;

    public final LinearLayout root;

    public final FrameLayout flAudio;

    public final ImageView ivPlayerClose;

    public final ImageView ivPlayerControl;

    public final CircularProgressView progressPlay;

    public final ProgressBar progressPrepared;

    public final ShapeableImageView sivPlayerCover;

    /**
     * Reachable only from bind, so every field is non-null once an instance exists.
     */
    private NorlaLioMedBinding(LinearLayout rootView, LinearLayout root, FrameLayout flAudio, ImageView ivPlayerClose, ImageView ivPlayerControl, CircularProgressView progressPlay, ProgressBar progressPrepared, ShapeableImageView sivPlayerCover) {
        this.rootView = rootView;
        this.root = root;
        this.flAudio = flAudio;
        this.ivPlayerClose = ivPlayerClose;
        this.ivPlayerControl = ivPlayerControl;
        this.progressPlay = progressPlay;
        this.progressPrepared = progressPrepared;
        this.sivPlayerCover = sivPlayerCover;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static NorlaLioMedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; otherwise addView throws a
     * NullPointerException.
     */
    public static NorlaLioMedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching by hand instead of through the inflater keeps the return value the inflated
        // root rather than the parent.
        View root = inflater.inflate(R.layout.float_player_med_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NorlaLioMedBinding bind(View rootView) {
        // A root that is not a LinearLayout fails here with a ClassCastException.
        LinearLayout root = (LinearLayout) rootView;
        // Holds the id of the view being looked up, reported if it is missing
        int id;
        // A null lookup breaks to the throw after this block, with id naming that view, and skips
        // all later lookups. For example, with ivPlayerControl and sivPlayerCover both absent,
        // only ivPlayerControl is reported.
        missingId: {
            id = R.id.flAudio;
            FrameLayout flAudio = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (flAudio == null) {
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

            // The root fills both rootView and root.
            return new NorlaLioMedBinding(root, root, flAudio, ivPlayerClose,
                    ivPlayerControl, progressPlay, progressPrepared, sivPlayerCover);
        }
        // Reached only through a break; the message uses the resource name looked up from the id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
