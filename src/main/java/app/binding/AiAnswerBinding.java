/*
 * Binds the views of the AI answer panel under a LinearLayout root and keeps them in final fields,
 * so callers reach each view without searching again. The only entry point, bind, looks up each
 * child by resource id in a fixed order. It stops at the first id it cannot find and throws with
 * that id's resource name. Only when every lookup succeeds does it call the private constructor
 * with all the views. The root itself is cast rather than searched, and it fills both rootView and
 * aiRootLayout.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.dorvebex.guideline.android.R;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, so every public field points at a view that was actually found;
 * nothing in the class reassigns or clears them afterwards.
 */
public final class AiAnswerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView aiCaiImage;

  @NonNull
  public final ImageView aiCollectionImage;

  @NonNull
  public final ImageView aiCopyImage;

  @NonNull
  public final ImageView aiIconImage;

  @NonNull
  public final LinearLayout aiProcessLayout;

  @NonNull
  public final ImageView aiProcessArrowImage;

  @NonNull
  public final LinearLayout aiProcessStep1Layout;

  @NonNull
  public final ImageView aiProcessStep1LoadingImage;

  @NonNull
  public final TextView aiProcessStep1Text;

  @NonNull
  public final LinearLayout aiProcessStepFoldLayout;

  @NonNull
  public final ImageView aiProcessStep2LoadingImage;

  @NonNull
  public final TextView aiProcessStep2Text;

  @NonNull
  public final ImageView aiProcessStep3LoadingImage;

  @NonNull
  public final TextView aiProcessStep3Text;

  @NonNull
  public final ImageView aiProcessStep4LoadingImage;

  @NonNull
  public final TextView aiProcessStep4Text;

  /**
   * bind does not search for this view: it fills it by casting the root, so it is identical to
   * rootView rather than a child of it.
   */
  @NonNull
  public final LinearLayout aiRootLayout;

  @NonNull
  public final TextView aiSearchStatusText;

  @NonNull
  public final TextView aiSourceText;

  @NonNull
  public final RelativeLayout aiSourceContainer;

  @NonNull
  public final RelativeLayout aiTitleContainer;

  @NonNull
  public final LinearLayout aiToolContainer;

  @NonNull
  public final ImageView aiZanImage;

  @NonNull
  public final TextView gotoAiH5Text;

  @NonNull
  public final TextView lookAiAnswerResultsText;

  @NonNull
  public final TextView tipText;

  /**
   * Typed as plain View, so bind assigns it without a cast and accepts any widget class that
   * carries this id.
   */
  @NonNull
  public final View viewLine;

  /**
   * This is the last view bind looks up, so its absence is reported only after every earlier id
   * has been found.
   */
  @NonNull
  public final WebView aiResultWebView;

  @NonNull
  public final ImageView aiShareImage;

  /**
   * Parameters are grouped by widget type, not in field order, and the call in bind must pass
   * arguments in exactly this order; because many share a type, a swapped pair still compiles but
   * binds the wrong view to a field.
   */
  private AiAnswerBinding(@NonNull LinearLayout rootView, @NonNull ImageView aiCaiImage,
      @NonNull ImageView aiCollectionImage, @NonNull ImageView aiCopyImage,
      @NonNull ImageView aiProcessArrowImage, @NonNull ImageView aiProcessStep1LoadingImage,
      @NonNull ImageView aiProcessStep2LoadingImage, @NonNull ImageView aiProcessStep3LoadingImage,
      @NonNull ImageView aiProcessStep4LoadingImage, @NonNull ImageView aiShareImage,
      @NonNull ImageView aiZanImage, @NonNull ImageView aiIconImage,
      @NonNull LinearLayout aiRootLayout, @NonNull LinearLayout aiProcessLayout,
      @NonNull LinearLayout aiProcessStep1Layout, @NonNull LinearLayout aiProcessStepFoldLayout,
      @NonNull LinearLayout aiToolContainer, @NonNull RelativeLayout aiSourceContainer,
      @NonNull RelativeLayout aiTitleContainer, @NonNull TextView aiProcessStep1Text,
      @NonNull TextView aiProcessStep2Text, @NonNull TextView aiProcessStep3Text,
      @NonNull TextView aiProcessStep4Text, @NonNull TextView aiSearchStatusText,
      @NonNull TextView aiSourceText, @NonNull TextView gotoAiH5Text,
      @NonNull TextView lookAiAnswerResultsText, @NonNull TextView tipText, @NonNull View viewLine,
      @NonNull WebView aiResultWebView) {
    this.rootView = rootView;
    this.aiCaiImage = aiCaiImage;
    this.aiCollectionImage = aiCollectionImage;
    this.aiCopyImage = aiCopyImage;
    this.aiIconImage = aiIconImage;
    this.aiProcessLayout = aiProcessLayout;
    this.aiProcessArrowImage = aiProcessArrowImage;
    this.aiProcessStep1Layout = aiProcessStep1Layout;
    this.aiProcessStep1LoadingImage = aiProcessStep1LoadingImage;
    this.aiProcessStep1Text = aiProcessStep1Text;
    this.aiProcessStepFoldLayout = aiProcessStepFoldLayout;
    this.aiProcessStep2LoadingImage = aiProcessStep2LoadingImage;
    this.aiProcessStep2Text = aiProcessStep2Text;
    this.aiProcessStep3LoadingImage = aiProcessStep3LoadingImage;
    this.aiProcessStep3Text = aiProcessStep3Text;
    this.aiProcessStep4LoadingImage = aiProcessStep4LoadingImage;
    this.aiProcessStep4Text = aiProcessStep4Text;
    this.aiRootLayout = aiRootLayout;
    this.aiSearchStatusText = aiSearchStatusText;
    this.aiSourceText = aiSourceText;
    this.aiSourceContainer = aiSourceContainer;
    this.aiTitleContainer = aiTitleContainer;
    this.aiToolContainer = aiToolContainer;
    this.aiZanImage = aiZanImage;
    this.gotoAiH5Text = gotoAiH5Text;
    this.lookAiAnswerResultsText = lookAiAnswerResultsText;
    this.tipText = tipText;
    this.viewLine = viewLine;
    this.aiResultWebView = aiResultWebView;
    this.aiShareImage = aiShareImage;
  }

  /**
   * Expects the inflated root of the answer layout; a missing view ends in NullPointerException
   * and a root of the wrong type ends in ClassCastException.
   */
  @NonNull
  public static AiAnswerBinding bind(@NonNull View rootView) {
    // Any missing view leaves this block and is reported below.
    int id;
    // This labelled block works as a forward jump: each failed lookup breaks out to the error path
    // below and skips the return.
    missingId: {
      // Lookups run in this fixed order, so when several views are missing only the first in the
      // sequence is reported. For example, if ivAICai is present but ivAICollection is absent, id
      // still holds R.id.ivAICollection when the break fires, and the message names that id.
      id = R.id.ivAICai;
      // findChildViewById searches only below rootView and returns null when no descendant has the
      // id; the cast assumes the layout declares an ImageView at this id and throws
      // ClassCastException otherwise.
      ImageView aiCaiImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiCaiImage == null) {
        break missingId;
      }

      id = R.id.ivAICollection;
      ImageView aiCollectionImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiCollectionImage == null) {
        break missingId;
      }

      id = R.id.ivAICopy;
      ImageView aiCopyImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiCopyImage == null) {
        break missingId;
      }

      id = R.id.ivAIProcessArrow;
      ImageView aiProcessArrowImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiProcessArrowImage == null) {
        break missingId;
      }

      id = R.id.ivAIProcessStep1Loading;
      ImageView aiProcessStep1LoadingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiProcessStep1LoadingImage == null) {
        break missingId;
      }

      id = R.id.ivAIProcessStep2Loading;
      ImageView aiProcessStep2LoadingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiProcessStep2LoadingImage == null) {
        break missingId;
      }

      id = R.id.ivAIProcessStep3Loading;
      ImageView aiProcessStep3LoadingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiProcessStep3LoadingImage == null) {
        break missingId;
      }

      id = R.id.ivAIProcessStep4Loading;
      ImageView aiProcessStep4LoadingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiProcessStep4LoadingImage == null) {
        break missingId;
      }

      id = R.id.ivAIShare;
      ImageView aiShareImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiShareImage == null) {
        break missingId;
      }

      id = R.id.ivAIZan;
      ImageView aiZanImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiZanImage == null) {
        break missingId;
      }

      id = R.id.ivIconAI;
      ImageView aiIconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiIconImage == null) {
        break missingId;
      }

      // The outer LinearLayout is rootView itself, so it is cast instead of looked up; a root of
      // any other type throws ClassCastException here, after the eleven image lookups above have
      // succeeded.
      LinearLayout aiRootLayout_ = (LinearLayout) rootView;

      id = R.id.llAIProcess;
      LinearLayout aiProcessLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (aiProcessLayout == null) {
        break missingId;
      }

      id = R.id.llAIProcessStep1;
      LinearLayout aiProcessStep1Layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (aiProcessStep1Layout == null) {
        break missingId;
      }

      id = R.id.llAIProcessStepFold;
      LinearLayout aiProcessStepFoldLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (aiProcessStepFoldLayout == null) {
        break missingId;
      }

      id = R.id.llAIToolContainer;
      LinearLayout aiToolContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (aiToolContainer == null) {
        break missingId;
      }

      id = R.id.rlAISourceContainer;
      RelativeLayout aiSourceContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (aiSourceContainer == null) {
        break missingId;
      }

      id = R.id.rlAITitleContainer;
      RelativeLayout aiTitleContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (aiTitleContainer == null) {
        break missingId;
      }

      id = R.id.tvAIProcessStep1;
      TextView aiProcessStep1Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiProcessStep1Text == null) {
        break missingId;
      }

      id = R.id.tvAIProcessStep2;
      TextView aiProcessStep2Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiProcessStep2Text == null) {
        break missingId;
      }

      id = R.id.tvAIProcessStep3;
      TextView aiProcessStep3Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiProcessStep3Text == null) {
        break missingId;
      }

      id = R.id.tvAIProcessStep4;
      TextView aiProcessStep4Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiProcessStep4Text == null) {
        break missingId;
      }

      id = R.id.tvAISearchStatus;
      TextView aiSearchStatusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiSearchStatusText == null) {
        break missingId;
      }

      id = R.id.tvAISource;
      TextView aiSourceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiSourceText == null) {
        break missingId;
      }

      id = R.id.tvGotoAIH5;
      TextView gotoAiH5Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gotoAiH5Text == null) {
        break missingId;
      }

      id = R.id.tvLookAIAnswerResults;
      TextView lookAiAnswerResultsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lookAiAnswerResultsText == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tipText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.viewLine;
      // No cast is applied, which matches the plain View type of the field.
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.wvAIResult;
      WebView aiResultWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (aiResultWebView == null) {
        break missingId;
      }

      // Reached only when every lookup has returned a view; this second cast of the root cannot
      // fail, because the same cast already passed above.
      return new AiAnswerBinding((LinearLayout) rootView, aiCaiImage, aiCollectionImage, aiCopyImage,
          aiProcessArrowImage, aiProcessStep1LoadingImage, aiProcessStep2LoadingImage,
          aiProcessStep3LoadingImage, aiProcessStep4LoadingImage, aiShareImage, aiZanImage,
          aiIconImage, aiRootLayout_, aiProcessLayout, aiProcessStep1Layout,
          aiProcessStepFoldLayout, aiToolContainer, aiSourceContainer, aiTitleContainer,
          aiProcessStep1Text, aiProcessStep2Text, aiProcessStep3Text, aiProcessStep4Text,
          aiSearchStatusText, aiSourceText, gotoAiH5Text, lookAiAnswerResultsText, tipText, viewLine,
          aiResultWebView);
    }
    // Runs only after a break; getResourceName turns the numeric id into its package:type/entry
    // text, for example ending in id/tvTip when that view was the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers receive either a complete binding or an
    // exception, never a partly filled one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
