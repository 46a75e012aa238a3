/*
 * Inflates or wraps fragment_ai_home and resolves its six controls in one pass, so the caller gets
 * either all of them or an exception naming the first one absent. inflate hands its view to bind,
 * and bind is the only path to the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

/**
 * Binding for fragment_ai_home: the AI entry page with its question box, deep-thinking switch and
 * the history, new chat, send and copy-link buttons.
 */
public final class FragmentAiHomeBinding {
  /**
   * bind casts the given view to RelativeLayout, so a layout with another root type fails with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView copyLinkButton;

  @NonNull
  public final TextView historyButton;

  @NonNull
  public final TextView newChatButton;

  @NonNull
  public final EditText questionInput;

  @NonNull
  public final TextView sendButton;

  @NonNull
  public final CheckBox thinkingCheck;

  /**
   * Receives only views that bind has already found.
   */
  private FragmentAiHomeBinding(@NonNull RelativeLayout rootView, @NonNull TextView copyLinkButton,
      @NonNull TextView historyButton, @NonNull TextView newChatButton,
      @NonNull EditText questionInput, @NonNull TextView sendButton,
      @NonNull CheckBox thinkingCheck) {
    this.rootView = rootView;
    this.copyLinkButton = copyLinkButton;
    this.historyButton = historyButton;
    this.newChatButton = newChatButton;
    this.questionInput = questionInput;
    this.sendButton = sendButton;
    this.thinkingCheck = thinkingCheck;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The parent only supplies layout params during inflation, since attach is passed as false. When
   * attachToParent is true the view is added afterwards, and in that case parent must not be null.
   */
  @NonNull
  public static FragmentAiHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ai_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiHomeBinding bind(@NonNull View rootView) {
    // Always holds the id currently being looked up, so a failed lookup leaves it naming that
    // view.
    int id;
    // Each failed lookup breaks straight out to the error below; the return inside is reached only
    // when all six views are found.
    missingId: {
      id = R.id.copyLinkButton;
      // findChildViewById searches the views below rootView for the id.
      TextView copyLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (copyLinkButton == null) {
        break missingId;
      }
      id = R.id.historyButton;
      TextView historyButton = ViewBindings.findChildViewById(rootView, id);
      if (historyButton == null) {
        break missingId;
      }
      id = R.id.newChatButton;
      TextView newChatButton = ViewBindings.findChildViewById(rootView, id);
      if (newChatButton == null) {
        break missingId;
      }
      id = R.id.questionInput;
      EditText questionInput = ViewBindings.findChildViewById(rootView, id);
      if (questionInput == null) {
        break missingId;
      }
      id = R.id.sendButton;
      TextView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }
      id = R.id.thinkingCheck;
      CheckBox thinkingCheck = ViewBindings.findChildViewById(rootView, id);
      if (thinkingCheck == null) {
        break missingId;
      }
      return new FragmentAiHomeBinding((RelativeLayout) rootView, copyLinkButton, historyButton,
          newChatButton, questionInput, sendButton, thinkingCheck);
    }
    // Example: if questionInput is absent, id is R.id.questionInput and the message ends with its
    // full resource name, of the form package:id/questionInput.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
