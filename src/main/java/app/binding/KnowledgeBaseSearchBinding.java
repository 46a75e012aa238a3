/*
 * Binds the knowledge-base search screen, whose ConstraintLayout root holds a search button
 * TextView, a FrameLayout container, a back icon, a title RelativeLayout and a ClearableEditText.
 * inflate creates the view tree detached, optionally adds it to a parent, then calls bind. bind
 * resolves each child by id in order and throws naming the first one missing, so a binding is
 * returned only with every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.ClearableEditText;

import androidx.viewbinding.ViewBindings;

public final class KnowledgeBaseSearchBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView searchButtonText;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * The cast in bind assumes the layout declares a ClearableEditText at searchView; a plain
   * EditText there would throw ClassCastException.
   */
  @NonNull
  public final ClearableEditText searchView;

  private KnowledgeBaseSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView searchButtonText, @NonNull FrameLayout containerLayout,
      @NonNull ImageView backIcon, @NonNull RelativeLayout titleLayout,
      @NonNull ClearableEditText searchView) {
    this.rootView = rootView;
    this.searchButtonText = searchButtonText;
    this.containerLayout = containerLayout;
    this.backIcon = backIcon;
    this.titleLayout = titleLayout;
    this.searchView = searchView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KnowledgeBaseSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KnowledgeBaseSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so root is the layout's own top view; when
    // attachToParent is true it is added afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_knowledge_base_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KnowledgeBaseSearchBinding bind(@NonNull View rootView) {
    // Any missing view leaves this block and is reported below.
    int id;
    missingId: {
      // Lookups run btnSearch, container, icBack, rlTitle, searchView, and the first one missing
      // in that sequence is the one the exception names.
      id = R.id.btnSearch;
      TextView searchButtonText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (searchButtonText == null) {
        break missingId;
      }

      // findChildViewById looks only below rootView, so a view with the generic container id
      // elsewhere in the window is never returned here.
      id = R.id.container;
      FrameLayout containerLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.icBack;
      ImageView backIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.searchView;
      ClearableEditText searchView = (ClearableEditText) ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; another type throws ClassCastException once every
      // child has been found.
      return new KnowledgeBaseSearchBinding((ConstraintLayout) rootView, searchButtonText,
          containerLayout, backIcon, titleLayout, searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
