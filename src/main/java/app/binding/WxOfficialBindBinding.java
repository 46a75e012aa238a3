/*
 * Binds the activity_wx_official_bind layout with a RelativeLayout root: inflate builds it and
 * passes the root to bind, which looks up seven ids in a fixed order, wraps the included header in
 * a StepGuideBinding and passes everything to the private constructor. The first id that is not
 * found ends bind with a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class WxOfficialBindBinding {
    private final RelativeLayout rootView;

    /**
     * If the layout puts a view that is not a TextView under btn_bind, the assignment in bind
     * throws ClassCastException.
     */
    @NonNull
    public final TextView bindButton;

    @NonNull
    public final TextView nextButton;

    /**
     * Holds the nested binding built from the View under R.id.included_layout_header_wx_bind, not
     * that View itself.
     */
    @NonNull
    public final StepGuideBinding wxHeader;

    @NonNull
    public final LinearLayout nextLayout;

    @NonNull
    public final RelativeLayout stepLayout;

    @NonNull
    public final RelativeLayout titleLayout;

    @NonNull
    public final TextView bindWxTagText;

    /**
     * bindButton and nextButton share a type and are adjacent, as are stepLayout and titleLayout;
     * swapping either pair compiles but binds the wrong views.
     */
    private WxOfficialBindBinding(@NonNull RelativeLayout rootView, @NonNull TextView bindButton,
            @NonNull TextView nextButton, @NonNull StepGuideBinding wxHeader,
            @NonNull LinearLayout nextLayout, @NonNull RelativeLayout stepLayout,
            @NonNull RelativeLayout titleLayout, @NonNull TextView bindWxTagText) {
        this.rootView = rootView;
        this.bindButton = bindButton;
        this.nextButton = nextButton;
        this.wxHeader = wxHeader;
        this.nextLayout = nextLayout;
        this.stepLayout = stepLayout;
        this.titleLayout = titleLayout;
        this.bindWxTagText = bindWxTagText;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WxOfficialBindBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WxOfficialBindBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is passed as false so inflate returns the layout's root for bind; attaching
        // happens through addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_wx_official_bind, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WxOfficialBindBinding bind(@NonNull View rootView) {
        // A missing child view breaks out of the block with its id left in 'id'.
        int id;
        missingId: {
            id = R.id.btn_bind;
            TextView bindButton = ViewBindings.findChildViewById(rootView, id);
            if (bindButton == null) {
                break missingId;
            }

            id = R.id.btn_next;
            TextView nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.included_layout_header_wx_bind;
            // Found as a plain View because StepGuideBinding.bind does the typed lookups inside
            // the include.
            View wxHeader = ViewBindings.findChildViewById(rootView, id);
            if (wxHeader == null) {
                break missingId;
            }
            // Anything StepGuideBinding.bind throws passes through before next, rel_step, title_lay
            // and tv_bind_wx_tag are checked.
            StepGuideBinding binding_wxHeader = StepGuideBinding.bind(wxHeader);

            // The id is next while the field is nextLayout, separate from btn_next above.
            id = R.id.next;
            LinearLayout nextLayout = ViewBindings.findChildViewById(rootView, id);
            if (nextLayout == null) {
                break missingId;
            }

            id = R.id.rel_step;
            RelativeLayout stepLayout = ViewBindings.findChildViewById(rootView, id);
            if (stepLayout == null) {
                break missingId;
            }

            id = R.id.title_lay;
            RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.tv_bind_wx_tag;
            TextView bindWxTagText = ViewBindings.findChildViewById(rootView, id);
            if (bindWxTagText == null) {
                break missingId;
            }

            // All lookups passed; a root that is not a RelativeLayout throws ClassCastException
            // here.
            return new WxOfficialBindBinding((RelativeLayout) rootView, bindButton, nextButton,
                    binding_wxHeader, nextLayout, stepLayout, titleLayout, bindWxTagText);
        }
        // With next missing, this message reads 'Missing required view with ID:
        // <package>:id/next'.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
