/*
 * Gives typed access to the required views of the activity_save_2_cloud layout, whose root must be
 * a RelativeLayout, including a FontSizeHeaderBinding built over an included title layout. Both
 * inflate overloads inflate the layout and pass its root to bind, which can also wrap a tree
 * inflated elsewhere. bind checks eleven child ids and the included layout in a fixed order and
 * throws on the first one it cannot find; rootLayout and getRoot both yield the root itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;
import androidx.viewbinding.ViewBindings;

public final class SaveToCloudBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSaveToCloud;

  /**
   * Built from the view with id includedLayoutTitle, not an id named titleBar; a search for the
   * field name in the layout will not find it.
   */
  @NonNull
  public final FontSizeHeaderBinding titleBar;

  @NonNull
  public final ImageView ivCloudTransmission;

  @NonNull
  public final ImageView ivSaveCloud;

  @NonNull
  public final ImageView ivUploadStatus;

  /**
   * The root itself, the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final RelativeLayout rlUploadStatus;

  @NonNull
  public final TextView tvSavePDFTip;

  @NonNull
  public final TextView tvSavePDFTitle;

  @NonNull
  public final TextView tvUploadResultLook;

  @NonNull
  public final TextView tvUploadStatus;

  @NonNull
  public final SeekBar uploadSeekBar;

  private SaveToCloudBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSaveToCloud,
      @NonNull FontSizeHeaderBinding titleBar, @NonNull ImageView ivCloudTransmission,
      @NonNull ImageView ivSaveCloud, @NonNull ImageView ivUploadStatus,
      @NonNull RelativeLayout rootLayout, @NonNull RelativeLayout rlTitle,
      @NonNull RelativeLayout rlUploadStatus, @NonNull TextView tvSavePDFTip,
      @NonNull TextView tvSavePDFTitle, @NonNull TextView tvUploadResultLook,
      @NonNull TextView tvUploadStatus, @NonNull SeekBar uploadSeekBar) {
    this.rootView = rootView;
    this.btnSaveToCloud = btnSaveToCloud;
    this.titleBar = titleBar;
    this.ivCloudTransmission = ivCloudTransmission;
    this.ivSaveCloud = ivSaveCloud;
    this.ivUploadStatus = ivUploadStatus;
    this.rootLayout = rootLayout;
    this.rlTitle = rlTitle;
    this.rlUploadStatus = rlUploadStatus;
    this.tvSavePDFTip = tvSavePDFTip;
    this.tvSavePDFTitle = tvSavePDFTitle;
    this.tvUploadResultLook = tvUploadResultLook;
    this.tvUploadStatus = tvUploadStatus;
    this.uploadSeekBar = uploadSeekBar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SaveToCloudBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SaveToCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate hands back the new root for bind; with true it would
    // return parent.
    View root = inflater.inflate(R.layout.activity_save_2_cloud, parent, false);
    // Needs a non-null parent when true; the view is attached before bind, so it remains attached
    // if bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaveToCloudBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name
    int id;
    missingId: {
      id = R.id.btnSaveToCloud;
      Button btnSaveToCloud = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveToCloud == null) {
        break missingId;
      }

      id = R.id.includedLayoutTitle;
      // Only presence is checked at this level; the found view becomes the root of the nested
      // FontSizeHeaderBinding.
      View includedLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (includedLayoutTitle == null) {
        break missingId;
      }
      // The nested bind runs at once, before ivCloudTransmission and the rest are looked up.
      FontSizeHeaderBinding binding_includedLayoutTitle = FontSizeHeaderBinding.bind(includedLayoutTitle);

      id = R.id.ivCloudTransmission;
      ImageView ivCloudTransmission = ViewBindings.findChildViewById(rootView, id);
      if (ivCloudTransmission == null) {
        break missingId;
      }

      id = R.id.ivSaveCloud;
      ImageView ivSaveCloud = ViewBindings.findChildViewById(rootView, id);
      if (ivSaveCloud == null) {
        break missingId;
      }

      id = R.id.ivUploadStatus;
      ImageView ivUploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadStatus == null) {
        break missingId;
      }

      // Taken by cast, not lookup, so id is left unchanged; a root of another type throws
      // ClassCastException here, before rlTitle is checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.rlUploadStatus;
      RelativeLayout rlUploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (rlUploadStatus == null) {
        break missingId;
      }

      id = R.id.tvSavePDFTip;
      TextView tvSavePDFTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSavePDFTip == null) {
        break missingId;
      }

      id = R.id.tvSavePDFTitle;
      TextView tvSavePDFTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSavePDFTitle == null) {
        break missingId;
      }

      id = R.id.tvUploadResultLook;
      TextView tvUploadResultLook = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadResultLook == null) {
        break missingId;
      }

      id = R.id.tvUploadStatus;
      TextView tvUploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadStatus == null) {
        break missingId;
      }

      id = R.id.uploadSeekBar;
      // The assignment checks for SeekBar, so any other view class under uploadSeekBar throws
      // ClassCastException instead of reaching the error path below.
      SeekBar uploadSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (uploadSeekBar == null) {
        break missingId;
      }

      return new SaveToCloudBinding((RelativeLayout) rootView, btnSaveToCloud,
          binding_includedLayoutTitle, ivCloudTransmission, ivSaveCloud, ivUploadStatus, rootLayout,
          rlTitle, rlUploadStatus, tvSavePDFTip, tvSavePDFTitle, tvUploadResultLook, tvUploadStatus,
          uploadSeekBar);
    }
    // Example: if tvSavePDFTip is missing, id holds R.id.tvSavePDFTip when the break runs, and
    // getResourceName turns it into the package:type/entry name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
