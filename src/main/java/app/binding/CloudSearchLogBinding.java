/*
 * Gives typed access to the history label, the history tag view and the clear-history text in the
 * fragment_cloud_search_log layout. inflate creates the tree and hands it to bind. bind looks up
 * the three children in order, stops at the first absent one and reports it by resource name in a
 * NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.view.TagLayoutView;

public final class CloudSearchLogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView history;

  @NonNull
  public final TagLayoutView tagHistory;

  @NonNull
  public final TextView textCleanHistory;

  private CloudSearchLogBinding(@NonNull LinearLayout rootView, @NonNull TextView history,
      @NonNull TagLayoutView tagHistory, @NonNull TextView textCleanHistory) {
    this.rootView = rootView;
    this.history = history;
    this.tagHistory = tagHistory;
    this.textCleanHistory = textCleanHistory;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudSearchLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can take layout params from it. Attaching is done
    // by addView when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_cloud_search_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudSearchLogBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set in "id".
    int id;
    // Each lookup sets id before it searches, so a break leaves the id of the view that was not
    // found. The root must be a LinearLayout, or the final cast throws ClassCastException.
    missingId: {
      id = R.id.history;
      TextView history = ViewBindings.findChildViewById(rootView, id);
      if (history == null) {
        break missingId;
      }

      id = R.id.tagHistory;
      TagLayoutView tagHistory = ViewBindings.findChildViewById(rootView, id);
      if (tagHistory == null) {
        break missingId;
      }

      id = R.id.textCleanHistory;
      TextView textCleanHistory = ViewBindings.findChildViewById(rootView, id);
      if (textCleanHistory == null) {
        break missingId;
      }

      return new CloudSearchLogBinding((LinearLayout) rootView, history, tagHistory,
          textCleanHistory);
    }
    // For example, if history and tagHistory are found but textCleanHistory is not, id equals
    // R.id.textCleanHistory here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
