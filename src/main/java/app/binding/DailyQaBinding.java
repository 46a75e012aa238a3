/*
 * Binds the daily Q&A screen, whose FrameLayout root holds a back image, a top background image, a
 * RecyclerView, a date badge TextView and a status-bar spacer. Both inflate overloads pass the
 * inflated root to bind. bind searches for each child by id in a fixed order and throws naming the
 * first id it cannot find, so a returned binding always has every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.guideline.android.R;

import androidx.viewbinding.ViewBindings;

public final class DailyQaBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final RecyclerView dailyQaRecyclerView;

  @NonNull
  public final TextView dateBadgeText;

  @NonNull
  public final View statusBarSpacerView;

  @NonNull
  public final ImageView topBackgroundImage;

  /**
   * topBackgroundImage comes second here, unlike in the field order; the call in bind matches this
   * order, and because both images share a type, swapping them would still compile.
   */
  private DailyQaBinding(@NonNull FrameLayout rootView, @NonNull ImageView backImage,
      @NonNull ImageView topBackgroundImage, @NonNull RecyclerView dailyQaRecyclerView,
      @NonNull TextView dateBadgeText, @NonNull View statusBarSpacerView) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.topBackgroundImage = topBackgroundImage;
    this.dailyQaRecyclerView = dailyQaRecyclerView;
    this.dateBadgeText = dateBadgeText;
    this.statusBarSpacerView = statusBarSpacerView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DailyQaBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root is created without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DailyQaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated detached so bind always receives the layout's own root; it is added
    // afterwards when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_daily_qa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DailyQaBinding bind(@NonNull View rootView) {
    // Any missing view leaves this block and is reported below.
    int id;
    missingId: {
      // The ids use underscore style, unlike several other layouts here; the lookup order iv_back,
      // iv_bg_top, rv_daily_qa, tv_date_badge, v_status_bar_spacer decides which id a failure
      // reports.
      id = R.id.iv_back;
      ImageView backImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.iv_bg_top;
      ImageView topBackgroundImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (topBackgroundImage == null) {
        break missingId;
      }

      id = R.id.rv_daily_qa;
      RecyclerView dailyQaRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (dailyQaRecyclerView == null) {
        break missingId;
      }

      id = R.id.tv_date_badge;
      TextView dateBadgeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateBadgeText == null) {
        break missingId;
      }

      id = R.id.v_status_bar_spacer;
      // Kept as plain View with no cast, so any widget class carrying this id satisfies the
      // lookup.
      View statusBarSpacerView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpacerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout; otherwise this cast throws ClassCastException after every
      // child has been found.
      return new DailyQaBinding((FrameLayout) rootView, backImage, topBackgroundImage,
          dailyQaRecyclerView, dateBadgeText, statusBarSpacerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the full resource name of the first absent id, for example one ending
    // in id/tv_date_badge when the badge alone is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
