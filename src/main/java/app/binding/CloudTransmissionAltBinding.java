/*
 * Binds an already inflated hierarchy that has a LinearLayout root to typed fields for its two
 * ImageView children. The static bind method is the only way in. It finds each child by ID, casts
 * the root and calls the private constructor, so an instance exists only when both views were
 * found.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.dorvebex.guideline.android.R;
import androidx.viewbinding.ViewBindings;

public final class CloudTransmissionAltBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCloudTransmission;

  @NonNull
  public final ImageView ivMain;

  private CloudTransmissionAltBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCloudTransmission, @NonNull ImageView ivMain) {
    this.rootView = rootView;
    this.ivCloudTransmission = ivCloudTransmission;
    this.ivMain = ivMain;
  }

  @NonNull
  public static CloudTransmissionAltBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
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

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new CloudTransmissionAltBinding((LinearLayout) rootView, ivCloudTransmission, ivMain);
    }
    // id still holds the ID whose lookup failed, because each step sets it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
