/*
 * Binds one search ad item layout to its two required child views, an image and a title, under a
 * ConstraintLayout root. inflate builds the tree and passes its root to bind, which looks up both
 * views by id and throws if either is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dorvebex.guideline.android.R;
import androidx.viewbinding.ViewBindings;

/** View binding for the item_ad_search layout. */
public final class ItemAdSearchBinding {
  private final ConstraintLayout rootView;

  public final ImageView searchAdImg;
  public final TextView searchAdTitle;

  private ItemAdSearchBinding(
      ConstraintLayout rootView,
      ImageView searchAdImg,
      TextView searchAdTitle) {
    this.rootView = rootView;
    this.searchAdImg = searchAdImg;
    this.searchAdTitle = searchAdTitle;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * attachToRoot is false so bind receives the item's own root rather than parent; parent must be
   * non-null when attachToParent is true.
   */
  public static ItemAdSearchBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ad_search, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * searchAdImg is checked first, so if both views are missing only searchAdImg is named in the
   * exception.
   */
  public static ItemAdSearchBinding bind(View rootView) {
    int id;
    id = R.id.searchAdImg;
    ImageView searchAdImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
    if (searchAdImg == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.searchAdTitle;
    TextView searchAdTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (searchAdTitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }

    // The root cast comes after both lookups, so a non-ConstraintLayout root with both children
    // present still fails, here, with ClassCastException.
    return new ItemAdSearchBinding((ConstraintLayout) rootView, searchAdImg, searchAdTitle);
  }
}
