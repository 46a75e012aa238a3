/*
 * Binds a VIP info block, a LinearLayout holding an open-VIP row and name, open and time texts,
 * from an already inflated view. There is no inflate, so callers pass a tree they created or
 * found. bind resolves four children and builds the instance.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class VipInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llVipOpen;

  @NonNull
  public final TextView tvVipName;

  @NonNull
  public final TextView tvVipOpen;

  @NonNull
  public final TextView tvVipTime;

  @NonNull
  public final LinearLayout vipContainer;

  private VipInfoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llVipOpen,
      @NonNull TextView tvVipName, @NonNull TextView tvVipOpen, @NonNull TextView tvVipTime,
      @NonNull LinearLayout vipContainer) {
    this.rootView = rootView;
    this.llVipOpen = llVipOpen;
    this.tvVipName = tvVipName;
    this.tvVipOpen = tvVipOpen;
    this.tvVipTime = tvVipTime;
    this.vipContainer = vipContainer;
  }

  @NonNull
  public static VipInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a LinearLayout fails with a
      // ClassCastException even if every child exists, and no missing-id message is produced.
      LinearLayout vipContainer = (LinearLayout) rootView;

      id = R.id.ll_vip_open;
      LinearLayout llVipOpen = ViewBindings.findChildViewById(rootView, id);
      if (llVipOpen == null) {
        break missingId;
      }

      id = R.id.tv_vip_name;
      TextView tvVipName = ViewBindings.findChildViewById(rootView, id);
      if (tvVipName == null) {
        break missingId;
      }

      id = R.id.tv_vip_open;
      TextView tvVipOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvVipOpen == null) {
        break missingId;
      }

      id = R.id.tv_vip_time;
      TextView tvVipTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVipTime == null) {
        break missingId;
      }

      return new VipInfoBinding((LinearLayout) rootView, llVipOpen, tvVipName, tvVipOpen, tvVipTime,
          vipContainer);
    }
    // id is the first of ll_vip_open, tv_vip_name, tv_vip_open and tv_vip_time whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
