/*
 * Wraps the activity_search_clinic layout, a ConstraintLayout root holding a search TextView, a
 * FrameLayout, a back ImageView, a title RelativeLayout and the project's ClearableEditText.
 * inflate builds the tree and bind looks up these five views by ID, in that order. bind throws on
 * the first one that is absent and otherwise builds the instance through the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.ClearableEditText;

public final class ActivitySearchClinicBinding {
  private final ConstraintLayout rootView;

  public final TextView btnSearch;

  public final FrameLayout container;

  public final ImageView icBack;

  public final RelativeLayout rlTitle;

  public final ClearableEditText searchView;

  /**
   * Reached only from bind, after all five lookups returned non-null.
   */
  private ActivitySearchClinicBinding(ConstraintLayout rootView,
      TextView btnSearch, FrameLayout container, ImageView icBack,
      RelativeLayout rlTitle, ClearableEditText searchView) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.container = container;
    this.icBack = icBack;
    this.rlTitle = rlTitle;
    this.searchView = searchView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivitySearchClinicBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach is false in the inflate call, so the returned view is the layout root, not the parent.
   * When attachToParent is true, parent must be non-null for addView.
   */
  public static ActivitySearchClinicBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_search_clinic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView is a ConstraintLayout with all five IDs below it. The first absent ID,
   * in lookup order, becomes a NullPointerException, and a view of the wrong class becomes a
   * ClassCastException at its assignment.
   */
  public static ActivitySearchClinicBinding bind(View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btnSearch;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.icBack;
      ImageView icBack = ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.searchView;
      // The lookup is cast to the project's ClearableEditText, so the XML must use that class for
      // the view with ID searchView.
      ClearableEditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The root cast comes last, after every child was found.
      return new ActivitySearchClinicBinding((ConstraintLayout) rootView, btnSearch, container,
          icBack, rlTitle, searchView);
    }
    // Gives the package:id/entry form of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
