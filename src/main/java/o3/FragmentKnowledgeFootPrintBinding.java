/*
 * Holds typed references to the views of R.layout.fragment_knowledge_foot_print, whose root must
 * be a NestedScrollView. inflate inflates the layout and then delegates to bind; bind can also be
 * called directly on an already inflated root. bind looks up all seventeen child IDs in a fixed
 * order and stops at the first one that is absent. Once construction succeeds, every field is
 * final and non-null.
 */
package o3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.view.TagLayoutView;
import cn.dorvebex.view.AppRecyclerView;

/**
 * Views of R.layout.fragment_knowledge_foot_print, the drug and knowledge-base search footprint: VIP header, hot keywords, viewed history, favourites and hot drugs.
 */
public final class FragmentKnowledgeFootPrintBinding {
  /**
   * The root handed to bind; it is kept private and exposed only through getRoot.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RelativeLayout mBnHeaderVip;

  @NonNull
  public final ImageView lvHeaderTitle;

  @NonNull
  public final TextView txHeaderTitle;

  @NonNull
  public final TextView txHeaderDes;

  @NonNull
  public final TextView btHeaderVipBt;

  @NonNull
  public final TagLayoutView flHotTextTags;

  @NonNull
  public final LinearLayout linHistory;

  @NonNull
  public final TextView txBtnEdit;

  @NonNull
  public final AppRecyclerView rvCommentList;

  @NonNull
  public final LinearLayout linFav;

  @NonNull
  public final TextView txFavTitle;

  @NonNull
  public final TextView txBtnFavEdit;

  @NonNull
  public final AppRecyclerView rvFav;

  /**
   * hotdrug and llHotDrug are two separate LinearLayouts found under distinct IDs, and bind fails
   * unless both exist.
   */
  @NonNull
  public final LinearLayout hotdrug;

  @NonNull
  public final LinearLayout llHotDrug;

  @NonNull
  public final TextView txBtnHotDrugEdit;

  @NonNull
  public final AppRecyclerView rvHotDrug;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null.
   */
  private FragmentKnowledgeFootPrintBinding(@NonNull NestedScrollView rootView, @NonNull RelativeLayout mBnHeaderVip, @NonNull ImageView lvHeaderTitle, @NonNull TextView txHeaderTitle, @NonNull TextView txHeaderDes, @NonNull TextView btHeaderVipBt, @NonNull TagLayoutView flHotTextTags, @NonNull LinearLayout linHistory, @NonNull TextView txBtnEdit, @NonNull AppRecyclerView rvCommentList, @NonNull LinearLayout linFav, @NonNull TextView txFavTitle, @NonNull TextView txBtnFavEdit, @NonNull AppRecyclerView rvFav, @NonNull LinearLayout hotdrug, @NonNull LinearLayout llHotDrug, @NonNull TextView txBtnHotDrugEdit, @NonNull AppRecyclerView rvHotDrug) {
    this.rootView = rootView;
    this.mBnHeaderVip = mBnHeaderVip;
    this.lvHeaderTitle = lvHeaderTitle;
    this.txHeaderTitle = txHeaderTitle;
    this.txHeaderDes = txHeaderDes;
    this.btHeaderVipBt = btHeaderVipBt;
    this.flHotTextTags = flHotTextTags;
    this.linHistory = linHistory;
    this.txBtnEdit = txBtnEdit;
    this.rvCommentList = rvCommentList;
    this.linFav = linFav;
    this.txFavTitle = txFavTitle;
    this.txBtnFavEdit = txBtnFavEdit;
    this.rvFav = rvFav;
    this.hotdrug = hotdrug;
    this.llHotDrug = llHotDrug;
    this.txBtnHotDrugEdit = txBtnHotDrugEdit;
    this.rvHotDrug = rvHotDrug;
  }

  @NonNull
  public NestedScrollView getRoot() {
    // Returns the same NestedScrollView object on every call.
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false; with true, addView is called on it, so
   * it must be non-null.
   */
  @NonNull
  public static FragmentKnowledgeFootPrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach forced to false so that the layout params still come from parent and
    // the returned view is the layout's own root rather than parent, which bind needs. Attaching
    // is then done by hand.
    View root = inflater.inflate(R.layout.fragment_knowledge_foot_print, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKnowledgeFootPrintBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the ID being searched is still known after a
    // break.
    int id;
    // Each lookup stores its ID in id before searching. A null result breaks straight to the error
    // path after the block, which skips the remaining lookups.
    missingId: {
      id = R.id.mBnHeaderVip;
      // findChildViewById searches the root's descendants by ID. Its result is cast to the
      // variable's type, so a view of the wrong class throws ClassCastException here instead of
      // returning null.
      RelativeLayout mBnHeaderVip = ViewBindings.findChildViewById(rootView, id);
      if (mBnHeaderVip == null) {
        break missingId;
      }

      id = R.id.lvHeaderTitle;
      ImageView lvHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (lvHeaderTitle == null) {
        break missingId;
      }

      id = R.id.txHeaderTitle;
      TextView txHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (txHeaderTitle == null) {
        break missingId;
      }

      id = R.id.txHeaderDes;
      TextView txHeaderDes = ViewBindings.findChildViewById(rootView, id);
      if (txHeaderDes == null) {
        break missingId;
      }

      id = R.id.btHeaderVipBt;
      TextView btHeaderVipBt = ViewBindings.findChildViewById(rootView, id);
      if (btHeaderVipBt == null) {
        break missingId;
      }

      id = R.id.flHotTextTags;
      TagLayoutView flHotTextTags = ViewBindings.findChildViewById(rootView, id);
      if (flHotTextTags == null) {
        break missingId;
      }

      id = R.id.linHistory;
      LinearLayout linHistory = ViewBindings.findChildViewById(rootView, id);
      if (linHistory == null) {
        break missingId;
      }

      id = R.id.txBtnEdit;
      TextView txBtnEdit = ViewBindings.findChildViewById(rootView, id);
      if (txBtnEdit == null) {
        break missingId;
      }

      id = R.id.rvCommentList;
      AppRecyclerView rvCommentList = ViewBindings.findChildViewById(rootView, id);
      if (rvCommentList == null) {
        break missingId;
      }

      id = R.id.linFav;
      LinearLayout linFav = ViewBindings.findChildViewById(rootView, id);
      if (linFav == null) {
        break missingId;
      }

      id = R.id.txFavTitle;
      TextView txFavTitle = ViewBindings.findChildViewById(rootView, id);
      if (txFavTitle == null) {
        break missingId;
      }

      id = R.id.txBtnFavEdit;
      TextView txBtnFavEdit = ViewBindings.findChildViewById(rootView, id);
      if (txBtnFavEdit == null) {
        break missingId;
      }

      id = R.id.rvFav;
      AppRecyclerView rvFav = ViewBindings.findChildViewById(rootView, id);
      if (rvFav == null) {
        break missingId;
      }

      id = R.id.hotdrug;
      LinearLayout hotdrug = ViewBindings.findChildViewById(rootView, id);
      if (hotdrug == null) {
        break missingId;
      }

      id = R.id.llHotDrug;
      LinearLayout llHotDrug = ViewBindings.findChildViewById(rootView, id);
      if (llHotDrug == null) {
        break missingId;
      }

      id = R.id.txBtnHotDrugEdit;
      TextView txBtnHotDrugEdit = ViewBindings.findChildViewById(rootView, id);
      if (txBtnHotDrugEdit == null) {
        break missingId;
      }

      id = R.id.rvHotDrug;
      AppRecyclerView rvHotDrug = ViewBindings.findChildViewById(rootView, id);
      if (rvHotDrug == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed. The cast requires the layout root to be a
      // NestedScrollView; any other root throws ClassCastException.
      return new FragmentKnowledgeFootPrintBinding((NestedScrollView) rootView, mBnHeaderVip, lvHeaderTitle, txHeaderTitle, txHeaderDes, btHeaderVipBt, flHotTextTags, linHistory, txBtnEdit, rvCommentList, linFav, txFavTitle, txBtnFavEdit, rvFav, hotdrug, llHotDrug, txBtnHotDrugEdit, rvHotDrug);
    }
    // Converts the numeric ID into its resource name, of the form package:id/rvFav, so that the
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, because the lookups stop at the first null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
