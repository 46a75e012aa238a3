/*
 * Binds an already inflated tab row with a LinearLayout root to typed fields. It holds three
 * RelativeLayout containers with layout_tab_* IDs and three TextViews with tv_* IDs. Only bind is
 * provided, so the caller inflates the layout itself and keeps the root reference.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.dorvebex.guideline.android.R;
import androidx.viewbinding.ViewBindings;

public final class GuidelineSortTabBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout layoutTabGuidelineSortType;

  @NonNull
  public final RelativeLayout layoutTabGuidelineType;

  @NonNull
  public final RelativeLayout layoutTabPubDate;

  @NonNull
  public final TextView tvGuidelineSortType;

  @NonNull
  public final TextView tvGuidelineType;

  @NonNull
  public final TextView tvPubDate;

  /**
   * Private so that only bind, after every lookup succeeded, can build an instance.
   */
  private GuidelineSortTabBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout layoutTabGuidelineSortType,
      @NonNull RelativeLayout layoutTabGuidelineType, @NonNull RelativeLayout layoutTabPubDate,
      @NonNull TextView tvGuidelineSortType, @NonNull TextView tvGuidelineType,
      @NonNull TextView tvPubDate) {
    this.rootView = rootView;
    this.layoutTabGuidelineSortType = layoutTabGuidelineSortType;
    this.layoutTabGuidelineType = layoutTabGuidelineType;
    this.layoutTabPubDate = layoutTabPubDate;
    this.tvGuidelineSortType = tvGuidelineSortType;
    this.tvGuidelineType = tvGuidelineType;
    this.tvPubDate = tvPubDate;
  }

  @NonNull
  public static GuidelineSortTabBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // The three containers are checked before the three TextViews, so when a container and a label
    // are both absent the error names the container.
    missingId: {
      id = R.id.layout_tab_guideline_sort_type;
      // The declared RelativeLayout type fixes the cast on the generic lookup. A view with this ID
      // but of another class throws ClassCastException here rather than yielding null.
      RelativeLayout layoutTabGuidelineSortType = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabGuidelineSortType == null) {
        break missingId;
      }

      id = R.id.layout_tab_guideline_type;
      RelativeLayout layoutTabGuidelineType = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabGuidelineType == null) {
        break missingId;
      }

      id = R.id.layout_tab_pub_date;
      RelativeLayout layoutTabPubDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabPubDate == null) {
        break missingId;
      }

      id = R.id.tv_guideline_sort_type;
      TextView tvGuidelineSortType = ViewBindings.findChildViewById(rootView, id);
      if (tvGuidelineSortType == null) {
        break missingId;
      }

      id = R.id.tv_guideline_type;
      TextView tvGuidelineType = ViewBindings.findChildViewById(rootView, id);
      if (tvGuidelineType == null) {
        break missingId;
      }

      id = R.id.tv_pub_date;
      TextView tvPubDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPubDate == null) {
        break missingId;
      }

      // The root must really be a LinearLayout; any other type throws ClassCastException at this
      // cast.
      return new GuidelineSortTabBinding((LinearLayout) rootView, layoutTabGuidelineSortType,
          layoutTabGuidelineType, layoutTabPubDate, tvGuidelineSortType, tvGuidelineType, tvPubDate);
    }
    // id holds the last ID tried, which is the missing one, and the message carries its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
