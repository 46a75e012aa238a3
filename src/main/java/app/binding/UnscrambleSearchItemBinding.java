/*
 * Binds the item_unscramble_search layout, a LinearLayout root with four required TextViews: date,
 * profile, title and userName. inflate produces the tree and calls bind, which looks the children
 * up in that order. bind throws a NullPointerException naming the first absent id, and only a full
 * match reaches the private constructor.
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

public final class UnscrambleSearchItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView profile;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView userName;

  private UnscrambleSearchItemBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull TextView profile, @NonNull TextView title, @NonNull TextView userName) {
    this.rootView = rootView;
    this.date = date;
    this.profile = profile;
    this.title = title;
    this.userName = userName;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  /**
   * No single-argument inflate exists here, so callers pass a parent, or null with false.
   * Inflation does not attach; addView attaches afterwards when attachToParent is true, which then
   * requires a non-null parent.
   */
  @NonNull
  public static UnscrambleSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_unscramble_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnscrambleSearchItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the id of the first missing one goes into the exception.
    int id;
    // If title is missing, date and profile pass, id becomes R.id.title, and the break skips the
    // return to reach the error path.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.profile;
      TextView profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four lookups pass.
      return new UnscrambleSearchItemBinding((LinearLayout) rootView, date, profile, title,
          userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
