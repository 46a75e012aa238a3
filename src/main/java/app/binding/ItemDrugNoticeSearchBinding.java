/*
 * Binds the item_drug_notice_search layout, a LinearLayout root holding an ImageView and a
 * TextView. The one inflate overload creates the tree and passes its root to bind. bind finds both
 * views by ID, throws naming the first that is absent and otherwise builds the instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class ItemDrugNoticeSearchBinding {
  private final LinearLayout rootView;

  public final ImageView arrow;

  public final TextView drugName;

  private ItemDrugNoticeSearchBinding(LinearLayout rootView, ImageView arrow,
      TextView drugName) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.drugName = drugName;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a parent with attachToParent false lets the inflater build layout params from that
   * parent without adding the view. Passing true adds the view here, and then parent must be
   * non-null.
   */
  public static ItemDrugNoticeSearchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_drug_notice_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks arrow before drugName, so if both are missing the message names arrow. Each lookup
   * searches only beneath rootView and casts to the field type, throwing a ClassCastException on a
   * view of the wrong class.
   */
  public static ItemDrugNoticeSearchBinding bind(View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.drugName;
      TextView drugName = ViewBindings.findChildViewById(rootView, id);
      if (drugName == null) {
        break missingId;
      }

      // The LinearLayout cast of the root comes only after both children are found.
      return new ItemDrugNoticeSearchBinding((LinearLayout) rootView, arrow, drugName);
    }
    // Converts the missing ID to its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
