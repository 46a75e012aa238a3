/*
 * Binds the activity_search_cloud_pdf layout. bind looks up a keyword field, a list and two text
 * views by id in order, returning a holder with them or throwing with the name of the first id not
 * found. inflate creates the tree and feeds its root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

import androidx.viewbinding.ViewBindings;

public final class ActivitySearchCloudPdfBinding {
  private final LinearLayout rootView;

  public final EditText etKeyword;

  public final AppRecyclerView recyclerView;

  /**
   * Same object as the private rootView, and the only public reference to the root that this
   * binding exposes.
   */
  public final LinearLayout rootLayout;

  public final TextView textSearch;

  public final TextView textVip;

  private ActivitySearchCloudPdfBinding(LinearLayout rootView,
      EditText etKeyword, AppRecyclerView recyclerView,
      LinearLayout rootLayout, TextView textSearch, TextView textVip) {
    this.rootView = rootView;
    this.etKeyword = etKeyword;
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
    this.textSearch = textSearch;
    this.textVip = textVip;
  }

  public static ActivitySearchCloudPdfBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then adds the root to parent only when asked; parent must be
   * non-null in that case.
   */
  public static ActivitySearchCloudPdfBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_search_cloud_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySearchCloudPdfBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.etKeyword;
      EditText etKeyword = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etKeyword == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      AppRecyclerView recyclerView = (AppRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // No lookup is made for rootLayout: the root itself is reused and cast to LinearLayout, so a
      // wrong root type throws ClassCastException rather than reaching the missing-view path.
      LinearLayout rootLayout1 = (LinearLayout) rootView;

      id = R.id.textSearch;
      TextView textSearch = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSearch == null) {
        break missingId;
      }

      id = R.id.textVip;
      TextView textVip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textVip == null) {
        break missingId;
      }

      return new ActivitySearchCloudPdfBinding((LinearLayout) rootView, etKeyword, recyclerView,
          rootLayout1, textSearch, textVip);
    }
    // id still holds the last id looked up, which after a break is the missing one; for example, a
    // layout lacking textVip gives a message naming textVip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
