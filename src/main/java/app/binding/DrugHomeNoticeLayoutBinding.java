/*
 * Wraps the drug_home_notice_layout tree, whose one required child is a list. inflate creates the
 * tree and optionally adds it to parent, and bind checks that the list exists before building the
 * holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

import androidx.viewbinding.ViewBindings;

public final class DrugHomeNoticeLayoutBinding {
  private final LinearLayout rootView;

  public final AppRecyclerView recyclerView;

  private DrugHomeNoticeLayoutBinding(LinearLayout rootView,
      AppRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate overload here; pass a non-null parent whenever attachToParent is true, since
   * addView is called on it.
   */
  public static DrugHomeNoticeLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.drug_home_notice_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single lookup, a break can only mean recyclerView is absent, and the message names that
   * id; a root other than a LinearLayout fails at the cast instead.
   */
  public static DrugHomeNoticeLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerView;
      AppRecyclerView recyclerView = (AppRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new DrugHomeNoticeLayoutBinding((LinearLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
