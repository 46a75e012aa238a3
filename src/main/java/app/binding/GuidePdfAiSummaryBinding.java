/*
 * Binds the fragment_guide_pdf_ai_summary layout, whose root is a RelativeLayout, to its single
 * WebView child. inflate builds the hierarchy and delegates to bind, which either finds the
 * WebView and returns a binding or throws an exception naming the missing ID. Only the
 * three-argument inflate exists, so a caller always supplies the parent and the attach flag.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;
import androidx.viewbinding.ViewBindings;

public final class GuidePdfAiSummaryBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView wvAISummary;

  private GuidePdfAiSummaryBinding(@NonNull RelativeLayout rootView, @NonNull WebView wvAISummary) {
    this.rootView = rootView;
    this.wvAISummary = wvAISummary;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidePdfAiSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, lets its layout parameters apply to the root, while false leaves
    // attaching to addView. A null parent with attachToParent true throws NullPointerException
    // there.
    View root = inflater.inflate(R.layout.fragment_guide_pdf_ai_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidePdfAiSummaryBinding bind(@NonNull View rootView) {
    // Leaves the block when the required view is missing.
    int id;
    missingId: {
      id = R.id.wvAISummary;
      WebView wvAISummary = ViewBindings.findChildViewById(rootView, id);
      if (wvAISummary == null) {
        break missingId;
      }

      return new GuidePdfAiSummaryBinding((RelativeLayout) rootView, wvAISummary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
