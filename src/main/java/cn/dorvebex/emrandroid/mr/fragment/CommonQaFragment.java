/*
 * Fragment that shows one question-and-answer page in a WebView. newInstance stores the question
 * id in the arguments, and onCreate reads it back along with the activity and the saved user
 * token. onCreateView builds the WebView with a JavaScript bridge, marks the page ready and calls
 * lazyLoad, which loads the URL only when the view exists and the fragment is visible. Both
 * onDestroyView and onDestroy release the WebView.
 */
package cn.dorvebex.emrandroid.mr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dorvebex.emrandroid.R;
import cn.dorvebex.emrandroid.base.BaseLazyFragment;
import cn.dorvebex.android.activity.ViewImageActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import api.ApiClient;

import app.common.prefs.ConfigPreferences;
import app.util2.TextSizeUtils;

/**
 * 常见问答
 *
 */
public class CommonQaFragment extends BaseLazyFragment {

    /**
     * Also assigned by the JsBridge constructor, so the bridge and the fragment share this field.
     */
    private Activity activity;

    private WebView webView;

    private String token;

    /**
     * True only between onCreateView and onDestroyView, so lazyLoad never touches a null webView.
     */
    private boolean pageReady;

    private long questionId;

    public class JsBridge {

        public JsBridge(Activity a) {
            activity = a;
        }

        @JavascriptInterface
        public int getTextSize() {
            // 文章主体文字大小
            String storedTextSize = ConfigPreferences.userSetting.getString(
                    "user_content_text_size", "中");
            // Falls back to "中" when no size is stored, then converts the stored label to the
            // numeric code the page expects.
            int textSize = TextSizeUtils.textSizeToCode(storedTextSize);

            return textSize;
        }

        @JavascriptInterface
        public void openImage(String url) {
            // The viewer receives the image address under the key "url".
            Bundle data = new Bundle();
            data.putString("url", url);
            Intent intent = new Intent(activity, ViewImageActivity.class);
            intent.putExtras(data);
            activity.startActivity(intent);
        }
    }

    private void destroyWebView() {
        // The null check and the reset below make a second call, from onDestroy after
        // onDestroyView, do nothing.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * 每次创建，都会初始化该fragment
     */
    public static CommonQaFragment newInstance(long questionId) {
        // The argument key must match the one read in onCreate.
        CommonQaFragment truitonewsFm = new CommonQaFragment();
        Bundle args = new Bundle();
        args.putLong("mr_dorvebex_id", questionId);
        truitonewsFm.setArguments(args);

        return truitonewsFm;
    }

    @Override
    protected void lazyLoad() {
        // Requires both a built view and visibility; isVisibleToUser comes from the base class.
        if (!pageReady || !isVisibleToUser)
            return;

        // The token is a path segment before the query. For example, token "abc" and id 42 give
        // questionUrl + "abc?skipauth=1&emr_dorvebex_id=42".
        String url = ApiClient.questionUrl + token +
                "?skipauth=1&emr_dorvebex_id=" + questionId;
        webView.loadUrl(url);
        JSHookAop.loadUrl(webView,url);
        // The analytics event is recorded only when the page is actually loaded.
        SensorsDataAPI.sharedInstance(activity).track("emr_user_question_click", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by newInstance; a fragment created any other way has none to
        // read.
        questionId = getArguments().getLong("mr_dorvebex_id");
        activity = getActivity();
        token = ConfigPreferences.userConfig.getString(
                "user_token", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mr_common_qa_fm, container, false);
        webView = (WebView) view.findViewById(R.id.wv_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(activity), "jsbridge");
        // Links open inside this WebView; returning true stops a second, default load, since
        // loadUrl already ran.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                JSHookAop.loadUrl(view,url);
                return true;
            }
        });

        // Set before calling lazyLoad so that an already visible fragment loads at once.
        pageReady = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared before the WebView is destroyed so that later lazyLoad calls return early.
        pageReady = false;
        destroyWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }
}
