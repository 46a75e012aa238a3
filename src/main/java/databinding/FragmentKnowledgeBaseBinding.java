/*
 * Inflates or wraps fragment_knowledge_base and resolves its department list, disease list and
 * letter index bar. bind looks them up in that order and stops at the first one absent, and
 * inflate always ends in bind. The snake_case ids branch_list, disease_list and index_bar map to
 * the camelCase fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.util.letter.SideBar;
import cn.dorvebex.view.AppRecyclerView;

/**
 * Binding for fragment_knowledge_base: the department list, the disease list of the chosen
 * department and its letter index bar.
 */
public final class FragmentKnowledgeBaseBinding {
  /**
   * bind casts the root to LinearLayout; any other root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppRecyclerView branchList;

  @NonNull
  public final AppRecyclerView diseaseList;

  @NonNull
  public final SideBar indexBar;

  private FragmentKnowledgeBaseBinding(@NonNull LinearLayout rootView,
      @NonNull AppRecyclerView branchList, @NonNull AppRecyclerView diseaseList,
      @NonNull SideBar indexBar) {
    this.rootView = rootView;
    this.branchList = branchList;
    this.diseaseList = diseaseList;
    this.indexBar = indexBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout params; it is used to add the view only when attachToParent is
   * true, and then it must not be null.
   */
  @NonNull
  public static FragmentKnowledgeBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_knowledge_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKnowledgeBaseBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress so the error below can name it.
    int id;
    missingId: {
      id = R.id.branch_list;
      AppRecyclerView branchList = ViewBindings.findChildViewById(rootView, id);
      if (branchList == null) {
        break missingId;
      }
      id = R.id.disease_list;
      AppRecyclerView diseaseList = ViewBindings.findChildViewById(rootView, id);
      if (diseaseList == null) {
        break missingId;
      }
      // Looked up last. Example: if disease_list is missing, index_bar is never searched for and
      // the message names disease_list.
      id = R.id.index_bar;
      SideBar indexBar = ViewBindings.findChildViewById(rootView, id);
      if (indexBar == null) {
        break missingId;
      }
      return new FragmentKnowledgeBaseBinding((LinearLayout) rootView, branchList, diseaseList,
          indexBar);
    }
    // getResourceName turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
