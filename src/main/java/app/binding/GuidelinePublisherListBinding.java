/*
 * Gives typed access to the eleven required child views of the activity_guideline_publisher_list
 * layout plus its RelativeLayout root. Both inflate overloads inflate the layout and pass its root
 * to bind, which can also wrap a tree inflated elsewhere; bind looks the ids up in a fixed order
 * and throws on the first one missing. The root is exposed twice, through getRoot and through the
 * rootLayout field, which hold the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;
import androidx.viewbinding.ViewBindings;

public final class GuidelinePublisherListBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final LinearLayout llFilter;

  @NonNull
  public final AppRecyclerView plvDataList;

  @NonNull
  public final ProgressBar progress;

  /**
   * Same object as getRoot(), filled by a cast rather than an id lookup.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout rlFilterBranch;

  @NonNull
  public final RelativeLayout rlFilterZone;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView textFilterBranch;

  @NonNull
  public final TextView textFilterZone;

  @NonNull
  public final TextView tvSearch;

  private GuidelinePublisherListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnSearch, @NonNull ImageView icBack, @NonNull LinearLayout llFilter,
      @NonNull AppRecyclerView plvDataList, @NonNull ProgressBar progress,
      @NonNull RelativeLayout rootLayout, @NonNull RelativeLayout rlFilterBranch,
      @NonNull RelativeLayout rlFilterZone, @NonNull RelativeLayout rlTitle,
      @NonNull TextView textFilterBranch, @NonNull TextView textFilterZone,
      @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.icBack = icBack;
    this.llFilter = llFilter;
    this.plvDataList = plvDataList;
    this.progress = progress;
    this.rootLayout = rootLayout;
    this.rlFilterBranch = rlFilterBranch;
    this.rlFilterZone = rlFilterZone;
    this.rlTitle = rlTitle;
    this.textFilterBranch = textFilterBranch;
    this.textFilterZone = textFilterZone;
    this.tvSearch = tvSearch;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidelinePublisherListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the inflater nothing to build layout params from, so the root's layout_
    // attributes are dropped and the result is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuidelinePublisherListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root rather than parent, which bind
    // needs; attaching, when asked, is done by hand next.
    View root = inflater.inflate(R.layout.activity_guideline_publisher_list, parent, false);
    // Passing true with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidelinePublisherListBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name
    int id;
    missingId: {
      id = R.id.btnSearch;
      // btnSearch is typed as TextView, so a Button or any other TextView subclass under this id
      // is accepted; a view outside that hierarchy throws ClassCastException on assignment.
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.icBack;
      ImageView icBack = ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.llFilter;
      LinearLayout llFilter = ViewBindings.findChildViewById(rootView, id);
      if (llFilter == null) {
        break missingId;
      }

      id = R.id.plv_data_list;
      // The assignment checks the found view against AppRecyclerView, so any view of another class
      // under plv_data_list throws ClassCastException instead of breaking out.
      AppRecyclerView plvDataList = ViewBindings.findChildViewById(rootView, id);
      if (plvDataList == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast comes before the filter lookups, so a root of another type fails here with
      // ClassCastException even if rlFilterBranch and the later views are also absent.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.rlFilterBranch;
      RelativeLayout rlFilterBranch = ViewBindings.findChildViewById(rootView, id);
      if (rlFilterBranch == null) {
        break missingId;
      }

      id = R.id.rlFilterZone;
      RelativeLayout rlFilterZone = ViewBindings.findChildViewById(rootView, id);
      if (rlFilterZone == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.textFilterBranch;
      TextView textFilterBranch = ViewBindings.findChildViewById(rootView, id);
      if (textFilterBranch == null) {
        break missingId;
      }

      id = R.id.textFilterZone;
      TextView textFilterZone = ViewBindings.findChildViewById(rootView, id);
      if (textFilterZone == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      return new GuidelinePublisherListBinding((RelativeLayout) rootView, btnSearch, icBack,
          llFilter, plvDataList, progress, rootLayout, rlFilterBranch, rlFilterZone, rlTitle,
          textFilterBranch, textFilterZone, tvSearch);
    }
    // Example: if only rlTitle is absent, the checks through rlFilterZone pass, id then holds
    // R.id.rlTitle when the break runs, and the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
