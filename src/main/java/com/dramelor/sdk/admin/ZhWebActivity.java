/*
 * Sets up the HTML reader screen. It hides the PDF view, binds the HTML view and turns a confirmed
 * single tap into the tool bar popup. On a successful load it copies the view's catalogue and the
 * parsed author into the base activity's fields. Loading starts only after the listener and the
 * text size are in place.
 */
package com.dramelor.sdk.admin;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dramelor.sdk.R;
import com.dramelor.sdk.activity.BaseReaderActivity;
import com.dramelor.sdk.inter.ILoadHtmlFileInterface;

import app.core.AppUtils;
import app.util.ToastUtils;

/**
 * Reads a downloaded HTML article (full or trial) passed as "intent_content"; a tap on the page
 * brings up the reader's tool bars.
 */
public class ZhWebActivity extends BaseReaderActivity {

    @Override
    public void initView() {
        super.initView();
        webView = (ZhHtmlView) findViewById(R.id.webview);
        findViewById(R.id.pdfview).setVisibility(android.view.View.GONE);
        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                showPopwindowStatebar();
                return true;
            }
        });
        // Returning false leaves the touch to the web view for scrolling and links; the detector
        // only watches the event stream.
        webView.setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            return false;
        });
        // Registered before loadFile below, so both outcomes of the load reach this listener.
        webView.setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
            @Override
            public void onLoadFinished() {
                myCagegory = webView.getCagegory();
                author = AppUtils.parseAuthor(content);
            }

            @Override
            public void onLoadFailed() {
                ToastUtils.showToast(mContext, "文件加载失败");
            }
        });
        initHtmlTextSize();
        webView.loadFile(content, type);
    }
}
