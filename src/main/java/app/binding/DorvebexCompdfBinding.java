/*
 * Gives typed access to the views of the activity_dorvebex_compdf layout. The no-argument inflate
 * delegates to the three-argument one, which inflates the layout and passes the root to bind. bind
 * resolves every view by id in field order and stops at the first id that has no view. Only a full
 * set reaches the private constructor, so callers get either a complete binding or a
 * NullPointerException naming the missing resource, never a partial object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.vip.view.promotion.PromotionTextView;

/**
 * Typed references to the views of activity_dorvebex_compdf. All 26 child views are required, so
 * bind fails rather than leave any field null.
 */
public final class DorvebexCompdfBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button button;

  /**
   * fragmentContainerDialog and fragmentContainerView come from the distinct ids
   * fragment_container_dialog and fragment_container_view. Swapping them would still compile but
   * would put fragments in the wrong container.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerDialog;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final ImageView imgEmail;

  @NonNull
  public final ImageView imgShare;

  @NonNull
  public final ImageView ivAiMedSeeker;

  @NonNull
  public final ImageView ivCatalogue;

  @NonNull
  public final ImageView ivFav;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final LinearLayout llAiMedSeeker;

  @NonNull
  public final LinearLayout llBottomBar;

  @NonNull
  public final LinearLayout llBubbleTip;

  @NonNull
  public final LinearLayout llCatalogue;

  @NonNull
  public final LinearLayout llEmail;

  @NonNull
  public final LinearLayout llFav;

  @NonNull
  public final LinearLayout llMore;

  @NonNull
  public final LinearLayout llNoteContainer;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final PromotionTextView ptvTip;

  @NonNull
  public final TextView tvAiMedSeeker;

  @NonNull
  public final TextView tvCatalogue;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvFav;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final View vGuideMask;

  private DorvebexCompdfBinding(@NonNull RelativeLayout rootView, @NonNull Button button,
      @NonNull FragmentContainerView fragmentContainerDialog,
      @NonNull FragmentContainerView fragmentContainerView, @NonNull ImageView imgEmail,
      @NonNull ImageView imgShare, @NonNull ImageView ivAiMedSeeker,
      @NonNull ImageView ivCatalogue, @NonNull ImageView ivFav, @NonNull ImageView ivMore,
      @NonNull LinearLayout llAiMedSeeker, @NonNull LinearLayout llBottomBar,
      @NonNull LinearLayout llBubbleTip, @NonNull LinearLayout llCatalogue,
      @NonNull LinearLayout llEmail, @NonNull LinearLayout llFav, @NonNull LinearLayout llMore,
      @NonNull LinearLayout llNoteContainer, @NonNull LinearLayout llShare,
      @NonNull PromotionTextView ptvTip, @NonNull TextView tvAiMedSeeker,
      @NonNull TextView tvCatalogue, @NonNull TextView tvEmail, @NonNull TextView tvFav,
      @NonNull TextView tvMore, @NonNull TextView tvShare, @NonNull View vGuideMask) {
    // The arguments are positional and many share a type, so bind must pass them in exactly this
    // order. Otherwise views land in the wrong fields with no compile error.
    this.rootView = rootView;
    this.button = button;
    this.fragmentContainerDialog = fragmentContainerDialog;
    this.fragmentContainerView = fragmentContainerView;
    this.imgEmail = imgEmail;
    this.imgShare = imgShare;
    this.ivAiMedSeeker = ivAiMedSeeker;
    this.ivCatalogue = ivCatalogue;
    this.ivFav = ivFav;
    this.ivMore = ivMore;
    this.llAiMedSeeker = llAiMedSeeker;
    this.llBottomBar = llBottomBar;
    this.llBubbleTip = llBubbleTip;
    this.llCatalogue = llCatalogue;
    this.llEmail = llEmail;
    this.llFav = llFav;
    this.llMore = llMore;
    this.llNoteContainer = llNoteContainer;
    this.llShare = llShare;
    this.ptvTip = ptvTip;
    this.tvAiMedSeeker = tvAiMedSeeker;
    this.tvCatalogue = tvCatalogue;
    this.tvEmail = tvEmail;
    this.tvFav = tvFav;
    this.tvMore = tvMore;
    this.tvShare = tvShare;
    this.vGuideMask = vGuideMask;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DorvebexCompdfBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DorvebexCompdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given it only supplies layout params here. It must be non-null if
    // attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_dorvebex_compdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is attached, so a missing view throws after parent already holds
    // the new root.
    return bind(root);
  }

  @NonNull
  public static DorvebexCompdfBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnPodcast;
      // Only descendants of rootView are searched. The generic result is cast on assignment, so a
      // view of the wrong class throws ClassCastException instead of breaking out.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.fragment_container_dialog;
      FragmentContainerView fragmentContainerDialog = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerDialog == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.img_email;
      ImageView imgEmail = ViewBindings.findChildViewById(rootView, id);
      if (imgEmail == null) {
        break missingId;
      }

      id = R.id.img_share;
      ImageView imgShare = ViewBindings.findChildViewById(rootView, id);
      if (imgShare == null) {
        break missingId;
      }

      id = R.id.ivAiMedSeeker;
      ImageView ivAiMedSeeker = ViewBindings.findChildViewById(rootView, id);
      if (ivAiMedSeeker == null) {
        break missingId;
      }

      id = R.id.ivCatalogue;
      ImageView ivCatalogue = ViewBindings.findChildViewById(rootView, id);
      if (ivCatalogue == null) {
        break missingId;
      }

      id = R.id.ivFav;
      ImageView ivFav = ViewBindings.findChildViewById(rootView, id);
      if (ivFav == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.llAiMedSeeker;
      LinearLayout llAiMedSeeker = ViewBindings.findChildViewById(rootView, id);
      if (llAiMedSeeker == null) {
        break missingId;
      }

      // Field names do not always match the spelling of their ids: ll_bottom_bar fills llBottomBar
      // and btnPodcast fills button. The id used here is what must match the layout.
      id = R.id.ll_bottom_bar;
      LinearLayout llBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBar == null) {
        break missingId;
      }

      id = R.id.llBubbleTip;
      LinearLayout llBubbleTip = ViewBindings.findChildViewById(rootView, id);
      if (llBubbleTip == null) {
        break missingId;
      }

      id = R.id.llCatalogue;
      LinearLayout llCatalogue = ViewBindings.findChildViewById(rootView, id);
      if (llCatalogue == null) {
        break missingId;
      }

      id = R.id.ll_email;
      LinearLayout llEmail = ViewBindings.findChildViewById(rootView, id);
      if (llEmail == null) {
        break missingId;
      }

      id = R.id.llFav;
      LinearLayout llFav = ViewBindings.findChildViewById(rootView, id);
      if (llFav == null) {
        break missingId;
      }

      id = R.id.llMore;
      LinearLayout llMore = ViewBindings.findChildViewById(rootView, id);
      if (llMore == null) {
        break missingId;
      }

      id = R.id.ll_note_container;
      LinearLayout llNoteContainer = ViewBindings.findChildViewById(rootView, id);
      if (llNoteContainer == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.ptvTip;
      PromotionTextView ptvTip = ViewBindings.findChildViewById(rootView, id);
      if (ptvTip == null) {
        break missingId;
      }

      id = R.id.tvAiMedSeeker;
      TextView tvAiMedSeeker = ViewBindings.findChildViewById(rootView, id);
      if (tvAiMedSeeker == null) {
        break missingId;
      }

      id = R.id.tvCatalogue;
      TextView tvCatalogue = ViewBindings.findChildViewById(rootView, id);
      if (tvCatalogue == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvFav;
      TextView tvFav = ViewBindings.findChildViewById(rootView, id);
      if (tvFav == null) {
        break missingId;
      }

      id = R.id.tvMore;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.vGuideMask;
      View vGuideMask = ViewBindings.findChildViewById(rootView, id);
      if (vGuideMask == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout only here, after all lookups, so a wrong root type is
      // noticed only when every child view is present.
      return new DorvebexCompdfBinding((RelativeLayout) rootView, button, fragmentContainerDialog,
          fragmentContainerView, imgEmail, imgShare, ivAiMedSeeker, ivCatalogue, ivFav, ivMore,
          llAiMedSeeker, llBottomBar, llBubbleTip, llCatalogue, llEmail, llFav, llMore,
          llNoteContainer, llShare, ptvTip, tvAiMedSeeker, tvCatalogue, tvEmail, tvFav, tvMore,
          tvShare, vGuideMask);
    }
    // If img_share is absent, the message ends with :id/img_share and no later view is checked.
    // getResourceName throws its own exception if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
