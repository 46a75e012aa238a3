/*
 * Gives typed access to the activity_open_compdf views, rooted in a RelativeLayout: two
 * FragmentContainerViews, four ImageViews, seven LinearLayouts and five TextViews. inflate builds
 * the layout and passes it to bind. bind resolves every child id in a fixed order and hands the
 * results to the private constructor. The constructor stores them in final fields that stay fixed
 * for the object's life.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import cn.dorvebex.guideline.android.R;

import androidx.viewbinding.ViewBindings;

public final class OpenCompdfBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerDialog;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final ImageView ivEmail;

  @NonNull
  public final ImageView ivNote;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivTranslate;

  @NonNull
  public final LinearLayout llBottomBar;

  @NonNull
  public final LinearLayout llGetPdf;

  @NonNull
  public final LinearLayout llNote;

  @NonNull
  public final LinearLayout llNoteContainer;

  @NonNull
  public final LinearLayout llPdfOperation;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final LinearLayout llTranslate;

  /**
   * This is the same instance as rootView and getRoot(). It is exposed as a field because the root
   * is also one of the bound views.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvPdfMenu;

  @NonNull
  public final TextView tvRecognise;

  @NonNull
  public final TextView tvShare;

  private OpenCompdfBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentContainerView fragmentContainerDialog,
      @NonNull FragmentContainerView fragmentContainerView, @NonNull ImageView ivEmail,
      @NonNull ImageView ivNote, @NonNull ImageView ivShare, @NonNull ImageView ivTranslate,
      @NonNull LinearLayout llBottomBar, @NonNull LinearLayout llGetPdf,
      @NonNull LinearLayout llNote, @NonNull LinearLayout llNoteContainer,
      @NonNull LinearLayout llPdfOperation, @NonNull LinearLayout llShare,
      @NonNull LinearLayout llTranslate, @NonNull RelativeLayout rootLayout,
      @NonNull TextView tvEmail, @NonNull TextView tvNote, @NonNull TextView tvPdfMenu,
      @NonNull TextView tvRecognise, @NonNull TextView tvShare) {
    this.rootView = rootView;
    this.fragmentContainerDialog = fragmentContainerDialog;
    this.fragmentContainerView = fragmentContainerView;
    this.ivEmail = ivEmail;
    this.ivNote = ivNote;
    this.ivShare = ivShare;
    this.ivTranslate = ivTranslate;
    this.llBottomBar = llBottomBar;
    this.llGetPdf = llGetPdf;
    this.llNote = llNote;
    this.llNoteContainer = llNoteContainer;
    this.llPdfOperation = llPdfOperation;
    this.llShare = llShare;
    this.llTranslate = llTranslate;
    this.rootLayout = rootLayout;
    this.tvEmail = tvEmail;
    this.tvNote = tvNote;
    this.tvPdfMenu = tvPdfMenu;
    this.tvRecognise = tvRecognise;
    this.tvShare = tvShare;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is neither attached nor given layout params
   * generated by a parent.
   */
  @NonNull
  public static OpenCompdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpenCompdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_open_compdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpenCompdfBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; the exception below names its id.
    int id;
    // Checks run in the order listed. For example, with the dialog container present but
    // R.id.fragmentContainerView missing, id ends as that id and the exception text is the fixed
    // prefix followed by its package:id/fragmentContainerView name.
    missingId: {
      id = R.id.fragmentContainerDialog;
      FragmentContainerView fragmentContainerDialog =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerDialog == null) {
        break missingId;
      }

      id = R.id.fragmentContainerView;
      FragmentContainerView fragmentContainerView =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.ivEmail;
      ImageView ivEmail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivEmail == null) {
        break missingId;
      }

      id = R.id.ivNote;
      ImageView ivNote = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNote == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivTranslate;
      ImageView ivTranslate = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTranslate == null) {
        break missingId;
      }

      id = R.id.llBottomBar;
      LinearLayout llBottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llBottomBar == null) {
        break missingId;
      }

      // The id spelled llGetPDF feeds the field llGetPdf. Renaming the id in the layout means
      // editing this line, because nothing derives one name from the other at run time.
      id = R.id.llGetPDF;
      LinearLayout llGetPdf = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llGetPdf == null) {
        break missingId;
      }

      id = R.id.llNote;
      LinearLayout llNote = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llNote == null) {
        break missingId;
      }

      id = R.id.llNoteContainer;
      LinearLayout llNoteContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llNoteContainer == null) {
        break missingId;
      }

      id = R.id.llPdfOperation;
      LinearLayout llPdfOperation = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llPdfOperation == null) {
        break missingId;
      }

      id = R.id.llShare;
      LinearLayout llShare = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.llTranslate;
      LinearLayout llTranslate = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llTranslate == null) {
        break missingId;
      }

      // The root is cast directly because findChildViewById skips the view it starts from. A root
      // that is not a RelativeLayout fails here with ClassCastException, after the earlier lookups
      // have already succeeded.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.tvEmail;
      TextView tvEmail = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvNote;
      TextView tvNote = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tvPdfMenu;
      TextView tvPdfMenu = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPdfMenu == null) {
        break missingId;
      }

      id = R.id.tvRecognise;
      TextView tvRecognise = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRecognise == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      // The root appears twice, as rootView and as rootLayout. Argument order must match the
      // constructor's parameters, because several neighbours share a type, and a swapped pair
      // would still compile but wire the wrong view to a field.
      return new OpenCompdfBinding((RelativeLayout) rootView, fragmentContainerDialog,
          fragmentContainerView, ivEmail, ivNote, ivShare, ivTranslate, llBottomBar, llGetPdf,
          llNote, llNoteContainer, llPdfOperation, llShare, llTranslate, rootLayout, tvEmail, tvNote,
          tvPdfMenu, tvRecognise, tvShare);
    }
    // id still holds the failed lookup's id, because nothing reassigns it after a break.
    // getResourceName expands it to the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is an unchecked NullPointerException, so callers of inflate or bind receive it
    // without any throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
