/*
 * Binds the activity_guideline_directory layout: inflate builds the tree and bind looks up the
 * list, header title, back button and title bar, plus an included empty-state layout that it wraps
 * with EmptyStateBinding.bind, storing all of them in a holder of final references or throwing at
 * the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

public final class GuidelineDirectoryBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppRecyclerView directoryList;

  @NonNull
  public final TextView title;

  /**
   * Views of the included empty-state layout, reached through its own binding built from the
   * included root.
   */
  @NonNull
  public final EmptyStateBinding emptyView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RelativeLayout titleLayout;

  private GuidelineDirectoryBinding(@NonNull RelativeLayout rootView,
      @NonNull AppRecyclerView directoryList, @NonNull TextView title,
      @NonNull EmptyStateBinding emptyView, @NonNull ImageView backButton,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.directoryList = directoryList;
    this.title = title;
    this.emptyView = emptyView;
    this.backButton = backButton;
    this.titleLayout = titleLayout;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no layout params from a parent and is
   * left for the caller to attach.
   */
  @NonNull
  public static GuidelineDirectoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuidelineDirectoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so the parent only supplies layout params; attachToParent true needs a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.activity_guideline_directory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidelineDirectoryBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.alv_directory_list;
      AppRecyclerView directoryList = ViewBindings.findChildViewById(rootView, id);
      if (directoryList == null) {
        break missingId;
      }

      id = R.id.app_header_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.included_ll_empty;
      // Only the included root is checked here; whatever EmptyStateBinding.bind needs of its own
      // children is handled inside that call.
      View included_ll_empty = ViewBindings.findChildViewById(rootView, id);
      if (included_ll_empty == null) {
        break missingId;
      }
      EmptyStateBinding emptyView = EmptyStateBinding.bind(included_ll_empty);

      id = R.id.iv_back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      return new GuidelineDirectoryBinding((RelativeLayout) rootView, directoryList, title,
          emptyView, backButton, titleLayout);
    }
    // id holds the first id that failed to resolve; getResourceName gives its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
