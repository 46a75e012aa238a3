/*
 * Gives typed access to the views of the fragment_knowledge_home layout: an app bar, a coordinator
 * layout, two lists, a side bar, a search row and a header with several VIP views. inflate builds
 * the tree and hands the root to bind, which finds thirteen required children by id in a fixed
 * order. bind then constructs the holder, or throws naming the first id that was not found. Fields
 * are final and set once, so a binding stays tied to the tree it was bound to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.util.letter.SideBar;
import cn.dorvebex.view.AppRecyclerView;
import cn.dorvebex.view.NestedScrollCoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Instances exist only through bind, so no public field is ever null.
 */
public final class FragmentKnowledgeHomeBinding {
  private final LinearLayout rootView;

  public final AppBarLayout appBarLayout;

  /**
   * Field names are camelCase while several ids are snake_case; this field is looked up through
   * R.id.coordinator_layout, so renaming the id in the layout means changing that lookup.
   */
  public final NestedScrollCoordinatorLayout coordinatorLayout;

  public final ImageView ivHeaderHasKnowledgeVip;

  /**
   * knowledgeBranchList and knowledgeListRecyclerview are both AppRecyclerView and are told apart
   * only by their ids.
   */
  public final AppRecyclerView knowledgeBranchList;

  public final AppRecyclerView knowledgeListRecyclerview;

  public final LinearLayout llHeaderHasKnowledgeVipOpen;

  public final LinearLayout llHeaderKnowledge;

  public final LinearLayout llSearch;

  /**
   * The layout must declare a SideBar or a subclass at R.id.sideBar, or the cast in bind throws.
   */
  public final SideBar sideBar;

  public final TextView tvHeaderHasKnowledgeVipOpen;

  public final TextView tvHeaderHasKnowledgeVipTime;

  public final TextView tvHeaderHasKnowledgeVipTitle;

  public final TextView tvSearch;

  private FragmentKnowledgeHomeBinding(LinearLayout rootView,
      AppBarLayout appBarLayout, NestedScrollCoordinatorLayout coordinatorLayout,
      ImageView ivHeaderHasKnowledgeVip, AppRecyclerView knowledgeBranchList,
      AppRecyclerView knowledgeListRecyclerview,
      LinearLayout llHeaderHasKnowledgeVipOpen, LinearLayout llHeaderKnowledge,
      LinearLayout llSearch, SideBar sideBar,
      TextView tvHeaderHasKnowledgeVipOpen,
      TextView tvHeaderHasKnowledgeVipTime,
      TextView tvHeaderHasKnowledgeVipTitle, TextView tvSearch) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.ivHeaderHasKnowledgeVip = ivHeaderHasKnowledgeVip;
    this.knowledgeBranchList = knowledgeBranchList;
    this.knowledgeListRecyclerview = knowledgeListRecyclerview;
    this.llHeaderHasKnowledgeVipOpen = llHeaderHasKnowledgeVipOpen;
    this.llHeaderKnowledge = llHeaderKnowledge;
    this.llSearch = llSearch;
    this.sideBar = sideBar;
    this.tvHeaderHasKnowledgeVipOpen = tvHeaderHasKnowledgeVipOpen;
    this.tvHeaderHasKnowledgeVipTime = tvHeaderHasKnowledgeVipTime;
    this.tvHeaderHasKnowledgeVipTitle = tvHeaderHasKnowledgeVipTitle;
    this.tvSearch = tvSearch;
  }

  /**
   * Returns the LinearLayout root that was passed to bind.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachment off, so parent only shapes layout parameters, then adds the root to
   * parent when attachToParent is true; parent must be non-null in that case.
   */
  public static FragmentKnowledgeHomeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_knowledge_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order of the block, and the first null stops the search, so views after it
   * are never checked and each call reports at most one missing id.
   */
  public static FragmentKnowledgeHomeBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // The id is coordinator_layout while the field is coordinatorLayout, so an error here names
      // coordinator_layout.
      id = R.id.coordinator_layout;
      NestedScrollCoordinatorLayout coordinatorLayout =
          (NestedScrollCoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      // Example: if the three views before this one are present but iv_header_has_knowledge_vip is
      // absent, id equals R.id.iv_header_has_knowledge_vip at the break and the message carries
      // that resource name.
      id = R.id.iv_header_has_knowledge_vip;
      ImageView ivHeaderHasKnowledgeVip = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderHasKnowledgeVip == null) {
        break missingId;
      }

      id = R.id.knowledge_branch_list;
      AppRecyclerView knowledgeBranchList = (AppRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (knowledgeBranchList == null) {
        break missingId;
      }

      id = R.id.knowledge_list_recyclerview;
      AppRecyclerView knowledgeListRecyclerview =
          (AppRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (knowledgeListRecyclerview == null) {
        break missingId;
      }

      id = R.id.ll_header_has_knowledge_vip_open;
      LinearLayout llHeaderHasKnowledgeVipOpen =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHeaderHasKnowledgeVipOpen == null) {
        break missingId;
      }

      id = R.id.llHeaderKnowledge;
      LinearLayout llHeaderKnowledge = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHeaderKnowledge == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayout llSearch = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.sideBar;
      SideBar sideBar = (SideBar) ViewBindings.findChildViewById(rootView, id);
      if (sideBar == null) {
        break missingId;
      }

      id = R.id.tv_header_has_knowledge_vip_open;
      TextView tvHeaderHasKnowledgeVipOpen = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderHasKnowledgeVipOpen == null) {
        break missingId;
      }

      id = R.id.tv_header_has_knowledge_vip_time;
      TextView tvHeaderHasKnowledgeVipTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderHasKnowledgeVipTime == null) {
        break missingId;
      }

      id = R.id.tv_header_has_knowledge_vip_title;
      TextView tvHeaderHasKnowledgeVipTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderHasKnowledgeVipTitle == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned views; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new FragmentKnowledgeHomeBinding((LinearLayout) rootView, appBarLayout,
          coordinatorLayout, ivHeaderHasKnowledgeVip, knowledgeBranchList, knowledgeListRecyclerview,
          llHeaderHasKnowledgeVipOpen, llHeaderKnowledge, llSearch, sideBar,
          tvHeaderHasKnowledgeVipOpen, tvHeaderHasKnowledgeVipTime, tvHeaderHasKnowledgeVipTitle,
          tvSearch);
    }
    // getResourceName gives the full resource name of the missing id, so the exception message
    // identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException whose message is the fixed prefix followed
    // by that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
