/*
 * Binds the layout_search_all_guideline_item layout with a ConstraintLayout root: inflate builds
 * the layout and passes its root to bind, which looks up seven views in a fixed order and hands
 * them to the private constructor. The first id that is not found ends bind with a
 * NullPointerException naming it. There is no single-argument inflate, so callers always pass a
 * parent and an attach flag.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class GuidelineItemBinding {
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView guidelineTagText;

    @NonNull
    public final ImageView tagCnEnIcon;

    @NonNull
    public final TextView publisherText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RelativeLayout titleItemLayout;

    @NonNull
    public final TextView guideChunkText;

    @NonNull
    public final TextView importantTagText;

    /**
     * Five of the seven child parameters are TextViews passed by position, so their order here
     * must match the order in which bind passes them.
     */
    private GuidelineItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView guidelineTagText, @NonNull ImageView tagCnEnIcon,
            @NonNull TextView publisherText, @NonNull TextView titleText,
            @NonNull RelativeLayout titleItemLayout, @NonNull TextView guideChunkText,
            @NonNull TextView importantTagText) {
        this.rootView = rootView;
        this.guidelineTagText = guidelineTagText;
        this.tagCnEnIcon = tagCnEnIcon;
        this.publisherText = publisherText;
        this.titleText = titleText;
        this.titleItemLayout = titleItemLayout;
        this.guideChunkText = guideChunkText;
        this.importantTagText = importantTagText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GuidelineItemBinding bind(@NonNull View rootView) {
        // A missing child view breaks out of the block with its id left in 'id'.
        int id;
        missingId: {
            // Lookups run from guidelineTag to tvImportantTag; with both textTitle and
            // tvImportantTag missing, the exception names textTitle.
            id = R.id.guidelineTag;
            TextView guidelineTagText = ViewBindings.findChildViewById(rootView, id);
            if (guidelineTagText == null) {
                break missingId;
            }

            id = R.id.ivTagCnEn;
            ImageView tagCnEnIcon = ViewBindings.findChildViewById(rootView, id);
            if (tagCnEnIcon == null) {
                break missingId;
            }

            id = R.id.textPublisher;
            TextView publisherText = ViewBindings.findChildViewById(rootView, id);
            if (publisherText == null) {
                break missingId;
            }

            id = R.id.textTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The generic lookup is assigned to a RelativeLayout, so if the layout gives
            // title_item another view class the assignment fails with ClassCastException instead
            // of the missing-view exception.
            id = R.id.title_item;
            RelativeLayout titleItemLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleItemLayout == null) {
                break missingId;
            }

            id = R.id.tvGuideChunk;
            TextView guideChunkText = ViewBindings.findChildViewById(rootView, id);
            if (guideChunkText == null) {
                break missingId;
            }

            id = R.id.tvImportantTag;
            TextView importantTagText = ViewBindings.findChildViewById(rootView, id);
            if (importantTagText == null) {
                break missingId;
            }

            // All seven views were found; the root must be a ConstraintLayout or this cast throws
            // ClassCastException.
            return new GuidelineItemBinding((ConstraintLayout) rootView, guidelineTagText,
                    tagCnEnIcon, publisherText, titleText, titleItemLayout, guideChunkText,
                    importantTagText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static GuidelineItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the item's own root for bind; the parent, when
        // given, still supplies layout params, and attachToParent true requires it to be non-null.
        View root = inflater.inflate(R.layout.layout_search_all_guideline_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
