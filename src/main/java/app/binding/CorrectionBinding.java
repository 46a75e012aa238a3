/*
 * Holds typed references to the error-report form in layout_correction: the content container, the
 * two edit fields, the upload hint and the contact text. inflate builds the tree, optionally adds
 * it to a parent, then bind finds every child or throws. The overload without a parent simply
 * delegates with a null parent and no attaching.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class CorrectionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditText etErrorContent;

  @NonNull
  public final EditText etPhone;

  /**
   * Alias of the root view: bind casts the same rootView object and stores it here as well as in
   * rootView.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView textUploadHint;

  @NonNull
  public final TextView tvContact;

  private CorrectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull EditText etErrorContent, @NonNull EditText etPhone,
      @NonNull LinearLayout rootView2, @NonNull TextView textUploadHint,
      @NonNull TextView tvContact) {
    this.rootView = rootView;
    this.container = container;
    this.etErrorContent = etErrorContent;
    this.etPhone = etPhone;
    this.rootLayout = rootView2;
    this.textUploadHint = textUploadHint;
    this.tvContact = tvContact;
  }

  @NonNull
  public static CorrectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no parent layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CorrectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params to the inflater; the view is attached by addView
    // afterwards, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_correction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CorrectionBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set in "id".
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.etErrorContent;
      EditText etErrorContent = ViewBindings.findChildViewById(rootView, id);
      if (etErrorContent == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      // The cast runs before textUploadHint and tvContact are searched. A root that is not a
      // LinearLayout therefore fails with ClassCastException, even if those later views are also
      // absent.
      LinearLayout rootView2 = (LinearLayout) rootView;

      id = R.id.textUploadHint;
      TextView textUploadHint = ViewBindings.findChildViewById(rootView, id);
      if (textUploadHint == null) {
        break missingId;
      }

      id = R.id.tvContact;
      TextView tvContact = ViewBindings.findChildViewById(rootView, id);
      if (tvContact == null) {
        break missingId;
      }

      return new CorrectionBinding((LinearLayout) rootView, container, etErrorContent, etPhone,
          rootView2, textUploadHint, tvContact);
    }
    // For example, if container, both edit fields and textUploadHint are found but tvContact is
    // not, id is R.id.tvContact here and the exception message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
