/*
 * Binds the fragment_translate_correction layout: a RelativeLayout root containing an EditText, an
 * AppRecyclerView, two nested RelativeLayouts and a TextView. inflate builds and optionally
 * attaches the tree, then bind looks up five child ids in order. It throws with the resource name
 * of the first missing one. contentRoot is the root itself and needs no lookup; it is the only
 * public field that exposes the root view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

import androidx.viewbinding.ViewBindings;

public final class TranslateCorrectionBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etCorrect;

  @NonNull
  public final AppRecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlEmpty;

  @NonNull
  public final RelativeLayout rlReply;

  /**
   * Same object as the private rootView field; see bind.
   */
  @NonNull
  public final RelativeLayout contentRoot;

  @NonNull
  public final TextView textCorrect;

  private TranslateCorrectionBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etCorrect, @NonNull AppRecyclerView recyclerView,
      @NonNull RelativeLayout rlEmpty, @NonNull RelativeLayout rlReply,
      @NonNull RelativeLayout contentRoot, @NonNull TextView textCorrect) {
    this.rootView = rootView;
    this.etCorrect = etCorrect;
    this.recyclerView = recyclerView;
    this.rlEmpty = rlEmpty;
    this.rlReply = rlReply;
    this.contentRoot = contentRoot;
    this.textCorrect = textCorrect;
  }

  @NonNull
  public static TranslateCorrectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens through the explicit addView
    // below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_translate_correction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranslateCorrectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message below.
    int id;
    missingId: {
      id = R.id.etCorrect;
      EditText etCorrect = ViewBindings.findChildViewById(rootView, id);
      if (etCorrect == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      AppRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rlEmpty;
      RelativeLayout rlEmpty = ViewBindings.findChildViewById(rootView, id);
      if (rlEmpty == null) {
        break missingId;
      }

      id = R.id.rlReply;
      RelativeLayout rlReply = ViewBindings.findChildViewById(rootView, id);
      if (rlReply == null) {
        break missingId;
      }

      // There is no lookup or null check here, so this step can fail only by ClassCastException;
      // id keeps R.id.rlReply until textCorrect's lookup overwrites it.
      RelativeLayout contentRoot = (RelativeLayout) rootView;

      id = R.id.textCorrect;
      TextView textCorrect = ViewBindings.findChildViewById(rootView, id);
      if (textCorrect == null) {
        break missingId;
      }

      return new TranslateCorrectionBinding((RelativeLayout) rootView, etCorrect, recyclerView,
          rlEmpty, rlReply, contentRoot, textCorrect);
    }
    // For a layout with every view except textCorrect, id equals R.id.textCorrect here and the
    // exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
