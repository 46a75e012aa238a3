/*
 * Binds the knowledge error screen, whose ConstraintLayout root holds an EditText and a title
 * RelativeLayout. inflate creates the view tree, optionally attaches it, and calls bind. bind
 * looks up etError and then rlTitle, and throws with the name of whichever id is missing first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dorvebex.guideline.android.R;

import androidx.viewbinding.ViewBindings;

public final class KnowledgeErrorBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText errorEditText;

  @NonNull
  public final RelativeLayout titleLayout;

  private KnowledgeErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText errorEditText, @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.errorEditText = errorEditText;
    this.titleLayout = titleLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KnowledgeErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KnowledgeErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so root is the layout's own top view; with attachToParent true
    // it is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_knowledge_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KnowledgeErrorBinding bind(@NonNull View rootView) {
    // Any missing view leaves this block and is reported below.
    int id;
    missingId: {
      // Checked before rlTitle, so when both are absent the message names etError.
      id = R.id.etError;
      EditText errorEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (errorEditText == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Cast of the root throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new KnowledgeErrorBinding((ConstraintLayout) rootView, errorEditText, titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
