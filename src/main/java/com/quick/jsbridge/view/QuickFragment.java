/*
 * Hosts a page in a WebView built in code and creates the bridge's WebloaderControl on that
 * WebView. Its WebChromeClient sends three kinds of page events onward: page titles go to a
 * QuickWebLoader host, full-screen video swaps the WebView for the page's custom view until
 * hideCustomView runs, and microphone requests are granted, denied or held in pendingPermission
 * until the runtime permission result arrives. The QuickBean comes from setQuickBean or from the
 * "bean" argument set by newInstance, and onCreate must run before onCreateView reads it.
 */
package com.quick.jsbridge.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.control.WebloaderControl;

/**
 * Shows the page of a {@link QuickBean} in a WebView with the JS bridge attached. Full-screen video
 * of the page is shown over the WebView; a page's request for the microphone asks the user with
 * request code {@link #REQUEST_RECORD_AUDIO}.
 */
public class QuickFragment extends Fragment {

    /**
     * onRequestPermissionsResult matches this code to tell the microphone prompt apart from other
     * permission results sent to this fragment.
     */
    public static final int REQUEST_RECORD_AUDIO = 104;

    /**
     * Not null once onCreate has run, because a missing argument falls back to an empty QuickBean.
     */
    private QuickBean bean;
    private WebView webView;
    private FrameLayout root;
    private WebloaderControl webloaderControl;
    /**
     * Set together with customViewCallback by onShowCustomView and cleared by hideCustomView; a
     * non-null value means a video is currently shown.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * One page request that is waiting for the user's answer to the RECORD_AUDIO prompt.
     */
    private PermissionRequest pendingPermission;

    /**
     * True only while a custom view is shown; QuickWebLoader reads it to decide whether Back
     * closes the video.
     */
    public boolean mInVideo;

    /**
     * The bean goes into the argument Bundle as a Serializable so that onCreate can read it back,
     * including after the fragment is recreated.
     */
    public static QuickFragment newInstance(QuickBean bean) {
        QuickFragment fragment = new QuickFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    public QuickBean getQuickBean() {
        return bean;
    }

    public void setQuickBean(QuickBean bean) {
        this.bean = bean;
    }

    public WebView getQuickWebView() {
        return webView;
    }

    public WebloaderControl getWebloaderControl() {
        return webloaderControl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bean given through setQuickBean before onCreate takes priority over the argument.
        if (bean == null && getArguments() != null) {
            bean = (QuickBean) getArguments().getSerializable("bean");
        }
        if (bean == null) {
            bean = new QuickBean();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        webView = new WebView(inflater.getContext());
        // The WebView and any later video view are both added with MATCH_PARENT (-1) sizes, so the
        // video covers the page exactly.
        root.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Created anew in each onCreateView, so getWebloaderControl returns null until the view
        // exists.
        webloaderControl = new WebloaderControl(webView);
        // With a plain WebViewClient set, links load inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Activity activity = getActivity();
                // The title reaches the activity only when the host is a QuickWebLoader and
                // pageStyle is not -1; any other host keeps its own title.
                if (activity instanceof QuickWebLoader && bean.pageStyle != -1) {
                    activity.setTitle(title);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one custom view can be shown at a time. A second request is dismissed at
                // once through its own callback, and the first video stays up.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customViewCallback = callback;
                root.addView(view, new FrameLayout.LayoutParams(-1, -1));
                webView.setVisibility(View.GONE);
                mInVideo = true;
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                onPagePermissionRequest(request);
            }
        });
        // Without a pageUrl the WebView stays blank.
        if (bean.pageUrl != null) {
            webView.loadUrl(bean.pageUrl);
        }
        return root;
    }

    /**
     * Reverses onShowCustomView and does nothing when no video is shown, so Back and the page can
     * both call it without harm. The callback is told last and then dropped, so it fires only once
     * per video.
     */
    public void hideCustomView() {
        if (customView == null) {
            return;
        }
        root.removeView(customView);
        customView = null;
        webView.setVisibility(View.VISIBLE);
        mInVideo = false;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    /** Steps the page back in its history; returns false when it has none. */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Grants only audio capture. A request that does not list RESOURCE_AUDIO_CAPTURE is denied
     * outright, and one that does list it is granted audio alone, even if it also asked for video.
     * Example: resources {video, audio} with RECORD_AUDIO already held gives grant({audio});
     * without that permission, the request waits in pendingPermission while the system prompt is
     * shown.
     */
    private void onPagePermissionRequest(PermissionRequest request) {
        boolean wantsAudio = false;
        for (String resource : request.getResources()) {
            if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                wantsAudio = true;
            }
        }
        if (!wantsAudio) {
            request.deny();
        } else if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
        } else {
            pendingPermission = request;
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or results that arrive with nothing pending, are
        // ignored.
        if (requestCode != REQUEST_RECORD_AUDIO || pendingPermission == null) {
            return;
        }
        // An empty grantResults, as happens when the prompt is cancelled, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pendingPermission.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
        } else {
            pendingPermission.deny();
        }
        // Cleared so that a later result cannot answer the same request a second time.
        pendingPermission = null;
    }

    @Override
    public void onDestroyView() {
        // Releases the WebView when the view goes away; if the view is recreated, onCreateView
        // builds a new WebView.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }
}
