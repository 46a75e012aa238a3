/*
 * Binds the home_guide_item_layout row layout, a RelativeLayout root with a tag image, two inner
 * sections and several text views, to a holder of final references. inflate builds the row and
 * passes it to bind, which takes the root as containerLayout and then looks up each child by id in
 * a fixed order. If any child is missing, bind throws a NullPointerException that names the first
 * missing id.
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
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class HomeGuideItemLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView; bind fills both from casts of the same root.
   */
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final ImageView tagImage;

  @NonNull
  public final RelativeLayout lineLayout;

  @NonNull
  public final RelativeLayout qaLayout;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvImportantTag;

  @NonNull
  public final TextView tvLook;

  @NonNull
  public final TextView tvMonthAgo;

  @NonNull
  public final TextView tvQaTitle;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Seven of the arguments are TextViews and three are RelativeLayouts, all passed by position, so
   * the call in bind must keep this exact order; swapping two of the same type would compile and
   * silently bind the wrong views.
   */
  private HomeGuideItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerLayout, @NonNull ImageView tagImage,
      @NonNull RelativeLayout lineLayout, @NonNull RelativeLayout qaLayout,
      @NonNull TextView tvAuthor, @NonNull TextView tvImportantTag, @NonNull TextView tvLook,
      @NonNull TextView tvMonthAgo, @NonNull TextView tvQaTitle, @NonNull TextView tvTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.tagImage = tagImage;
    this.lineLayout = lineLayout;
    this.qaLayout = qaLayout;
    this.tvAuthor = tvAuthor;
    this.tvImportantTag = tvImportantTag;
    this.tvLook = tvLook;
    this.tvMonthAgo = tvMonthAgo;
    this.tvQaTitle = tvQaTitle;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static HomeGuideItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so the parent only supplies layout params, and attachToParent true needs
    // a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.home_guide_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeGuideItemLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // The root is cast before any lookup, because findChildViewById searches only below it; a
      // root that is not a RelativeLayout throws ClassCastException before any id is checked.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      // From here each lookup stores its id first, so a break leaves id naming the view that
      // failed; for example a missing tv_look after tvImportantTag was found reports tv_look.
      id = R.id.ivTagCnEn;
      ImageView tagImage = ViewBindings.findChildViewById(rootView, id);
      if (tagImage == null) {
        break missingId;
      }

      id = R.id.rl_item_guide_line;
      RelativeLayout lineLayout = ViewBindings.findChildViewById(rootView, id);
      if (lineLayout == null) {
        break missingId;
      }

      id = R.id.rl_item_guide_qa;
      RelativeLayout qaLayout = ViewBindings.findChildViewById(rootView, id);
      if (qaLayout == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tvImportantTag;
      TextView tvImportantTag = ViewBindings.findChildViewById(rootView, id);
      if (tvImportantTag == null) {
        break missingId;
      }

      id = R.id.tv_look;
      TextView tvLook = ViewBindings.findChildViewById(rootView, id);
      if (tvLook == null) {
        break missingId;
      }

      id = R.id.tv_month_ago;
      TextView tvMonthAgo = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthAgo == null) {
        break missingId;
      }

      id = R.id.tv_qa_title;
      TextView tvQaTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQaTitle == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all ten child lookups succeeded; the root is cast a second time for
      // rootView, giving the same object as containerLayout.
      return new HomeGuideItemLayoutBinding((RelativeLayout) rootView, containerLayout, tagImage,
          lineLayout, qaLayout, tvAuthor, tvImportantTag, tvLook, tvMonthAgo, tvQaTitle, tvTime,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
