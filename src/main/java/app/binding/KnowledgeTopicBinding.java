/*
 * Collects six required TextViews from a LinearLayout root into one object through bind. bind is
 * the only way to create it, as the class has no inflate method and a private constructor. bind
 * checks the children in declaration order and throws a NullPointerException with the resource
 * name of the first one it cannot find, so no instance exists with a missing view.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class KnowledgeTopicBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvKnowledgeFangan;

  @NonNull
  public final TextView tvKnowledgeJibing;

  @NonNull
  public final TextView tvKnowledgeSudi;

  @NonNull
  public final TextView tvKnowledgeZhenduan;

  @NonNull
  public final TextView tvKnowledgeZhenliao;

  @NonNull
  public final TextView tvKnowledgeZhiliao;

  /**
   * Called only from bind once all six lookups have passed, so no argument is null here.
   */
  private KnowledgeTopicBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvKnowledgeFangan, @NonNull TextView tvKnowledgeJibing,
      @NonNull TextView tvKnowledgeSudi, @NonNull TextView tvKnowledgeZhenduan,
      @NonNull TextView tvKnowledgeZhenliao, @NonNull TextView tvKnowledgeZhiliao) {
    this.rootView = rootView;
    this.tvKnowledgeFangan = tvKnowledgeFangan;
    this.tvKnowledgeJibing = tvKnowledgeJibing;
    this.tvKnowledgeSudi = tvKnowledgeSudi;
    this.tvKnowledgeZhenduan = tvKnowledgeZhenduan;
    this.tvKnowledgeZhenliao = tvKnowledgeZhenliao;
    this.tvKnowledgeZhiliao = tvKnowledgeZhiliao;
  }

  @NonNull
  public static KnowledgeTopicBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the id of the first missing one goes into the exception.
    int id;
    // Each check that finds null breaks out with id left at the id just tried. If
    // tv_knowledge_sudi is missing, the first two lookups pass and the message names
    // tv_knowledge_sudi.
    missingId: {
      id = R.id.tv_knowledge_fangan;
      TextView tvKnowledgeFangan = ViewBindings.findChildViewById(rootView, id);
      if (tvKnowledgeFangan == null) {
        break missingId;
      }

      id = R.id.tv_knowledge_jibing;
      TextView tvKnowledgeJibing = ViewBindings.findChildViewById(rootView, id);
      if (tvKnowledgeJibing == null) {
        break missingId;
      }

      id = R.id.tv_knowledge_sudi;
      TextView tvKnowledgeSudi = ViewBindings.findChildViewById(rootView, id);
      if (tvKnowledgeSudi == null) {
        break missingId;
      }

      id = R.id.tv_knowledge_zhenduan;
      TextView tvKnowledgeZhenduan = ViewBindings.findChildViewById(rootView, id);
      if (tvKnowledgeZhenduan == null) {
        break missingId;
      }

      id = R.id.tv_knowledge_zhenliao;
      TextView tvKnowledgeZhenliao = ViewBindings.findChildViewById(rootView, id);
      if (tvKnowledgeZhenliao == null) {
        break missingId;
      }

      id = R.id.tv_knowledge_zhiliao;
      TextView tvKnowledgeZhiliao = ViewBindings.findChildViewById(rootView, id);
      if (tvKnowledgeZhiliao == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups succeed, so a root of another type
      // surfaces as ClassCastException rather than as a missing-view error.
      return new KnowledgeTopicBinding((LinearLayout) rootView, tvKnowledgeFangan,
          tvKnowledgeJibing, tvKnowledgeSudi, tvKnowledgeZhenduan, tvKnowledgeZhenliao,
          tvKnowledgeZhiliao);
    }
    // getResourceName renders the id as package:type/entry text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
