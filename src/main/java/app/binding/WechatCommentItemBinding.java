/*
 * Binds a LinearLayout root and its two required TextViews through bind, the only factory in this
 * class. bind throws a NullPointerException with the resource name of the first TextView that is
 * missing.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class WechatCommentItemBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by id: bind fills it with the root itself, so it and rootView are the same
   * object.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tvWechatComContent;

  @NonNull
  public final TextView tvWechatComLook;

  private WechatCommentItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull TextView tvWechatComContent,
      @NonNull TextView tvWechatComLook) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.tvWechatComContent = tvWechatComContent;
    this.tvWechatComLook = tvWechatComLook;
  }

  @NonNull
  public static WechatCommentItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the id of the first missing one goes into the exception.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before any missing-view check.
      LinearLayout rootLinearLayout = (LinearLayout) rootView;

      id = R.id.tv_wechat_com_content;
      TextView tvWechatComContent = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatComContent == null) {
        break missingId;
      }

      // Reached only if tv_wechat_com_content was found; a missing tv_wechat_com_look leaves id at
      // this value for the message.
      id = R.id.tv_wechat_com_look;
      TextView tvWechatComLook = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatComLook == null) {
        break missingId;
      }

      return new WechatCommentItemBinding((LinearLayout) rootView, rootLinearLayout,
          tvWechatComContent, tvWechatComLook);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
