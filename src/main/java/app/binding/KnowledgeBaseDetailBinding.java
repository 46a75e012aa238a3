/*
 * Gives typed access to the views of the activity_knowledge_base_detail layout. Its root is a
 * ConstraintLayout holding image views, a title row, a FrameLayout, a TabLayout and a ViewPager2.
 * inflate and inflateAttached inflate the layout and pass the root to bind, which finds each
 * required child and throws on the first one that is absent. rootView is private and has no getter
 * in this class, so callers reach the root through rootLayout, which refers to the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import cn.dorvebex.guideline.android.R;

import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

/**
 * view binding 类。
 */
public final class KnowledgeBaseDetailBinding {
    /**
     * Private and never read inside this class; the same object is exposed publicly as rootLayout.
     */
    private final ConstraintLayout rootView;

    public final FrameLayout catalogFrame;

    public final ImageView icCatalog;

    public final ImageView icCollect;

    public final ImageView icError;

    public final ImageView icShare;

    public final LinearLayout ll;

    public final RelativeLayout rlTitle;

    public final ConstraintLayout rootLayout;

    public final TabLayout tabLayout;

    public final ViewPager2 viewPager2;

    private KnowledgeBaseDetailBinding(ConstraintLayout rootView, FrameLayout catalogFrame,
            ImageView icCatalog, ImageView icCollect, ImageView icError, ImageView icShare,
            LinearLayout ll, RelativeLayout rlTitle, ConstraintLayout rootLayout,
            TabLayout tabLayout, ViewPager2 viewPager2) {
        this.rootView = rootView;
        this.catalogFrame = catalogFrame;
        this.icCatalog = icCatalog;
        this.icCollect = icCollect;
        this.icError = icError;
        this.icShare = icShare;
        this.ll = ll;
        this.rlTitle = rlTitle;
        this.rootLayout = rootLayout;
        this.tabLayout = tabLayout;
        this.viewPager2 = viewPager2;
    }

    /**
     * Inflates with no parent, so the root receives no layout params from a container and stays
     * detached.
     */
    public static KnowledgeBaseDetailBinding inflate(LayoutInflater inflater) {
        return inflateAttached(inflater, null, false);
    }

    /**
     * attach is always passed to the inflater as false; when attachToParent is true the root is
     * added with addView, which requires a non-null parent.
     */
    public static KnowledgeBaseDetailBinding inflateAttached(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.activity_knowledge_base_detail, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    public static KnowledgeBaseDetailBinding bind(View rootView) {
        int id;
        // Each lookup first writes its ID into id. A null result breaks out of the block with id
        // still naming that view. For example, a missing icShare makes bind skip ll, rlTitle,
        // tabLayout and viewPager2 and report icShare.
        missingId: {
            id = R.id.catalogFrame;
            FrameLayout catalogFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (catalogFrame == null) {
                break missingId;
            }

            id = R.id.icCatalog;
            ImageView icCatalog = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icCatalog == null) {
                break missingId;
            }

            id = R.id.icCollect;
            ImageView icCollect = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icCollect == null) {
                break missingId;
            }

            id = R.id.icError;
            ImageView icError = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icError == null) {
                break missingId;
            }

            id = R.id.icShare;
            ImageView icShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icShare == null) {
                break missingId;
            }

            id = R.id.ll;
            LinearLayout ll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (ll == null) {
                break missingId;
            }

            id = R.id.rlTitle;
            RelativeLayout rlTitle = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlTitle == null) {
                break missingId;
            }

            // A root of any other type throws ClassCastException at this point, before tabLayout
            // and viewPager2 are looked up.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            // bind only locates the tab strip and the pager; it does not connect them.
            id = R.id.tabLayout;
            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.viewPager2;
            ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (viewPager2 == null) {
                break missingId;
            }

            // Reached only after every lookup succeeded; the root object fills both the rootView
            // and the rootLayout parameters.
            return new KnowledgeBaseDetailBinding((ConstraintLayout) rootView, catalogFrame,
                    icCatalog, icCollect, icError, icShare, ll, rlTitle, rootLayout, tabLayout,
                    viewPager2);
        }
        // Converts the integer ID left by the failed step into its "package:id/name" form for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
