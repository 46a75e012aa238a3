/*
 * Binds the activity_feedback_v2 layout: inflate builds it and passes the root to bind, which
 * looks up twenty-one ids under a LinearLayout root in a fixed order and hands the results to the
 * private constructor. Two of these ids are includes: bind wraps the header View in an
 * AppHeaderBinding and the progress View in a ProgressBinding, so callers get nested bindings
 * rather than the include Views. Lookup stops at the first id not found and throws a
 * NullPointerException naming it, and exceptions from the nested bind calls propagate unchanged.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.view.MyRadioGroup;

/**
 * Instances exist only through bind or inflate, since the constructor is private, and every field
 * is final and set once.
 */
public final class FeedbackV2Binding {
    private final LinearLayout rootView;

    @NonNull
    public final RadioButton radioButton1;

    @NonNull
    public final RadioButton radioButton2;

    @NonNull
    public final RadioButton radioButton3;

    @NonNull
    public final RadioButton radioButton4;

    @NonNull
    public final RadioButton radioButton5;

    @NonNull
    public final RadioButton radioButton6;

    /**
     * Looked up after all six RadioButton ids, so a missing button is reported before a missing
     * group.
     */
    @NonNull
    public final MyRadioGroup radioGroup;

    @NonNull
    public final EditText emailEdit;

    @NonNull
    public final EditText nameEdit;

    @NonNull
    public final EditText phoneEdit;

    @NonNull
    public final EditText contentEdit;

    /**
     * Holds the nested binding built from the View under R.id.header, not that View itself.
     */
    @NonNull
    public final AppHeaderBinding header;

    @NonNull
    public final ImageView deleteUpload1Icon;

    @NonNull
    public final ImageView deleteUpload2Icon;

    @NonNull
    public final ImageView deleteUpload3Icon;

    @NonNull
    public final ImageView upload1Icon;

    @NonNull
    public final ImageView upload2Icon;

    @NonNull
    public final ImageView upload3Icon;

    /**
     * Found by R.id.llContent beneath the root, so it is a descendant layout and not the one
     * getRoot() returns.
     */
    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Nested binding built by ProgressBinding.bind from the View under R.id.progress.
     */
    @NonNull
    public final ProgressBinding progress;

    @NonNull
    public final TextView commitText;

    /**
     * Only bind calls this; parameters are positional and many share a type, so swapping two
     * RadioButton, EditText or ImageView arguments still compiles but binds the wrong views.
     */
    private FeedbackV2Binding(@NonNull LinearLayout rootView,
            @NonNull RadioButton radioButton1, @NonNull RadioButton radioButton2,
            @NonNull RadioButton radioButton3, @NonNull RadioButton radioButton4,
            @NonNull RadioButton radioButton5, @NonNull RadioButton radioButton6,
            @NonNull MyRadioGroup radioGroup, @NonNull EditText emailEdit,
            @NonNull EditText nameEdit, @NonNull EditText phoneEdit, @NonNull EditText contentEdit,
            @NonNull AppHeaderBinding header, @NonNull ImageView deleteUpload1Icon,
            @NonNull ImageView deleteUpload2Icon, @NonNull ImageView deleteUpload3Icon,
            @NonNull ImageView upload1Icon, @NonNull ImageView upload2Icon,
            @NonNull ImageView upload3Icon, @NonNull LinearLayout contentLayout,
            @NonNull ProgressBinding progress, @NonNull TextView commitText) {
        this.rootView = rootView;
        this.radioButton1 = radioButton1;
        this.radioButton2 = radioButton2;
        this.radioButton3 = radioButton3;
        this.radioButton4 = radioButton4;
        this.radioButton5 = radioButton5;
        this.radioButton6 = radioButton6;
        this.radioGroup = radioGroup;
        this.emailEdit = emailEdit;
        this.nameEdit = nameEdit;
        this.phoneEdit = phoneEdit;
        this.contentEdit = contentEdit;
        this.header = header;
        this.deleteUpload1Icon = deleteUpload1Icon;
        this.deleteUpload2Icon = deleteUpload2Icon;
        this.deleteUpload3Icon = deleteUpload3Icon;
        this.upload1Icon = upload1Icon;
        this.upload2Icon = upload2Icon;
        this.upload3Icon = upload3Icon;
        this.contentLayout = contentLayout;
        this.progress = progress;
        this.commitText = commitText;
    }

    /**
     * Returns the LinearLayout that bind cast from its argument, which is the inflated layout's
     * root when the instance came from inflate.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedbackV2Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout's root gets no layout params from a parent and is
        // not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedbackV2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here so inflate returns the layout's root for bind; attaching,
        // when asked, happens through parent.addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_feedback_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeedbackV2Binding bind(@NonNull View rootView) {
        // A missing child view breaks out of the block with its id left in 'id'.
        int id;
        missingId: {
            // Ids are checked in this order and the first one missing wins: if RadioButton03 and
            // tv_commit were both absent, the exception names RadioButton03.
            id = R.id.RadioButton01;
            RadioButton radioButton1 = ViewBindings.findChildViewById(rootView, id);
            if (radioButton1 == null) {
                break missingId;
            }

            id = R.id.RadioButton02;
            RadioButton radioButton2 = ViewBindings.findChildViewById(rootView, id);
            if (radioButton2 == null) {
                break missingId;
            }

            id = R.id.RadioButton03;
            RadioButton radioButton3 = ViewBindings.findChildViewById(rootView, id);
            if (radioButton3 == null) {
                break missingId;
            }

            id = R.id.RadioButton04;
            RadioButton radioButton4 = ViewBindings.findChildViewById(rootView, id);
            if (radioButton4 == null) {
                break missingId;
            }

            id = R.id.RadioButton05;
            RadioButton radioButton5 = ViewBindings.findChildViewById(rootView, id);
            if (radioButton5 == null) {
                break missingId;
            }

            id = R.id.RadioButton06;
            RadioButton radioButton6 = ViewBindings.findChildViewById(rootView, id);
            if (radioButton6 == null) {
                break missingId;
            }

            id = R.id.RadioGroup01;
            MyRadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.et_contact_info_email;
            EditText emailEdit = ViewBindings.findChildViewById(rootView, id);
            if (emailEdit == null) {
                break missingId;
            }

            id = R.id.et_contact_info_name;
            EditText nameEdit = ViewBindings.findChildViewById(rootView, id);
            if (nameEdit == null) {
                break missingId;
            }

            id = R.id.et_contact_info_phone;
            EditText phoneEdit = ViewBindings.findChildViewById(rootView, id);
            if (phoneEdit == null) {
                break missingId;
            }

            id = R.id.et_content;
            EditText contentEdit = ViewBindings.findChildViewById(rootView, id);
            if (contentEdit == null) {
                break missingId;
            }

            id = R.id.header;
            // Only a plain View is needed to find the include. AppHeaderBinding.bind then checks the
            // children inside it.
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            // This runs before the remaining ids are checked. Anything AppHeaderBinding.bind throws
            // passes through unchanged, ahead of any report about the upload icons, llContent,
            // progress or tv_commit.
            AppHeaderBinding binding_header = AppHeaderBinding.bind(header);

            // The delete icons are checked first, iv_del_upload1 to 3, then iv_upload1 to 3, the
            // same order the constructor takes them in.
            id = R.id.iv_del_upload1;
            ImageView deleteUpload1Icon = ViewBindings.findChildViewById(rootView, id);
            if (deleteUpload1Icon == null) {
                break missingId;
            }

            id = R.id.iv_del_upload2;
            ImageView deleteUpload2Icon = ViewBindings.findChildViewById(rootView, id);
            if (deleteUpload2Icon == null) {
                break missingId;
            }

            id = R.id.iv_del_upload3;
            ImageView deleteUpload3Icon = ViewBindings.findChildViewById(rootView, id);
            if (deleteUpload3Icon == null) {
                break missingId;
            }

            id = R.id.iv_upload1;
            ImageView upload1Icon = ViewBindings.findChildViewById(rootView, id);
            if (upload1Icon == null) {
                break missingId;
            }

            id = R.id.iv_upload2;
            ImageView upload2Icon = ViewBindings.findChildViewById(rootView, id);
            if (upload2Icon == null) {
                break missingId;
            }

            id = R.id.iv_upload3;
            ImageView upload3Icon = ViewBindings.findChildViewById(rootView, id);
            if (upload3Icon == null) {
                break missingId;
            }

            id = R.id.llContent;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.progress;
            // Like header, progress is found as a plain View and turned into a nested binding;
            // ProgressBinding.bind runs before tv_commit is checked, so a failure inside it
            // surfaces first.
            View progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }
            ProgressBinding binding_progress = ProgressBinding.bind(progress);

            id = R.id.tv_commit;
            TextView commitText = ViewBindings.findChildViewById(rootView, id);
            if (commitText == null) {
                break missingId;
            }

            // Every lookup has succeeded by this point; the cast throws ClassCastException if the
            // layout's root is not a LinearLayout.
            return new FeedbackV2Binding((LinearLayout) rootView, radioButton1, radioButton2,
                    radioButton3, radioButton4, radioButton5, radioButton6, radioGroup, emailEdit,
                    nameEdit, phoneEdit, contentEdit, binding_header, deleteUpload1Icon,
                    deleteUpload2Icon, deleteUpload3Icon, upload1Icon, upload2Icon, upload3Icon,
                    contentLayout, binding_progress, commitText);
        }
        // getResourceName gives the full package:type/entry form, so a missing tv_commit shows as
        // 'Missing required view with ID: <package>:id/tv_commit'.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
