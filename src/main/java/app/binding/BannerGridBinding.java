/*
 * Holds typed references to a banner, a grid pager and an indicator found under a ConstraintLayout
 * root. bind is the only way to build one. It looks up each child by id in a fixed order and
 * passes the results to the private constructor, or throws for the first id it cannot find.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dorvebex.guideline.android.R;

import com.yhy.gvp.widget.GridViewPager;
import com.youth.banner.Banner;

import net.lucode.hackware.magicindicator.MagicIndicator;

import androidx.viewbinding.ViewBindings;

public final class BannerGridBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final GridViewPager gridViewPager;

  @NonNull
  public final MagicIndicator indicatorContainer;

  private BannerGridBinding(@NonNull ConstraintLayout rootView, @NonNull Banner banner,
      @NonNull GridViewPager gridViewPager, @NonNull MagicIndicator indicatorContainer) {
    this.rootView = rootView;
    this.banner = banner;
    this.gridViewPager = gridViewPager;
    this.indicatorContainer = indicatorContainer;
  }

  @NonNull
  public static BannerGridBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; the exception below names its id.
    int id;
    // Lookups run banner, grid pager, then indicator. If both the banner and the indicator are
    // absent, only the banner's id is reported, because the first break ends the search.
    missingId: {
      id = R.id.banner;
      Banner banner = (Banner) ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.grid_viewpager;
      GridViewPager gridViewPager = (GridViewPager) ViewBindings.findChildViewById(rootView, id);
      if (gridViewPager == null) {
        break missingId;
      }

      id = R.id.indicator_container;
      MagicIndicator indicatorContainer =
          (MagicIndicator) ViewBindings.findChildViewById(rootView, id);
      if (indicatorContainer == null) {
        break missingId;
      }

      // The root itself is cast rather than searched for. A root of another ViewGroup type passes
      // all three lookups and then fails here with ClassCastException.
      return new BannerGridBinding((ConstraintLayout) rootView, banner, gridViewPager,
          indicatorContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
