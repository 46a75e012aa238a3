/*
 * Holds typed references to the views of the activity_cloud_v2_choose_pdf layout, so callers reach
 * them without their own id lookups. The two inflate methods build the view tree and hand its root
 * to bind. bind finds every required child by id, wraps the two included layouts in their own
 * binding objects, and passes everything to the private constructor. A layout lacking any expected
 * id makes bind throw instead of returning a partly filled object, so every public field is
 * non-null once an instance exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

public final class CloudChoosePdfBinding {
  /**
   * The layout's outermost view; rootLayout below points to this same object, since bind passes
   * the one cast root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppRecyclerView appRecyclerView;

  @NonNull
  public final CheckBox cbSelect;

  /**
   * Binding for the included empty-state layout, built by EmptyStateBinding.bind from the included
   * view, so its children are reached through this object rather than as fields here.
   */
  @NonNull
  public final EmptyStateBinding includeLayoutEmptyCloud;

  @NonNull
  public final ShareHeaderBinding includedLayoutTitle;

  @NonNull
  public final LinearLayout llSelectAll;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout rlEmpty;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Reached only from bind, after every lookup has succeeded.
   */
  private CloudChoosePdfBinding(@NonNull RelativeLayout rootView,
      @NonNull AppRecyclerView appRecyclerView, @NonNull CheckBox cbSelect,
      @NonNull EmptyStateBinding includeLayoutEmptyCloud,
      @NonNull ShareHeaderBinding includedLayoutTitle, @NonNull LinearLayout llSelectAll,
      @NonNull RelativeLayout rootLayout, @NonNull RelativeLayout rlEmpty,
      @NonNull RelativeLayout rlTitle, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.appRecyclerView = appRecyclerView;
    this.cbSelect = cbSelect;
    this.includeLayoutEmptyCloud = includeLayoutEmptyCloud;
    this.includedLayoutTitle = includedLayoutTitle;
    this.llSelectAll = llSelectAll;
    this.rootLayout = rootLayout;
    this.rlEmpty = rlEmpty;
    this.rlTitle = rlTitle;
    this.tvConfirm = tvConfirm;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and the caller
   * must add it to a hierarchy itself.
   */
  @NonNull
  public static CloudChoosePdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so a non-null parent only supplies layout params for the root,
   * then adds the root by hand when asked. Passing attachToParent true needs a non-null parent,
   * because addView is called on it directly.
   */
  @NonNull
  public static CloudChoosePdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cloud_v2_choose_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root from any source, such as a view inflated elsewhere. The root must be a
   * RelativeLayout, or the casts fail with ClassCastException.
   */
  @NonNull
  public static CloudChoosePdfBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the id of the first missing one goes into the exception.
    int id;
    // Each failed lookup breaks out of this block with id still holding that lookup's id; only a
    // full pass reaches the return inside. For example, if cbSelect is absent, the appRecyclerView
    // check passes, id becomes R.id.cbSelect, and the code after the block reports that name.
    missingId: {
      id = R.id.appRecyclerView;
      AppRecyclerView appRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (appRecyclerView == null) {
        break missingId;
      }

      id = R.id.cbSelect;
      CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.includeLayoutEmptyCloud;
      View includeLayoutEmptyCloud = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutEmptyCloud == null) {
        break missingId;
      }
      // A missing child inside the included layout throws from EmptyStateBinding.bind, with an id
      // from that layout rather than one checked in this method.
      EmptyStateBinding binding_includeLayoutEmptyCloud = EmptyStateBinding.bind(includeLayoutEmptyCloud);

      id = R.id.includedLayoutTitle;
      View includedLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (includedLayoutTitle == null) {
        break missingId;
      }
      ShareHeaderBinding binding_includedLayoutTitle = ShareHeaderBinding.bind(includedLayoutTitle);

      id = R.id.llSelectAll;
      LinearLayout llSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (llSelectAll == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById looks only among the
      // root's descendants and would not return the root itself.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.rlEmpty;
      RelativeLayout rlEmpty = ViewBindings.findChildViewById(rootView, id);
      if (rlEmpty == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      return new CloudChoosePdfBinding((RelativeLayout) rootView, appRecyclerView, cbSelect,
          binding_includeLayoutEmptyCloud, binding_includedLayoutTitle, llSelectAll, rootLayout,
          rlEmpty, rlTitle, tvConfirm);
    }
    // getResourceName turns the numeric id into a readable name of the form package:type/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
