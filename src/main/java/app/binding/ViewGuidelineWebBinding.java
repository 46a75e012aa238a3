/*
 * Binds the view_guideline_web layout: a loading view, a progress bar, a bottom layout, a download
 * label, an included share header and an UnClickableWebView, all under a RelativeLayout root.
 * inflate builds the tree and passes its root to bind. bind checks each id in order, hands the
 * included header to ShareHeaderBinding.bind, and throws a NullPointerException naming the first
 * id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.UnClickableWebView;

/**
 * Guideline web view layout.
 */
public final class ViewGuidelineWebBinding {
    private final RelativeLayout rootView;

    public final LinearLayout loadingView;
    public final ProgressBar progress;
    public final LinearLayout bottomFetchLayout;
    /**
     * Nested binding for the included header; the header's own views are reached through it.
     */
    public final ShareHeaderBinding toolbar;
    public final TextView downloadText;
    public final UnClickableWebView contentWebView;

    private ViewGuidelineWebBinding(RelativeLayout rootView, LinearLayout loadingView,
            ProgressBar progress, LinearLayout bottomFetchLayout, ShareHeaderBinding toolbar,
            TextView downloadText, UnClickableWebView contentWebView) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.progress = progress;
        this.bottomFetchLayout = bottomFetchLayout;
        this.toolbar = toolbar;
        this.downloadText = downloadText;
        this.contentWebView = contentWebView;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ViewGuidelineWebBinding inflate(LayoutInflater inflater) {
        // Overload for a detached inflate with no parent, so the root gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    public static ViewGuidelineWebBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is this layout's root; otherwise
        // bind would search the parent's tree.
        View root = inflater.inflate(R.layout.view_guideline_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewGuidelineWebBinding bind(View rootView) {
        int id;

        id = R.id.llLoadingView;
        LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
        if (loadingView == null) {
            throw missingId(rootView, id);
        }

        id = R.id.progress;
        ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
        if (progress == null) {
            throw missingId(rootView, id);
        }

        id = R.id.rlBottomFetch;
        // The assigned type decides the check: the view with this id must be a LinearLayout, or
        // the implicit cast throws ClassCastException.
        LinearLayout bottomFetchLayout = ViewBindings.findChildViewById(rootView, id);
        if (bottomFetchLayout == null) {
            throw missingId(rootView, id);
        }

        id = R.id.toolbar;
        // Kept as a plain View so that only the include's presence is checked before delegating.
        View toolbarChild = ViewBindings.findChildViewById(rootView, id);
        if (toolbarChild == null) {
            throw missingId(rootView, id);
        }
        // ShareHeaderBinding.bind then handles the views inside the include, so a failure there
        // surfaces from this call rather than from the checks in this method.
        ShareHeaderBinding toolbar = ShareHeaderBinding.bind(toolbarChild);

        id = R.id.tvDownload;
        TextView downloadText = ViewBindings.findChildViewById(rootView, id);
        if (downloadText == null) {
            throw missingId(rootView, id);
        }

        id = R.id.wv_content;
        // This is the last lookup, so it is reported missing only when every earlier id was found.
        UnClickableWebView contentWebView = ViewBindings.findChildViewById(rootView, id);
        if (contentWebView == null) {
            throw missingId(rootView, id);
        }

        // The RelativeLayout cast is the final step. The binding is created only after every
        // lookup and the nested header bind succeed.
        return new ViewGuidelineWebBinding((RelativeLayout) rootView, loadingView, progress,
                bottomFetchLayout, toolbar, downloadText, contentWebView);
    }

    private static NullPointerException missingId(View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + missingId);
    }
}
