/*
 * Wraps the dialog_vip_buy_retain layout, a ConstraintLayout root with ten views below it: four
 * AppCompatTextViews, one AppCompatImageView, three nested ConstraintLayouts and one ImageView.
 * inflate creates the tree and bind finds each view by ID in a fixed order. bind throws on the
 * first one absent and otherwise builds the instance through the private constructor, which stores
 * final references only.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class DialogVipBuyRetainBinding {
  /**
   * The outer root; bind casts it to ConstraintLayout only once all ten children are found.
   */
  private final ConstraintLayout rootView;

  /**
   * Held as AppCompatTextView, so bind's lookup casts to that type, and the widget class used in
   * the XML for this ID must stay compatible.
   */
  public final AppCompatTextView aivMaili;

  public final AppCompatImageView aivRecommendedIcon;

  public final AppCompatTextView atvDoComplete;

  public final AppCompatTextView atvRecommendedDetails;

  public final AppCompatTextView atvRecommendedTitle;

  public final AppCompatTextView atvVipBuyRetainText;

  /**
   * These three ConstraintLayouts are separate views below the root; the lookup searches only
   * beneath rootView, so none of them can be the root itself.
   */
  public final ConstraintLayout clDialog;

  public final ConstraintLayout clRecommendedTasks;

  public final ConstraintLayout clRewards;

  public final ImageView ivClose;

  /**
   * Called only by bind, with every argument already checked non-null.
   */
  private DialogVipBuyRetainBinding(ConstraintLayout rootView,
      AppCompatTextView aivMaili, AppCompatImageView aivRecommendedIcon,
      AppCompatTextView atvDoComplete, AppCompatTextView atvRecommendedDetails,
      AppCompatTextView atvRecommendedTitle,
      AppCompatTextView atvVipBuyRetainText, ConstraintLayout clDialog,
      ConstraintLayout clRecommendedTasks, ConstraintLayout clRewards,
      ImageView ivClose) {
    this.rootView = rootView;
    this.aivMaili = aivMaili;
    this.aivRecommendedIcon = aivRecommendedIcon;
    this.atvDoComplete = atvDoComplete;
    this.atvRecommendedDetails = atvRecommendedDetails;
    this.atvRecommendedTitle = atvRecommendedTitle;
    this.atvVipBuyRetainText = atvVipBuyRetainText;
    this.clDialog = clDialog;
    this.clRecommendedTasks = clRecommendedTasks;
    this.clRewards = clRewards;
    this.ivClose = ivClose;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout_ attributes are not resolved against a container and
   * nothing is attached.
   */
  public static DialogVipBuyRetainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogVipBuyRetainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the layout root rather than the parent. The addView
    // below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_vip_buy_retain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView is this layout's ConstraintLayout root. Lookup order decides the
   * report: with both clRewards and ivClose absent, the message names clRewards, because it is
   * checked first.
   */
  public static DialogVipBuyRetainBinding bind(View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.aivMaili;
      // findChildViewById returns null when no child of rootView carries the ID. The typed
      // assignment casts the result, so a view of another class throws a ClassCastException here.
      AppCompatTextView aivMaili = ViewBindings.findChildViewById(rootView, id);
      if (aivMaili == null) {
        break missingId;
      }

      id = R.id.aivRecommendedIcon;
      AppCompatImageView aivRecommendedIcon = ViewBindings.findChildViewById(rootView, id);
      if (aivRecommendedIcon == null) {
        break missingId;
      }

      id = R.id.atvDoComplete;
      AppCompatTextView atvDoComplete = ViewBindings.findChildViewById(rootView, id);
      if (atvDoComplete == null) {
        break missingId;
      }

      id = R.id.atvRecommendedDetails;
      AppCompatTextView atvRecommendedDetails = ViewBindings.findChildViewById(rootView, id);
      if (atvRecommendedDetails == null) {
        break missingId;
      }

      id = R.id.atvRecommendedTitle;
      AppCompatTextView atvRecommendedTitle = ViewBindings.findChildViewById(rootView, id);
      if (atvRecommendedTitle == null) {
        break missingId;
      }

      id = R.id.atvVipBuyRetainText;
      AppCompatTextView atvVipBuyRetainText = ViewBindings.findChildViewById(rootView, id);
      if (atvVipBuyRetainText == null) {
        break missingId;
      }

      id = R.id.clDialog;
      ConstraintLayout clDialog = ViewBindings.findChildViewById(rootView, id);
      if (clDialog == null) {
        break missingId;
      }

      id = R.id.clRecommendedTasks;
      ConstraintLayout clRecommendedTasks = ViewBindings.findChildViewById(rootView, id);
      if (clRecommendedTasks == null) {
        break missingId;
      }

      id = R.id.clRewards;
      ConstraintLayout clRewards = ViewBindings.findChildViewById(rootView, id);
      if (clRewards == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The root cast runs last, so a wrong root type surfaces only when every child exists.
      return new DialogVipBuyRetainBinding((ConstraintLayout) rootView, aivMaili,
          aivRecommendedIcon, atvDoComplete, atvRecommendedDetails, atvRecommendedTitle,
          atvVipBuyRetainText, clDialog, clRecommendedTasks, clRewards, ivClose);
    }
    // Resolves the ID to a package:id/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
