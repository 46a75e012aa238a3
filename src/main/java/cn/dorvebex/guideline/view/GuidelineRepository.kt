package cn.dorvebex.guideline.view

import android.webkit.WebView

/**
 * 网页内容的触摸处理：网页自身能滚动时不让外层滚动容器拦截事件，同 ScrollableTextTouchListener
 */
class GuidelineRepository(webView: WebView) : ScrollableTextTouchListener(webView)
