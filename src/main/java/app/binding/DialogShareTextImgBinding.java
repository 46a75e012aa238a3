/*
 * Holds typed references to the views of one share dialog layout so callers avoid repeated id
 * lookups. inflate builds the view tree from the layout resource, can attach it to a parent, and
 * passes its root to bind. bind finds each required child by id, stops at the first one that is
 * absent, and hands all of them to the private constructor. The references stay fixed for the life
 * of the binding object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;
import androidx.viewbinding.ViewBindings;

/** View binding for the dialog_share_text_img layout. */
public final class DialogShareTextImgBinding {
  /**
   * The layout's root; container holds the same FrameLayout object, because bind reuses the cast
   * root for both.
   */
  private final FrameLayout rootView;

  public final GridView grid;
  public final LinearLayout llBottomDialog;
  public final FrameLayout container;
  public final ImageView photoView;
  public final TextView title;
  public final TextView tvStorage;

  private DialogShareTextImgBinding(
      FrameLayout rootView,
      GridView grid,
      LinearLayout llBottomDialog,
      FrameLayout container,
      ImageView photoView,
      TextView title,
      TextView tvStorage) {
    this.rootView = rootView;
    this.grid = grid;
    this.llBottomDialog = llBottomDialog;
    this.container = container;
    this.photoView = photoView;
    this.title = title;
    this.tvStorage = tvStorage;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Gives a detached view: with a null parent the root gets no layout params from a parent, and
   * the caller must add it somewhere itself.
   */
  public static DialogShareTextImgBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogShareTextImgBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than the parent,
    // which bind needs; parent must be non-null whenever attachToParent is true, or addView
    // throws.
    View root = inflater.inflate(R.layout.dialog_share_text_img, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static DialogShareTextImgBinding bind(View rootView) {
    // id is reused for each lookup so the exception names the view that failed; if grid is absent,
    // bind throws at once and later views are never checked.
    int id;
    id = R.id.grid;
    GridView grid = (GridView) ViewBindings.findChildViewById(rootView, id);
    if (grid == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.llBottomDialog;
    LinearLayout llBottomDialog = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (llBottomDialog == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // The root itself serves as container, so no lookup can fail here; the cast throws
    // ClassCastException if the view passed in is not a FrameLayout.
    FrameLayout container = (FrameLayout) rootView;
    id = R.id.photoView;
    ImageView photoView = (ImageView) ViewBindings.findChildViewById(rootView, id);
    if (photoView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.title;
    TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (title == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tvStorage;
    TextView tvStorage = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvStorage == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }

    return new DialogShareTextImgBinding(
        (FrameLayout) rootView, grid, llBottomDialog, container, photoView, title,
        tvStorage);
  }
}
