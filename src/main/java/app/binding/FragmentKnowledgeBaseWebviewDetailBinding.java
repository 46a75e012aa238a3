/*
 * Binds the fragment_knowledge_base_webview_detail layout, whose whole tree is a single
 * ViewPagerWebView root. bind does no child lookups; it exposes that one view both through getRoot
 * and through webView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.ViewPagerWebView;

public final class FragmentKnowledgeBaseWebviewDetailBinding {
  private final ViewPagerWebView rootView;

  public final ViewPagerWebView webView;

  private FragmentKnowledgeBaseWebviewDetailBinding(ViewPagerWebView rootView,
      ViewPagerWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  public ViewPagerWebView getRoot() {
    return rootView;
  }

  /**
   * The only inflate overload here. Attach is false in the call so the layout root is returned,
   * and parent must be non-null when attachToParent is true.
   */
  public static FragmentKnowledgeBaseWebviewDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_knowledge_base_webview_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentKnowledgeBaseWebviewDetailBinding bind(View rootView) {
    // Needed because casting null succeeds in Java; without this check a null root would give a
    // binding whose two fields are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the web view, so a layout with another root type fails here with a
    // ClassCastException.
    ViewPagerWebView webView = (ViewPagerWebView) rootView;

    return new FragmentKnowledgeBaseWebviewDetailBinding((ViewPagerWebView) rootView, webView);
  }
}
