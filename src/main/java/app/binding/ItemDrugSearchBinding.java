/*
 * Holds the four views of one item_drug_search row: drug type, company row, name and trade mark
 * name. inflate creates the row under a parent and optionally attaches it. bind finds each child
 * by id, building the holder or throwing with the first missing id's name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dorvebex.guideline.android.R;

import androidx.viewbinding.ViewBindings;

public final class ItemDrugSearchBinding {
  private final ConstraintLayout rootView;

  public final TextView drugType;

  public final LinearLayout llCorporationName;

  public final TextView name;

  public final TextView tradeMarkName;

  private ItemDrugSearchBinding(ConstraintLayout rootView, TextView drugType,
      LinearLayout llCorporationName, TextView name,
      TextView tradeMarkName) {
    this.rootView = rootView;
    this.drugType = drugType;
    this.llCorporationName = llCorporationName;
    this.name = name;
    this.tradeMarkName = tradeMarkName;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent supplies layout parameters even when the row is not attached; a true attachToParent
   * requires a non-null parent.
   */
  public static ItemDrugSearchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_drug_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemDrugSearchBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.drugType;
      TextView drugType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (drugType == null) {
        break missingId;
      }

      // The resource id ll_corporation_name maps to the field llCorporationName, so a missing view
      // here is reported under the snake_case name.
      id = R.id.ll_corporation_name;
      LinearLayout llCorporationName = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llCorporationName == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tradeMarkName;
      TextView tradeMarkName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tradeMarkName == null) {
        break missingId;
      }

      // All four lookups succeeded here; the root must still be a ConstraintLayout or the cast
      // throws ClassCastException.
      return new ItemDrugSearchBinding((ConstraintLayout) rootView, drugType, llCorporationName,
          name, tradeMarkName);
    }
    // id holds the id whose lookup failed, for example R.id.name if drugType and the corporation
    // row were found but name was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
