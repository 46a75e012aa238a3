package com.dramelor.sdk.admin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dramelor.sdk.entry.Chapters;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.MyCagegory;
import com.dramelor.sdk.inter.ILoadHtmlFileInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

import app.core.AppUtils;

/**
 * Shows a downloaded HTML article (full or trial) and reads its catalogue from the page's headings
 * h1 to h5 (levels "0" to "4"; a heading without id gets one). Search, text size and colours act
 * on the loaded page.
 */
public class ZhHtmlView extends WebView {

    private static final String CATALOGUE_JS = "(function(){var r=[],n=0;"
            + "document.querySelectorAll('h1,h2,h3,h4,h5').forEach(function(h){"
            + "if(!h.id){h.id='zh_sec_'+(n++);}"
            + "r.push({level:String(h.tagName.charAt(1)-1),title:h.textContent.trim(),id:h.id});});"
            + "return JSON.stringify(r);})()";

    private ILoadHtmlFileInterface.OnLoadFinishedListener listener;
    private MyCagegory cagegory = new MyCagegory();

    public ZhHtmlView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public ZhHtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(CATALOGUE_JS, value -> {
                    readCatalogue(value);
                    if (listener != null) {
                        listener.onLoadFinished();
                    }
                });
            }
        });
    }

    public void setOnLoadFinishedListener(ILoadHtmlFileInterface.OnLoadFinishedListener listener) {
        this.listener = listener;
    }

    /** Loads the article file that the download of this content (type as permitted) left. */
    public void loadFile(Content content, int type) {
        content.setType(type);
        File file = new File(AppUtils.createDownloadInfo(content).getUnPassFile());
        if (!file.exists()) {
            // after the caller's current step: callers set the listener right after loadFile
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            });
            return;
        }
        loadUrl(Uri.fromFile(file).toString());
    }

    private void readCatalogue(String value) {
        MyCagegory result = new MyCagegory();
        try {
            // evaluateJavascript hands back the JSON string as a JS string literal
            JSONArray array = new JSONArray(new JSONArray("[" + value + "]").getString(0));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                result.list_chapters.add(new Chapters(o.optString("level"), o.optString("title"), o.optString("id")));
            }
        } catch (Exception ignored) {
        }
        cagegory = result;
    }

    public MyCagegory getCagegory() {
        return cagegory;
    }

    public void moveToId(String id) {
        evaluateJavascript("var e=document.getElementById(" + JSONObject.quote(id) + ");if(e){e.scrollIntoView();}", null);
    }

    public void search(String key) {
        findAllAsync(key);
    }

    public void next(boolean forward) {
        findNext(forward);
    }

    public void clearFind() {
        clearMatches();
    }

    public void setTextSize(int size) {
        getSettings().setDefaultFontSize(size);
    }

    public void setBgColor(String color) {
        setBackgroundColor(Color.parseColor(color));
        evaluateJavascript("document.body.style.backgroundColor=" + JSONObject.quote(color), null);
    }

    /** Text colour of the page; a line height or letter spacing above 0 (px) is set too. */
    public void setTextStyle(String color, int lineHeight, int letterSpacing) {
        StringBuilder js = new StringBuilder("var s=document.body.style;s.color=").append(JSONObject.quote(color)).append(';');
        if (lineHeight > 0) {
            js.append("s.lineHeight='").append(lineHeight).append("px';");
        }
        if (letterSpacing > 0) {
            js.append("s.letterSpacing='").append(letterSpacing).append("px';");
        }
        evaluateJavascript(js.toString(), null);
    }

    public void destory() {
        destroy();
    }
}
