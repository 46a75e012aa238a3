/*
 * Gives typed access to the views of the activity_knowledge_author layout. inflate builds the tree
 * from that layout and passes its root to bind. bind looks up the seven required children by id in
 * a fixed order and hands them, with the root, to the private constructor. It stops at the first
 * missing child and throws a NullPointerException naming it, so a returned object always has all
 * fields set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.android.view.CircleImageView;
import cn.dorvebex.guideline.android.R;

public final class KnowledgeAuthorBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView avatar;

  /**
   * Looked up as a plain View, so any view type carrying the divider id satisfies bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView textAuthorName;

  @NonNull
  public final TextView textBrief;

  @NonNull
  public final TextView textBriefContent;

  @NonNull
  public final TextView textHospital;

  private KnowledgeAuthorBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView avatar, @NonNull View divider, @NonNull RelativeLayout rlTitle,
      @NonNull TextView textAuthorName, @NonNull TextView textBrief,
      @NonNull TextView textBriefContent, @NonNull TextView textHospital) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.divider = divider;
    this.rlTitle = rlTitle;
    this.textAuthorName = textAuthorName;
    this.textBrief = textBrief;
    this.textBriefContent = textBriefContent;
    this.textHospital = textHospital;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static KnowledgeAuthorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root carries no container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation. Attaching happens afterwards through
   * addView, which requires a non-null parent when attachToParent is true.
   */
  @NonNull
  public static KnowledgeAuthorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_knowledge_author, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KnowledgeAuthorBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the id of the first missing one goes into the exception.
    int id;
    // A failed lookup breaks here with id still set to that lookup's id. For instance, if avatar
    // through textAuthorName succeed and textBrief is missing, id is left as R.id.textBrief.
    missingId: {
      id = R.id.avatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.textAuthorName;
      TextView textAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (textAuthorName == null) {
        break missingId;
      }

      id = R.id.textBrief;
      TextView textBrief = ViewBindings.findChildViewById(rootView, id);
      if (textBrief == null) {
        break missingId;
      }

      id = R.id.textBriefContent;
      TextView textBriefContent = ViewBindings.findChildViewById(rootView, id);
      if (textBriefContent == null) {
        break missingId;
      }

      id = R.id.textHospital;
      TextView textHospital = ViewBindings.findChildViewById(rootView, id);
      if (textHospital == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all seven lookups have passed, so a root of
      // another type fails here with ClassCastException.
      return new KnowledgeAuthorBinding((ConstraintLayout) rootView, avatar, divider, rlTitle,
          textAuthorName, textBrief, textBriefContent, textHospital);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
