/*
 * Binds three price TextViews found by ID under a LinearLayout root. There is no inflate or
 * getRoot here, so the caller must supply an already inflated view to bind. Each lookup throws as
 * soon as its view is absent, using a helper that builds the exception.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class DrugPackPriceBinding {
  private final LinearLayout rootView;
  public final TextView packYearPrice;
  public final TextView guidePackYearPrice;
  public final TextView medkbPackYearPrice;

  private DrugPackPriceBinding(LinearLayout rootView, TextView packYearPrice,
      TextView guidePackYearPrice, TextView medkbPackYearPrice) {
    this.rootView = rootView;
    this.packYearPrice = packYearPrice;
    this.guidePackYearPrice = guidePackYearPrice;
    this.medkbPackYearPrice = medkbPackYearPrice;
  }

  /**
   * Field-to-ID mapping: packYearPrice comes from tvPriceDrugPackYear, guidePackYearPrice from
   * tvPriceGuidePackYear and medkbPackYearPrice from tvPriceMedkbPackYear. The root is cast to
   * LinearLayout only after all three are found.
   */
  public static DrugPackPriceBinding bind(View rootView) {
    int id = R.id.tvPriceDrugPackYear;
    TextView packYearPrice = ViewBindings.findChildViewById(rootView, id);
    if (packYearPrice == null) {
      throw missing(rootView, id);
    }
    id = R.id.tvPriceGuidePackYear;
    TextView guidePackYearPrice = ViewBindings.findChildViewById(rootView, id);
    if (guidePackYearPrice == null) {
      throw missing(rootView, id);
    }
    id = R.id.tvPriceMedkbPackYear;
    TextView medkbPackYearPrice = ViewBindings.findChildViewById(rootView, id);
    if (medkbPackYearPrice == null) {
      throw missing(rootView, id);
    }
    return new DrugPackPriceBinding((LinearLayout) rootView, packYearPrice, guidePackYearPrice,
        medkbPackYearPrice);
  }

  /**
   * Returns rather than throws the exception, so each caller writes throw missing(...). That way
   * the compiler sees the branch end and the locals are definitely assigned after each check.
   */
  private static NullPointerException missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    return new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
