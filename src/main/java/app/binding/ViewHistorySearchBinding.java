/*
 * Gives typed access to the views of the activity_view_history_search layout, whose root is a
 * ConstraintLayout. Either inflate method builds the tree and calls bind. bind looks up five
 * required children by id, including the ClearableEditText search field and a FrameLayout
 * container, and passes them to the private constructor. It throws a NullPointerException naming
 * the first absent id, so every field is set in any returned instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.ClearableEditText;

public final class ViewHistorySearchBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView appHeaderLeft;

  @NonNull
  public final TextView cancel;

  /**
   * A FrameLayout found by id; bind only checks that it exists, not what it holds.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final ClearableEditText searchView;

  private ViewHistorySearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView appHeaderLeft, @NonNull TextView cancel, @NonNull FrameLayout container,
      @NonNull RelativeLayout rlTitle, @NonNull ClearableEditText searchView) {
    this.rootView = rootView;
    this.appHeaderLeft = appHeaderLeft;
    this.cancel = cancel;
    this.container = container;
    this.rlTitle = rlTitle;
    this.searchView = searchView;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ViewHistorySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the root detached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches: a non-null parent supplies layout params, and addView attaches
   * afterwards when attachToParent is true, which requires that parent to be non-null.
   */
  @NonNull
  public static ViewHistorySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_view_history_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHistorySearchBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the id of the first missing one goes into the exception.
    int id;
    // The checks run in field order. For example, if container is missing, app_header_left and
    // cancel pass and id holds R.id.container at the break.
    missingId: {
      id = R.id.app_header_left;
      ImageView appHeaderLeft = ViewBindings.findChildViewById(rootView, id);
      if (appHeaderLeft == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.searchView;
      ClearableEditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      return new ViewHistorySearchBinding((ConstraintLayout) rootView, appHeaderLeft, cancel,
          container, rlTitle, searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
