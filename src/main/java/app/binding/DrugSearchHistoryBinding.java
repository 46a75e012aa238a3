/*
 * Binds a search-history layout with a delete-all image, two TagLayoutView tag areas and two
 * LinearLayout wrappers. inflate builds the view tree from fragment_drug_search_history and hands
 * it to bind. bind resolves the five children in order and either constructs the binding or throws
 * an exception naming the first absent id. getRoot returns the LinearLayout root that was passed
 * to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.view.TagLayoutView;
import androidx.viewbinding.ViewBindings;

public final class DrugSearchHistoryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deleteAll;

  @NonNull
  public final TagLayoutView historyTag;

  @NonNull
  public final TagLayoutView hotTag;

  @NonNull
  public final LinearLayout llHistory;

  @NonNull
  public final LinearLayout llHot;

  private DrugSearchHistoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView deleteAll,
      @NonNull TagLayoutView historyTag, @NonNull TagLayoutView hotTag,
      @NonNull LinearLayout llHistory, @NonNull LinearLayout llHot) {
    this.rootView = rootView;
    this.deleteAll = deleteAll;
    this.historyTag = historyTag;
    this.hotTag = hotTag;
    this.llHistory = llHistory;
    this.llHot = llHot;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent set to false, so the inflater uses parent only to build layout
   * params. The method then adds the root itself when asked. parent must be non-null whenever
   * attachToParent is true, or addView throws NullPointerException.
   */
  @NonNull
  public static DrugSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_drug_search_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the fresh root, so a layout that lacks any required id fails here, at inflation
    // time, instead of later when the field is first used.
    return bind(root);
  }

  @NonNull
  public static DrugSearchHistoryBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the id of the first missing one is reported.
    int id;
    // Five lookups in declaration order. For example, if hot_tag is missing, deleteAll and
    // history_tag were already found, ll_history and ll_hot are never searched, and the message
    // names hot_tag.
    missingId: {
      id = R.id.deleteAll;
      ImageView deleteAll = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deleteAll == null) {
        break missingId;
      }

      id = R.id.history_tag;
      TagLayoutView historyTag = (TagLayoutView) ViewBindings.findChildViewById(rootView, id);
      if (historyTag == null) {
        break missingId;
      }

      id = R.id.hot_tag;
      TagLayoutView hotTag = (TagLayoutView) ViewBindings.findChildViewById(rootView, id);
      if (hotTag == null) {
        break missingId;
      }

      id = R.id.ll_history;
      LinearLayout llHistory = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHistory == null) {
        break missingId;
      }

      id = R.id.ll_hot;
      LinearLayout llHot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHot == null) {
        break missingId;
      }

      // The root cast happens last; a root that is not a LinearLayout throws ClassCastException
      // here.
      return new DrugSearchHistoryBinding((LinearLayout) rootView, deleteAll, historyTag, hotTag,
          llHistory, llHot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
