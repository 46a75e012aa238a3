/*
 * Binds the activity_guideline_publish_search layout. The inflate overloads create the tree, bind
 * resolves the three required children in order, and the private constructor stores them with the
 * LinearLayout root returned by getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class GuidelinePublishSearchBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final EditText etKeyword;

  @NonNull
  public final TextView textSearch;

  private GuidelinePublishSearchBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull EditText etKeyword, @NonNull TextView textSearch) {
    this.rootView = rootView;
    this.container = container;
    this.etKeyword = etKeyword;
    this.textSearch = textSearch;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidelinePublishSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuidelinePublishSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that inflate returns the new layout itself. Attaching
    // happens below only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_guideline_publish_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidelinePublishSearchBinding bind(@NonNull View rootView) {
    // Any missing required view jumps to the error below.
    int id;
    // id always holds the id of the current lookup, so a break leaves the missing one in id for
    // the message below.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.etKeyword;
      EditText etKeyword = ViewBindings.findChildViewById(rootView, id);
      if (etKeyword == null) {
        break missingId;
      }

      id = R.id.textSearch;
      TextView textSearch = ViewBindings.findChildViewById(rootView, id);
      if (textSearch == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bound view is not a LinearLayout; bind does
      // not check this first.
      return new GuidelinePublishSearchBinding((LinearLayout) rootView, container, etKeyword,
          textSearch);
    }
    // Converts the id to its resource name so the thrown NullPointerException says which view was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
