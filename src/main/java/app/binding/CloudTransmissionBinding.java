/*
 * Binds an already inflated hierarchy whose root is a LinearLayout, exposing its
 * iv_cloud_transmission and iv_main ImageViews as fields. Only bind is offered, with no inflate or
 * getRoot, so callers must inflate the layout themselves and keep their own reference to the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.dorvebex.guideline.android.R;
import androidx.viewbinding.ViewBindings;

public final class CloudTransmissionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCloudTransmission;

  @NonNull
  public final ImageView ivMain;

  private CloudTransmissionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCloudTransmission, @NonNull ImageView ivMain) {
    this.rootView = rootView;
    this.ivCloudTransmission = ivCloudTransmission;
    this.ivMain = ivMain;
  }

  @NonNull
  public static CloudTransmissionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // The checks run in a fixed order, so when both views are absent the error names
    // iv_cloud_transmission.
    missingId: {
      id = R.id.iv_cloud_transmission;
      ImageView ivCloudTransmission = ViewBindings.findChildViewById(rootView, id);
      if (ivCloudTransmission == null) {
        break missingId;
      }

      id = R.id.iv_main;
      ImageView ivMain = ViewBindings.findChildViewById(rootView, id);
      if (ivMain == null) {
        break missingId;
      }

      return new CloudTransmissionBinding((LinearLayout) rootView, ivCloudTransmission, ivMain);
    }
    // getResourceName turns the numeric ID of the failed lookup into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
