/*
 * Holds typed references to the views of R.layout.activity_cloud_pdf_v2, a layout with a
 * RelativeLayout root that includes a second layout with its own nested binding. inflate creates
 * the tree without attaching it, optionally adds it to the parent, and passes the root to bind.
 * bind resolves ten children by id in a fixed order, then casts the root. The first failing lookup
 * ends the labeled block and becomes a NullPointerException that names that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

import com.google.android.material.appbar.AppBarLayout;

public final class CloudPdfV2Binding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final LinearLayout horizonTabRadioGroup;

  /**
   * A nested binding for the included header layout. It is built from the included root's own
   * subtree rather than from this class's lookups.
   */
  @NonNull
  public final CloudTransmissionBinding header;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llCloudV2File;

  @NonNull
  public final LinearLayout llCloudV2Home;

  @NonNull
  public final LinearLayout llCloudV2Note;

  @NonNull
  public final RelativeLayout rlMainHeader;

  /**
   * The same object as rootView: it is the cast root, not a looked-up child.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  private CloudPdfV2Binding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull View divider, @NonNull FrameLayout flContainer,
      @NonNull LinearLayout horizonTabRadioGroup, @NonNull CloudTransmissionBinding header,
      @NonNull ImageView ivClose, @NonNull LinearLayout llCloudV2File,
      @NonNull LinearLayout llCloudV2Home, @NonNull LinearLayout llCloudV2Note,
      @NonNull RelativeLayout rlMainHeader, @NonNull RelativeLayout rootContainer) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.divider = divider;
    this.flContainer = flContainer;
    this.horizonTabRadioGroup = horizonTabRadioGroup;
    this.header = header;
    this.ivClose = ivClose;
    this.llCloudV2File = llCloudV2File;
    this.llCloudV2Home = llCloudV2Home;
    this.llCloudV2Note = llCloudV2Note;
    this.rlMainHeader = rlMainHeader;
    this.rootContainer = rootContainer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout root, which rootContainer also points to.
    return rootView;
  }

  @NonNull
  public static CloudPdfV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudPdfV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so attaching depends only on attachToParent. A true value with
    // a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_cloud_pdf_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudPdfV2Binding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      // Each id is assigned before its lookup, so a break leaves id pointing at the view that was
      // not found.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.flContainer;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.horizon_tab_radio_group;
      // The generic lookup casts implicitly to LinearLayout, so a different widget class under
      // this id throws ClassCastException instead of taking the missing-id path.
      LinearLayout horizonTabRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (horizonTabRadioGroup == null) {
        break missingId;
      }

      id = R.id.included_layout_header;
      // The included layout's root is found here only to check that it is present. It is then
      // passed whole to CloudTransmissionBinding.bind, and anything that call throws propagates
      // out of this method unchanged rather than through the missing-id path.
      View includedViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (includedViewHeader == null) {
        break missingId;
      }
      CloudTransmissionBinding header = CloudTransmissionBinding.bind(includedViewHeader);

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_cloud_v2_file;
      LinearLayout llCloudV2File = ViewBindings.findChildViewById(rootView, id);
      if (llCloudV2File == null) {
        break missingId;
      }

      id = R.id.ll_cloud_v2_home;
      LinearLayout llCloudV2Home = ViewBindings.findChildViewById(rootView, id);
      if (llCloudV2Home == null) {
        break missingId;
      }

      id = R.id.ll_cloud_v2_note;
      LinearLayout llCloudV2Note = ViewBindings.findChildViewById(rootView, id);
      if (llCloudV2Note == null) {
        break missingId;
      }

      id = R.id.rl_main_header;
      RelativeLayout rlMainHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlMainHeader == null) {
        break missingId;
      }

      // The root cast comes after all ten lookups, so a root that is not a RelativeLayout fails
      // here with ClassCastException.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      return new CloudPdfV2Binding((RelativeLayout) rootView, appBarLayout, divider, flContainer,
          horizonTabRadioGroup, header, ivClose, llCloudV2File, llCloudV2Home, llCloudV2Note,
          rlMainHeader, rootContainer);
    }
    // id holds the value it was last given, which is the failing lookup. For example, if
    // appBarLayout is present but divider is not, the message names divider's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
