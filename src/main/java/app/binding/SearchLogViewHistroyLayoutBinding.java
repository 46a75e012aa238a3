/*
 * Holds typed references to the views of one search history layout: a list of past views, a "more"
 * control, and a separate empty-state group made of an image and a text inside a container.
 * inflate builds the tree from the layout resource and passes its root to bind. bind finds all six
 * children by id in a fixed order, throws on the first one absent, and passes them with the root
 * to the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;
import androidx.viewbinding.ViewBindings;

/** View binding for the search_log_view_histroy_layout layout. */
public final class SearchLogViewHistroyLayoutBinding {
  /**
   * The layout's root, typed LinearLayout; bind's final cast requires the view passed in to be
   * one.
   */
  private final LinearLayout rootView;

  public final TextView btnHistoryMore;
  public final ImageView imgEmpty;
  /**
   * Found by its own id like every other child, so it is a view beneath the root, separate from
   * rootView.
   */
  public final LinearLayout llSearchLogViewHistroy;
  /**
   * Typed as the project's AppRecyclerView, so the layout element with this id must be that class
   * or the cast in bind fails.
   */
  public final AppRecyclerView rvViewHistroy;
  public final TextView textEmpty;
  /**
   * Together with imgEmpty and textEmpty this forms the empty state; all three are required, so
   * bind fails if the layout drops any of them.
   */
  public final LinearLayout viewEmpty;

  private SearchLogViewHistroyLayoutBinding(
      LinearLayout rootView,
      TextView btnHistoryMore,
      ImageView imgEmpty,
      LinearLayout llSearchLogViewHistroy,
      AppRecyclerView rvViewHistroy,
      TextView textEmpty,
      LinearLayout viewEmpty) {
    this.rootView = rootView;
    this.btnHistoryMore = btnHistoryMore;
    this.imgEmpty = imgEmpty;
    this.llSearchLogViewHistroy = llSearchLogViewHistroy;
    this.rvViewHistroy = rvViewHistroy;
    this.textEmpty = textEmpty;
    this.viewEmpty = viewEmpty;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * attachToRoot is false so inflate returns the layout's own root for bind; parent must be
   * non-null whenever attachToParent is true, or addView throws.
   */
  public static SearchLogViewHistroyLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_log_view_histroy_layout, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * id is reused so the exception names the failing resource; btn_history_more is checked first,
   * and if it is absent none of the other five lookups run.
   */
  public static SearchLogViewHistroyLayoutBinding bind(View rootView) {
    int id;
    id = R.id.btn_history_more;
    TextView btnHistoryMore = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (btnHistoryMore == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.imgEmpty;
    ImageView imgEmpty = (ImageView) ViewBindings.findChildViewById(rootView, id);
    if (imgEmpty == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.ll_search_log_view_histroy;
    LinearLayout llSearchLogViewHistroy = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (llSearchLogViewHistroy == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.rv_view_histroy;
    AppRecyclerView rvViewHistroy = (AppRecyclerView) ViewBindings.findChildViewById(rootView, id);
    if (rvViewHistroy == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.textEmpty;
    TextView textEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (textEmpty == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.view_empty;
    LinearLayout viewEmpty = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (viewEmpty == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }

    // The root cast runs only after all six lookups succeed, so a root that is not a LinearLayout
    // fails here with ClassCastException.
    return new SearchLogViewHistroyLayoutBinding((LinearLayout) rootView, btnHistoryMore, imgEmpty,
        llSearchLogViewHistroy, rvViewHistroy, textEmpty, viewEmpty);
  }
}
