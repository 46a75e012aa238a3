/*
 * Binds the fragment_memory_card_search_log layout. inflate builds it, and bind finds the three
 * required children, history, tagHistory and textCleanHistory, under a LinearLayout root. bind
 * throws a NullPointerException naming the first id it cannot find, so a returned object has every
 * field set.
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

public final class SearchLogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView history;

  @NonNull
  public final TagLayoutView tagHistory;

  @NonNull
  public final TextView textCleanHistory;

  private SearchLogBinding(@NonNull LinearLayout rootView, @NonNull TextView history,
      @NonNull TagLayoutView tagHistory, @NonNull TextView textCleanHistory) {
    this.rootView = rootView;
    this.history = history;
    this.tagHistory = tagHistory;
    this.textCleanHistory = textCleanHistory;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  /**
   * Returns the same root as getRootView; the two getters are interchangeable.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, so a non-null parent only contributes layout params, then attaches via
   * addView when asked. Passing attachToParent true needs a non-null parent.
   */
  @NonNull
  public static SearchLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_memory_card_search_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLogBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the id of the first missing one goes into the exception.
    int id;
    // A null lookup breaks here with id left at that lookup. If only tagHistory is missing, id is
    // R.id.tagHistory when the error path runs.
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

      return new SearchLogBinding((LinearLayout) rootView, history, tagHistory, textCleanHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
