/*
 * Binds the activity_receive_translate_task layout, a LinearLayout root with a scroll view, name,
 * mobile and email inputs, a radio group with two bound buttons and a series of step, arrow and
 * text views, to a holder of final references. Callers create it through either inflate overload,
 * which builds the tree and delegates to bind. bind resolves twenty-six child ids in a fixed order
 * and either returns a holder whose every field is non-null or throws a NullPointerException
 * naming the first id that did not resolve.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class ReceiveTranslateTaskBinding {
  /**
   * The root LinearLayout; unlike the children it is not looked up but taken from the view passed
   * to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrow0;

  @NonNull
  public final ImageView arrow1;

  @NonNull
  public final ImageView arrow2;

  @NonNull
  public final ImageView arrow3;

  @NonNull
  public final View divider;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final EditText mobileInput;

  @NonNull
  public final EditText nameInput;

  /**
   * The group and the two buttons below are bound separately; bind finds each by its own id, so
   * the buttons are reachable without going through the group.
   */
  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton allRadioButton;

  @NonNull
  public final RadioButton pointRadioButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView step1Label;

  @NonNull
  public final TextView step4Label;

  /**
   * t0Text to t3Text come from ids t0 to t3, just as arrow0 to arrow3 come from the ids of the
   * same names; each field keeps the index of the id it was found by.
   */
  @NonNull
  public final TextView t0Text;

  @NonNull
  public final TextView t1Text;

  @NonNull
  public final TextView t2Text;

  @NonNull
  public final TextView t3Text;

  @NonNull
  public final TextView textDDL;

  @NonNull
  public final TextView textHint;

  @NonNull
  public final TextView textReceive;

  @NonNull
  public final TextView textStep1;

  @NonNull
  public final TextView textStep2;

  @NonNull
  public final TextView textStep3;

  @NonNull
  public final TextView textStep4;

  /**
   * Declared last but taken as the tenth constructor argument, between nameInput and radioGroup,
   * matching the order in which bind looks it up.
   */
  @NonNull
  public final LinearLayout userInfoLayout;

  /**
   * All twenty-seven arguments are positional, and most share a few types (thirteen TextViews,
   * four ImageViews, three EditTexts), so a reordering mistake still compiles; the call at the end
   * of bind must follow this order.
   */
  private ReceiveTranslateTaskBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrow0,
      @NonNull ImageView arrow1, @NonNull ImageView arrow2, @NonNull ImageView arrow3,
      @NonNull View divider, @NonNull EditText emailInput, @NonNull EditText mobileInput,
      @NonNull EditText nameInput, @NonNull LinearLayout userInfoLayout,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton allRadioButton,
      @NonNull RadioButton pointRadioButton, @NonNull ScrollView scrollView,
      @NonNull TextView step1Label, @NonNull TextView step4Label, @NonNull TextView t0Text,
      @NonNull TextView t1Text, @NonNull TextView t2Text, @NonNull TextView t3Text,
      @NonNull TextView textDDL, @NonNull TextView textHint, @NonNull TextView textReceive,
      @NonNull TextView textStep1, @NonNull TextView textStep2, @NonNull TextView textStep3,
      @NonNull TextView textStep4) {
    this.rootView = rootView;
    this.arrow0 = arrow0;
    this.arrow1 = arrow1;
    this.arrow2 = arrow2;
    this.arrow3 = arrow3;
    this.divider = divider;
    this.emailInput = emailInput;
    this.mobileInput = mobileInput;
    this.nameInput = nameInput;
    this.radioGroup = radioGroup;
    this.allRadioButton = allRadioButton;
    this.pointRadioButton = pointRadioButton;
    this.scrollView = scrollView;
    this.step1Label = step1Label;
    this.step4Label = step4Label;
    this.t0Text = t0Text;
    this.t1Text = t1Text;
    this.t2Text = t2Text;
    this.t3Text = t3Text;
    this.textDDL = textDDL;
    this.textHint = textHint;
    this.textReceive = textReceive;
    this.textStep1 = textStep1;
    this.textStep2 = textStep2;
    this.textStep3 = textStep3;
    this.textStep4 = textStep4;
    this.userInfoLayout = userInfoLayout;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ReceiveTranslateTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: with no parent, the root gets no parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiveTranslateTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so the parent only supplies layout params; attaching is done by the
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_receive_translate_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiveTranslateTaskBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is then reported.
    int id;
    // The labelled block is left by break at the first lookup that returns null; because each step
    // assigns id before looking up, id then names that view, e.g. if etEmail is found but etMobile
    // is not, the message reports etMobile and nothing after it is checked.
    missingId: {
      id = R.id.arrow0;
      ImageView arrow0 = ViewBindings.findChildViewById(rootView, id);
      if (arrow0 == null) {
        break missingId;
      }

      id = R.id.arrow1;
      ImageView arrow1 = ViewBindings.findChildViewById(rootView, id);
      if (arrow1 == null) {
        break missingId;
      }

      id = R.id.arrow2;
      ImageView arrow2 = ViewBindings.findChildViewById(rootView, id);
      if (arrow2 == null) {
        break missingId;
      }

      id = R.id.arrow3;
      ImageView arrow3 = ViewBindings.findChildViewById(rootView, id);
      if (arrow3 == null) {
        break missingId;
      }

      // divider is typed only as View, so a view of any class with this id passes the lookup.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.etMobile;
      EditText mobileInput = ViewBindings.findChildViewById(rootView, id);
      if (mobileInput == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.llUserInfo;
      LinearLayout userInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (userInfoLayout == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.rbAll;
      RadioButton allRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (allRadioButton == null) {
        break missingId;
      }

      id = R.id.rbPoint;
      RadioButton pointRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (pointRadioButton == null) {
        break missingId;
      }

      // The scroll view is found like any other child, and views nested inside it are found by the
      // same searches, since findViewById on each child covers the whole tree below the root.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.step1;
      TextView step1Label = ViewBindings.findChildViewById(rootView, id);
      if (step1Label == null) {
        break missingId;
      }

      id = R.id.step4;
      TextView step4Label = ViewBindings.findChildViewById(rootView, id);
      if (step4Label == null) {
        break missingId;
      }

      id = R.id.t0;
      TextView t0Text = ViewBindings.findChildViewById(rootView, id);
      if (t0Text == null) {
        break missingId;
      }

      id = R.id.t1;
      TextView t1Text = ViewBindings.findChildViewById(rootView, id);
      if (t1Text == null) {
        break missingId;
      }

      id = R.id.t2;
      TextView t2Text = ViewBindings.findChildViewById(rootView, id);
      if (t2Text == null) {
        break missingId;
      }

      id = R.id.t3;
      TextView t3Text = ViewBindings.findChildViewById(rootView, id);
      if (t3Text == null) {
        break missingId;
      }

      id = R.id.textDDL;
      TextView textDDL = ViewBindings.findChildViewById(rootView, id);
      if (textDDL == null) {
        break missingId;
      }

      id = R.id.textHint;
      TextView textHint = ViewBindings.findChildViewById(rootView, id);
      if (textHint == null) {
        break missingId;
      }

      id = R.id.textReceive;
      TextView textReceive = ViewBindings.findChildViewById(rootView, id);
      if (textReceive == null) {
        break missingId;
      }

      id = R.id.textStep1;
      TextView textStep1 = ViewBindings.findChildViewById(rootView, id);
      if (textStep1 == null) {
        break missingId;
      }

      id = R.id.textStep2;
      TextView textStep2 = ViewBindings.findChildViewById(rootView, id);
      if (textStep2 == null) {
        break missingId;
      }

      id = R.id.textStep3;
      TextView textStep3 = ViewBindings.findChildViewById(rootView, id);
      if (textStep3 == null) {
        break missingId;
      }

      id = R.id.textStep4;
      TextView textStep4 = ViewBindings.findChildViewById(rootView, id);
      if (textStep4 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all lookups, so a root of another type
      // fails with ClassCastException only once every id has resolved.
      return new ReceiveTranslateTaskBinding((LinearLayout) rootView, arrow0, arrow1, arrow2,
          arrow3, divider, emailInput, mobileInput, nameInput, userInfoLayout, radioGroup,
          allRadioButton, pointRadioButton, scrollView, step1Label, step4Label, t0Text, t1Text,
          t2Text, t3Text, textDDL, textHint, textReceive, textStep1, textStep2, textStep3, textStep4);
    }
    // getResourceName gives the id's package:type/name form, so the exception message shows the
    // missing id by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
