/*
 * A reader screen that hides the HTML view it inherits and loads the content into a ZhPdfView with
 * the permitted type. On success it takes the catalogue and author for the base reader; on failure
 * it shows a toast.
 */
package com.dramelor.sdk.activity;

import android.view.View;

import com.dramelor.sdk.R;
import com.dramelor.sdk.admin.ZhHtmlView;
import com.dramelor.sdk.admin.ZhPdfView;
import com.dramelor.sdk.inter.ILoadHtmlFileInterface;

import app.core.AppUtils;
import app.util.ToastUtils;

/** Reads a downloaded PDF article passed as "intent_content"; a tap brings up the tool bars. */
public class ZhPdfActivity extends BaseReaderActivity {

    public ZhPdfView pdfView;

    @Override
    public void initView() {
        super.initView();
        webView = (ZhHtmlView) findViewById(R.id.webview);
        webView.setVisibility(View.GONE);
        pdfView = (ZhPdfView) findViewById(R.id.pdfview);
        pdfView.setOnClickListener(v -> showPopwindowStatebar());
        pdfView.setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
            @Override
            public void onLoadFinished() {
                // These are set only on success, so after a failed load they keep whatever values
                // they held before.
                myCagegory = pdfView.getCagegory();
                author = AppUtils.parseAuthor(content);
            }

            @Override
            public void onLoadFailed() {
                ToastUtils.showToast(mContext, "文件加载失败");
            }
        });
        // The listener is registered before this call, so a result that the view reports during
        // loadFile itself still reaches it.
        pdfView.loadFile(content, type);
    }
}
