/*
 * Binds the activity_memory_card layout, whose RelativeLayout root holds an AppBarLayout, a plain
 * divider View, a FrameLayout, three LinearLayouts, an included header, an ImageView and a nested
 * RelativeLayout. bind walks nine required child ids in a fixed order. It stops at the first
 * absent id and throws with that id's resource name; on success every field is non-null. The child
 * under included_layout_header is wrapped in a CloudTransmissionAltBinding in the same pass.
 * contentRoot is not looked up: it is the root view itself, so getRoot() and contentRoot return
 * the same object.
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

import cn.dorvebex.guideline.android.R;

import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class MemoryCardBinding {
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
   * Nested binding for the included header; its views are reached through this object rather than
   * directly on MemoryCardBinding.
   */
  @NonNull
  public final CloudTransmissionAltBinding includedLayoutHeader;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llMemoryCardFind;

  @NonNull
  public final LinearLayout llMemoryCardHome;

  @NonNull
  public final RelativeLayout rlMainHeader;

  /**
   * Same object as the private rootView, exposed publicly under a second name; see bind.
   */
  @NonNull
  public final RelativeLayout contentRoot;

  private MemoryCardBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull View divider, @NonNull FrameLayout flContainer,
      @NonNull LinearLayout horizonTabRadioGroup,
      @NonNull CloudTransmissionAltBinding includedLayoutHeader, @NonNull ImageView ivClose,
      @NonNull LinearLayout llMemoryCardFind, @NonNull LinearLayout llMemoryCardHome,
      @NonNull RelativeLayout rlMainHeader, @NonNull RelativeLayout contentRoot) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.divider = divider;
    this.flContainer = flContainer;
    this.horizonTabRadioGroup = horizonTabRadioGroup;
    this.includedLayoutHeader = includedLayoutHeader;
    this.ivClose = ivClose;
    this.llMemoryCardFind = llMemoryCardFind;
    this.llMemoryCardHome = llMemoryCardHome;
    this.rlMainHeader = rlMainHeader;
    this.contentRoot = contentRoot;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemoryCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemoryCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params; the view is attached by the explicit
    // addView below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_memory_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemoryCardBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message below.
    int id;
    missingId: {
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
      LinearLayout horizonTabRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (horizonTabRadioGroup == null) {
        break missingId;
      }

      id = R.id.included_layout_header;
      View includedLayoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (includedLayoutHeader == null) {
        break missingId;
      }
      // The nested bind runs immediately after the include is found, so an exception from it
      // surfaces before ivClose and the later ids are checked.
      CloudTransmissionAltBinding binding_includedLayoutHeader = CloudTransmissionAltBinding.bind(includedLayoutHeader);

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llMemoryCardFind;
      LinearLayout llMemoryCardFind = ViewBindings.findChildViewById(rootView, id);
      if (llMemoryCardFind == null) {
        break missingId;
      }

      id = R.id.llMemoryCardHome;
      LinearLayout llMemoryCardHome = ViewBindings.findChildViewById(rootView, id);
      if (llMemoryCardHome == null) {
        break missingId;
      }

      id = R.id.rl_main_header;
      RelativeLayout rlMainHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlMainHeader == null) {
        break missingId;
      }

      // There is no lookup and no null check here: the root is reused directly, so this step
      // cannot reach the missing-view path and can only fail with ClassCastException if the root
      // is not a RelativeLayout.
      RelativeLayout contentRoot = (RelativeLayout) rootView;

      return new MemoryCardBinding((RelativeLayout) rootView, appBarLayout, divider, flContainer,
          horizonTabRadioGroup, binding_includedLayoutHeader, ivClose, llMemoryCardFind,
          llMemoryCardHome, rlMainHeader, contentRoot);
    }
    // For example, if every view up to llMemoryCardFind is present but llMemoryCardHome is absent,
    // id equals R.id.llMemoryCardHome here and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
