/*
 * Binds the activity_memory_card_study layout, a ConstraintLayout root with a title
 * ConstraintLayout, a back icon, a header title, a NoScrollViewPager, two TextView buttons, a
 * bottom LinearLayout and a loading FrameLayout with a ProgressBar. The one-argument inflate
 * delegates with no parent, and the other inflates, attaches on request and calls bind. bind
 * resolves nine IDs in a fixed order and builds the instance only once all are found. Otherwise it
 * throws NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dorvebex.android.view.NoScrollViewPager;
import cn.dorvebex.guideline.android.R;

import androidx.viewbinding.ViewBindings;

public final class MemoryCardStudyBinding {

    @NonNull
    private final ConstraintLayout root;

    /**
     * Filled from R.id.btnConsolidate and typed as TextView, so callers get only TextView methods
     * on it.
     */
    @NonNull
    public final TextView consolidateButton;

    @NonNull
    public final TextView masteredButton;

    /**
     * A ConstraintLayout found below the root by R.id.clTitle, distinct from the one getRoot()
     * returns.
     */
    @NonNull
    public final ConstraintLayout titleLayout;

    @NonNull
    public final ImageView backIcon;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final FrameLayout loadingLayout;

    /**
     * Filled from R.id.loading_progress. The local in bind is named loadingProgress but ends up in
     * this field.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView headerTitle;

    /**
     * Filled from R.id.viewPager; the view must be a NoScrollViewPager in the layout for the cast
     * to succeed.
     */
    @NonNull
    public final NoScrollViewPager pager;

    /**
     * The ten parameters are positional and several share a type (three TextViews, two
     * ConstraintLayouts). Swapping arguments still compiles but wires the wrong views to the
     * fields.
     */
    private MemoryCardStudyBinding(
            @NonNull ConstraintLayout root,
            @NonNull TextView consolidateButton,
            @NonNull TextView masteredButton,
            @NonNull ConstraintLayout titleLayout,
            @NonNull ImageView backIcon,
            @NonNull LinearLayout bottomLayout,
            @NonNull FrameLayout loadingLayout,
            @NonNull ProgressBar progressBar,
            @NonNull TextView headerTitle,
            @NonNull NoScrollViewPager pager) {
        this.root = root;
        this.consolidateButton = consolidateButton;
        this.masteredButton = masteredButton;
        this.titleLayout = titleLayout;
        this.backIcon = backIcon;
        this.bottomLayout = bottomLayout;
        this.loadingLayout = loadingLayout;
        this.progressBar = progressBar;
        this.headerTitle = headerTitle;
        this.pager = pager;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static MemoryCardStudyBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and false return the root detached, with no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MemoryCardStudyBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches; only the addView below does, and it needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_memory_card_study, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MemoryCardStudyBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first view that is missing.
        int id;
        // Each lookup sets id first. For example, if layoutLoading is missing, the first five
        // lookups succeed, id becomes R.id.layoutLoading, the message names it, and the later IDs
        // are never checked.
        missingId: {
            id = R.id.btnConsolidate;
            TextView consolidateButton = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (consolidateButton == null) {
                break missingId;
            }

            id = R.id.btnMastered;
            TextView masteredButton = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (masteredButton == null) {
                break missingId;
            }

            id = R.id.clTitle;
            ConstraintLayout titleLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView backIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.layoutBottom;
            LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.layoutLoading;
            FrameLayout loadingLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.loading_progress;
            ProgressBar loadingProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (loadingProgress == null) {
                break missingId;
            }

            id = R.id.tvHeaderTitle;
            TextView headerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (headerTitle == null) {
                break missingId;
            }

            id = R.id.viewPager;
            NoScrollViewPager viewPager = (NoScrollViewPager) ViewBindings.findChildViewById(rootView, id);
            if (viewPager != null) {
                // Reached only with all nine views found; the root must be a ConstraintLayout or
                // the cast throws ClassCastException.
                return new MemoryCardStudyBinding((ConstraintLayout) rootView, consolidateButton, masteredButton, titleLayout, backIcon, bottomLayout, loadingLayout, loadingProgress, headerTitle, viewPager);
            }
            break missingId;
        }
        // id is never unset here, because each path that reaches this line first assigns it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
