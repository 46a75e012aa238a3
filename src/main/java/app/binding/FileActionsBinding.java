/*
 * Gives typed access to a panel of file actions. It holds icons for email, delete, other-open,
 * rename and share, plus layouts and text views for delete, move, other-open, rename and share.
 * Only bind is offered, so the caller supplies an already inflated tree, and bind looks up each id
 * in a fixed order, throwing a NullPointerException that names the first one missing. The root is
 * stored twice: privately as rootView and publicly as containerLayout. Because rootView has no
 * getter, callers reach the root through containerLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class FileActionsBinding {
    /**
     * Private, with no getter in this class; the same object is public as containerLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView emailIcon;

    @NonNull
    public final ImageView deleteIcon;

    @NonNull
    public final ImageView otherOpenIcon;

    @NonNull
    public final ImageView renameIcon;

    @NonNull
    public final ImageView shareIcon;

    /**
     * Not looked up by id: bind casts the root view itself into this field, so it and rootView
     * always refer to the same object.
     */
    @NonNull
    public final LinearLayout containerLayout;

    @NonNull
    public final LinearLayout deleteLayout;

    @NonNull
    public final LinearLayout moveLayout;

    @NonNull
    public final LinearLayout otherOpenLayout;

    @NonNull
    public final LinearLayout renameLayout;

    @NonNull
    public final LinearLayout shareLayout;

    @NonNull
    public final TextView deleteText;

    @NonNull
    public final TextView moveText;

    @NonNull
    public final TextView otherOpenText;

    @NonNull
    public final TextView renameText;

    @NonNull
    public final TextView shareText;

    /**
     * Only bind calls this constructor, once every lookup has succeeded, so none of these fields
     * is null.
     */
    private FileActionsBinding(@NonNull LinearLayout rootView, @NonNull ImageView emailIcon,
            @NonNull ImageView deleteIcon, @NonNull ImageView otherOpenIcon,
            @NonNull ImageView renameIcon, @NonNull ImageView shareIcon,
            @NonNull LinearLayout containerLayout, @NonNull LinearLayout deleteLayout,
            @NonNull LinearLayout moveLayout, @NonNull LinearLayout otherOpenLayout,
            @NonNull LinearLayout renameLayout, @NonNull LinearLayout shareLayout,
            @NonNull TextView deleteText, @NonNull TextView moveText, @NonNull TextView otherOpenText,
            @NonNull TextView renameText, @NonNull TextView shareText) {
        this.rootView = rootView;
        this.emailIcon = emailIcon;
        this.deleteIcon = deleteIcon;
        this.otherOpenIcon = otherOpenIcon;
        this.renameIcon = renameIcon;
        this.shareIcon = shareIcon;
        this.containerLayout = containerLayout;
        this.deleteLayout = deleteLayout;
        this.moveLayout = moveLayout;
        this.otherOpenLayout = otherOpenLayout;
        this.renameLayout = renameLayout;
        this.shareLayout = shareLayout;
        this.deleteText = deleteText;
        this.moveText = moveText;
        this.otherOpenText = otherOpenText;
        this.renameText = renameText;
        this.shareText = shareText;
    }

    @NonNull
    public static FileActionsBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a failed lookup can name it.
        int id;
        // A break jumps past the return to the throw, leaving id on the lookup that failed. Views
        // after it are never looked up, so only one missing id is reported per call.
        missingId: {
            id = R.id.img_email;
            ImageView emailIcon = ViewBindings.findChildViewById(rootView, id);
            if (emailIcon == null) {
                break missingId;
            }

            id = R.id.ivDelete;
            ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
            if (deleteIcon == null) {
                break missingId;
            }

            id = R.id.ivOtherOpen;
            ImageView otherOpenIcon = ViewBindings.findChildViewById(rootView, id);
            if (otherOpenIcon == null) {
                break missingId;
            }

            id = R.id.ivRename;
            ImageView renameIcon = ViewBindings.findChildViewById(rootView, id);
            if (renameIcon == null) {
                break missingId;
            }

            id = R.id.ivShare;
            ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
            if (shareIcon == null) {
                break missingId;
            }

            // This cast runs between lookups. A root that is not a LinearLayout therefore throws
            // ClassCastException here, but only after the five icon lookups have passed; a missing
            // icon is still reported first as a missing view.
            LinearLayout containerLayout = (LinearLayout) rootView;

            id = R.id.llDelete;
            LinearLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
            if (deleteLayout == null) {
                break missingId;
            }

            id = R.id.llMove;
            LinearLayout moveLayout = ViewBindings.findChildViewById(rootView, id);
            if (moveLayout == null) {
                break missingId;
            }

            id = R.id.llOtherOpen;
            LinearLayout otherOpenLayout = ViewBindings.findChildViewById(rootView, id);
            if (otherOpenLayout == null) {
                break missingId;
            }

            id = R.id.llRename;
            LinearLayout renameLayout = ViewBindings.findChildViewById(rootView, id);
            if (renameLayout == null) {
                break missingId;
            }

            id = R.id.llShare;
            LinearLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
            if (shareLayout == null) {
                break missingId;
            }

            id = R.id.tvDelete;
            TextView deleteText = ViewBindings.findChildViewById(rootView, id);
            if (deleteText == null) {
                break missingId;
            }

            id = R.id.tvMove;
            TextView moveText = ViewBindings.findChildViewById(rootView, id);
            if (moveText == null) {
                break missingId;
            }

            id = R.id.tvOtherOpen;
            TextView otherOpenText = ViewBindings.findChildViewById(rootView, id);
            if (otherOpenText == null) {
                break missingId;
            }

            id = R.id.tvRename;
            TextView renameText = ViewBindings.findChildViewById(rootView, id);
            if (renameText == null) {
                break missingId;
            }

            id = R.id.tvShare;
            TextView shareText = ViewBindings.findChildViewById(rootView, id);
            if (shareText == null) {
                break missingId;
            }

            // The root is cast again for rootView, so rootView and containerLayout hold the same
            // reference.
            return new FileActionsBinding((LinearLayout) rootView, emailIcon, deleteIcon,
                    otherOpenIcon, renameIcon, shareIcon, containerLayout, deleteLayout, moveLayout,
                    otherOpenLayout, renameLayout, shareLayout, deleteText, moveText, otherOpenText,
                    renameText, shareText);
        }
        // For example, if llMove is absent while llDelete is present, id equals R.id.llMove here,
        // and only that name appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
