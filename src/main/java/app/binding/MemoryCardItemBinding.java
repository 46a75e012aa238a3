/*
 * Binds the fragment_memory_card_item layout, whose root is a NestedScrollView, to typed fields
 * for its seventeen required children. These are image and text views, divider views, a mask
 * frame, a source block, a constraint Group and a WebView. inflate builds the tree and calls bind,
 * and bind may also be given a root inflated elsewhere. bind tries each id in a fixed order and
 * stops at the first that returns null, throwing a NullPointerException with its resource name, so
 * a constructed object never holds a null view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class MemoryCardItemBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * A ConstraintLayout Group is a helper view in the hierarchy, so it is found by id like the
   * other children.
   */
  @NonNull
  public final Group groupAnswer;

  @NonNull
  public final ImageView ivCai;

  @NonNull
  public final ImageView ivZan;

  @NonNull
  public final FrameLayout layoutMask;

  @NonNull
  public final ConstraintLayout layoutSource;

  /**
   * line, line2 and sourceLine are held as plain View, so bind only needs each id to be present,
   * not a specific widget type.
   */
  @NonNull
  public final View line;

  @NonNull
  public final View line2;

  @NonNull
  public final View sourceLine;

  @NonNull
  public final TextView tvAiHint;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final TextView tvShowAnswer;

  @NonNull
  public final TextView tvSourceAuthor;

  @NonNull
  public final TextView tvSourceContent;

  @NonNull
  public final TextView tvSourceDate;

  @NonNull
  public final TextView tvSourceLabel;

  @NonNull
  public final TextView tvSourceTitle;

  /**
   * The WebView is the last child checked, so it is reported missing only when every earlier
   * lookup has passed.
   */
  @NonNull
  public final WebView wvAIAnswer;

  /**
   * Receives views already verified non-null by bind and performs no checks of its own.
   */
  private MemoryCardItemBinding(@NonNull NestedScrollView rootView, @NonNull Group groupAnswer,
      @NonNull ImageView ivCai, @NonNull ImageView ivZan, @NonNull FrameLayout layoutMask,
      @NonNull ConstraintLayout layoutSource, @NonNull View line, @NonNull View line2,
      @NonNull View sourceLine, @NonNull TextView tvAiHint, @NonNull TextView tvQuestion,
      @NonNull TextView tvShowAnswer, @NonNull TextView tvSourceAuthor,
      @NonNull TextView tvSourceContent, @NonNull TextView tvSourceDate,
      @NonNull TextView tvSourceLabel, @NonNull TextView tvSourceTitle,
      @NonNull WebView wvAIAnswer) {
    this.rootView = rootView;
    this.groupAnswer = groupAnswer;
    this.ivCai = ivCai;
    this.ivZan = ivZan;
    this.layoutMask = layoutMask;
    this.layoutSource = layoutSource;
    this.line = line;
    this.line2 = line2;
    this.sourceLine = sourceLine;
    this.tvAiHint = tvAiHint;
    this.tvQuestion = tvQuestion;
    this.tvShowAnswer = tvShowAnswer;
    this.tvSourceAuthor = tvSourceAuthor;
    this.tvSourceContent = tvSourceContent;
    this.tvSourceDate = tvSourceDate;
    this.tvSourceLabel = tvSourceLabel;
    this.tvSourceTitle = tvSourceTitle;
    this.wvAIAnswer = wvAIAnswer;
  }

  @NonNull
  public NestedScrollView getRootView() {
    return rootView;
  }

  /**
   * Only this three-argument form exists here, so callers without a parent pass null and false.
   * Inflation never attaches: a given parent only shapes the root's layout params. addView then
   * attaches the root when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static MemoryCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_memory_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a NestedScrollView, since the return casts it; that cast happens only after
   * all seventeen lookups succeed.
   */
  @NonNull
  public static MemoryCardItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the id of the first missing one goes into the exception.
    int id;
    // Breaking from this label skips the return and lands on the error path with id holding the
    // failed lookup's id. Example: if layoutMask is absent, groupAnswer, ivCai and ivZan pass, id
    // is R.id.layoutMask, and that name appears in the message.
    missingId: {
      id = R.id.groupAnswer;
      Group groupAnswer = ViewBindings.findChildViewById(rootView, id);
      if (groupAnswer == null) {
        break missingId;
      }

      id = R.id.ivCai;
      ImageView ivCai = ViewBindings.findChildViewById(rootView, id);
      if (ivCai == null) {
        break missingId;
      }

      id = R.id.ivZan;
      ImageView ivZan = ViewBindings.findChildViewById(rootView, id);
      if (ivZan == null) {
        break missingId;
      }

      id = R.id.layoutMask;
      FrameLayout layoutMask = ViewBindings.findChildViewById(rootView, id);
      if (layoutMask == null) {
        break missingId;
      }

      id = R.id.layoutSource;
      // The generic lookup is assigned to a ConstraintLayout, so a view with this id but of
      // another type fails with ClassCastException.
      ConstraintLayout layoutSource = ViewBindings.findChildViewById(rootView, id);
      if (layoutSource == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.sourceLine;
      View sourceLine = ViewBindings.findChildViewById(rootView, id);
      if (sourceLine == null) {
        break missingId;
      }

      id = R.id.tvAiHint;
      TextView tvAiHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAiHint == null) {
        break missingId;
      }

      id = R.id.tvQuestion;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.tvShowAnswer;
      TextView tvShowAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvShowAnswer == null) {
        break missingId;
      }

      id = R.id.tvSourceAuthor;
      TextView tvSourceAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceAuthor == null) {
        break missingId;
      }

      id = R.id.tvSourceContent;
      TextView tvSourceContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceContent == null) {
        break missingId;
      }

      id = R.id.tvSourceDate;
      TextView tvSourceDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceDate == null) {
        break missingId;
      }

      id = R.id.tvSourceLabel;
      TextView tvSourceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceLabel == null) {
        break missingId;
      }

      id = R.id.tvSourceTitle;
      TextView tvSourceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceTitle == null) {
        break missingId;
      }

      id = R.id.wvAIAnswer;
      WebView wvAIAnswer = ViewBindings.findChildViewById(rootView, id);
      if (wvAIAnswer == null) {
        break missingId;
      }

      return new MemoryCardItemBinding((NestedScrollView) rootView, groupAnswer, ivCai, ivZan,
          layoutMask, layoutSource, line, line2, sourceLine, tvAiHint, tvQuestion, tvShowAnswer,
          tvSourceAuthor, tvSourceContent, tvSourceDate, tvSourceLabel, tvSourceTitle, wvAIAnswer);
    }
    // The numeric id is turned into its package:type/entry resource name, so the message
    // identifies the view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
