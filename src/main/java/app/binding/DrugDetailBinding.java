/*
 * Provides typed references to the activity_drug_detail views, whose root is a DrawerLayout.
 * inflate creates the tree and hands it to bind. bind resolves the views by id in field order,
 * builds a nested ShareHeaderBinding for the included title layout, and constructs the binding
 * only once every view is found. The root appears twice, as rootView and as drawerLayout. A
 * missing id ends bind with a NullPointerException naming that resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

import com.signseekbar.SignSeekBar;

public final class DrugDetailBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final TextView collectText;

  @NonNull
  public final TextView correctionText;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ShareHeaderBinding includedLayoutTitle;

  @NonNull
  public final ImageView ivFontSizePlus;

  @NonNull
  public final ImageView ivFontSizeReduce;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llFontSize;

  @NonNull
  public final AppRecyclerView lvLeft;

  @NonNull
  public final TextView menu;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final RelativeLayout rlLeft;

  @NonNull
  public final TextView share;

  @NonNull
  public final SignSeekBar signSeekBar;

  @NonNull
  public final TextView tvTranslate;

  @NonNull
  public final View viewMask;

  @NonNull
  public final WebView webView;

  /**
   * Several TextView and RelativeLayout parameters sit next to each other, so swapping two of them
   * in bind compiles and silently wires the wrong view.
   */
  private DrugDetailBinding(@NonNull DrawerLayout rootView, @NonNull TextView collectText,
      @NonNull TextView correctionText, @NonNull DrawerLayout drawerLayout,
      @NonNull ShareHeaderBinding includedLayoutTitle, @NonNull ImageView ivFontSizePlus,
      @NonNull ImageView ivFontSizeReduce, @NonNull LinearLayout llBottom,
      @NonNull LinearLayout llFontSize, @NonNull AppRecyclerView lvLeft, @NonNull TextView menu,
      @NonNull RelativeLayout rlContainer, @NonNull RelativeLayout rlContent,
      @NonNull RelativeLayout rlLeft, @NonNull TextView share, @NonNull SignSeekBar signSeekBar,
      @NonNull TextView tvTranslate, @NonNull View viewMask, @NonNull WebView webView) {
    this.rootView = rootView;
    this.collectText = collectText;
    this.correctionText = correctionText;
    this.drawerLayout = drawerLayout;
    this.includedLayoutTitle = includedLayoutTitle;
    this.ivFontSizePlus = ivFontSizePlus;
    this.ivFontSizeReduce = ivFontSizeReduce;
    this.llBottom = llBottom;
    this.llFontSize = llFontSize;
    this.lvLeft = lvLeft;
    this.menu = menu;
    this.rlContainer = rlContainer;
    this.rlContent = rlContent;
    this.rlLeft = rlLeft;
    this.share = share;
    this.signSeekBar = signSeekBar;
    this.tvTranslate = tvTranslate;
    this.viewMask = viewMask;
    this.webView = webView;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrugDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrugDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. With attachToParent true it must be non-null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_drug_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrugDetailBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.collect;
      // findChildViewById checks the views below rootView but not rootView itself, which is why
      // the root DrawerLayout is taken by a cast further down.
      TextView collectText = ViewBindings.findChildViewById(rootView, id);
      if (collectText == null) {
        break missingId;
      }

      id = R.id.correction;
      TextView correctionText = ViewBindings.findChildViewById(rootView, id);
      if (correctionText == null) {
        break missingId;
      }

      // The cast happens between lookups. A root that is not a DrawerLayout throws
      // ClassCastException after collect and correction are found but before the title include is
      // checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.includedLayoutTitle;
      View includedLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (includedLayoutTitle == null) {
        break missingId;
      }
      // The include's id must end up on the included root view. The views inside it are resolved
      // by ShareHeaderBinding.bind.
      ShareHeaderBinding binding_includedLayoutTitle = ShareHeaderBinding.bind(includedLayoutTitle);

      id = R.id.ivFontSizePlus;
      ImageView ivFontSizePlus = ViewBindings.findChildViewById(rootView, id);
      if (ivFontSizePlus == null) {
        break missingId;
      }

      id = R.id.ivFontSizeReduce;
      ImageView ivFontSizeReduce = ViewBindings.findChildViewById(rootView, id);
      if (ivFontSizeReduce == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.llFontSize;
      LinearLayout llFontSize = ViewBindings.findChildViewById(rootView, id);
      if (llFontSize == null) {
        break missingId;
      }

      id = R.id.lv_left;
      AppRecyclerView lvLeft = ViewBindings.findChildViewById(rootView, id);
      if (lvLeft == null) {
        break missingId;
      }

      id = R.id.menu;
      TextView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.rlContainer;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.rlContent;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.rl_left;
      RelativeLayout rlLeft = ViewBindings.findChildViewById(rootView, id);
      if (rlLeft == null) {
        break missingId;
      }

      id = R.id.share;
      TextView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.signSeekBar;
      SignSeekBar signSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (signSeekBar == null) {
        break missingId;
      }

      id = R.id.tvTranslate;
      TextView tvTranslate = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslate == null) {
        break missingId;
      }

      id = R.id.viewMask;
      // Held as a plain View, so any view class under id viewMask is accepted.
      View viewMask = ViewBindings.findChildViewById(rootView, id);
      if (viewMask == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The first argument and drawerLayout are the same cast of rootView.
      return new DrugDetailBinding((DrawerLayout) rootView, collectText, correctionText,
          drawerLayout, binding_includedLayoutTitle, ivFontSizePlus, ivFontSizeReduce, llBottom,
          llFontSize, lvLeft, menu, rlContainer, rlContent, rlLeft, share, signSeekBar, tvTranslate,
          viewMask, webView);
    }
    // A missing webView, for example, gives a name ending in :id/webView. Every lookup after the
    // failing one is skipped, so only one missing id is ever reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
