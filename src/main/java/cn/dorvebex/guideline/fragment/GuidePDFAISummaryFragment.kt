/*
 * Shows an AI-generated summary in a WebView by loading an HTML template from assets and passing
 * the summary strings to the page's getInfoData function. Data comes from AISummaryDataHolder in
 * onCreate or later through updateContent. It is kept in fields so it can be rendered again
 * whenever the view is recreated or resumed. The flags templateLoaded, pageFinished and
 * pendingUpdate order template loading against data injection: data is injected at once if the
 * page has finished, and otherwise waits for onPageFinished. Taps in the page come back through
 * JsBridge, which maps a chunk id to a reference chunk and then either highlights it in the PDF
 * host or opens the guideline detail screen. A touch listener splits horizontal and vertical drags
 * between the WebView and its parent.
 */
package cn.dorvebex.guideline.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import app.binding.GuidePdfAiSummaryBinding
import app.util4.LogUtil
import app.util4.ToastUtils

import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.search.all.bean.AIRelationReferChunk

import com.bririzo.DorvebexComPDFActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

import java.io.BufferedReader
import java.io.InputStreamReader

import kotlin.math.abs

/**
 * AI大纲 Fragment
 */
class GuidePDFAISummaryFragment : BaseFragment() {

    /**
     * Null between onDestroyView and the next onCreateView; later uses go through safe calls or a
     * null check, so callbacks that arrive after the view is gone do nothing.
     */
    private var binding: GuidePdfAiSummaryBinding? = null
    /**
     * Set at the end of a successful loadTemplate; together with templateHtml it decides whether
     * the asset must be read again.
     */
    private var templateLoaded = false
    /**
     * Cached template text, read from assets once per view and reused by later loadTemplate calls.
     */
    private var templateHtml: String? = null
    /**
     * Marks that updateContent has made its first render attempt for this view; later calls only
     * inject data again.
     */
    private var initialLoadStarted = false
    /**
     * Becomes true in onPageFinished; until then injection is deferred through pendingUpdate.
     */
    private var pageFinished = false
    /**
     * Records that data arrived before the page finished; only onPageFinished clears it.
     */
    private var pendingUpdate = false

    // AI 大纲
    private var content: String = ""

    private var relationRefer: String = ""
    private var relationReferChunk: String = ""
    private var reasoningContent: String = ""
    private var from: String = "" // 来源页面 DorvebexComPDFActivity  DramelorReadActivity


    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        // Puts the source name into the arguments so it is restored with the fragment; the summary
        // text is not passed here but read from AISummaryDataHolder in onCreate.
        fun newInstance(from: String): GuidePDFAISummaryFragment {
            val fragment = GuidePDFAISummaryFragment()
            val bundle = Bundle().apply {
                putString("from", from)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The source read here decides in JsBridge.clickHtml whether a tap navigates or only shows
        // a toast.
        arguments?.let {
            from = it.getString("from", "") ?: ""
        }

        // Takes a snapshot of the shared holder; later changes to the holder reach this fragment
        // only through updateContent.
        content = AISummaryDataHolder.content
        relationRefer = AISummaryDataHolder.relationRefer
        relationReferChunk = AISummaryDataHolder.relationReferChunk
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = GuidePdfAiSummaryBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Resets every load flag together with the binding, so a recreated view reads and loads the
     * template again while the content fields survive for onViewCreated to render.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        templateLoaded = false
        templateHtml = null
        pageFinished = false
        pendingUpdate = false
        initialLoadStarted = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // The client and the JavaScript bridge are installed before any template load, so
        // onPageFinished is observed and aiSummaryListener is present in the loaded page.
        setupWebView()
        
        // Renders only when at least one of the three strings is non-empty; with no data the
        // WebView stays blank until updateContent supplies some.
        if (content.isNotEmpty() || relationRefer.isNotEmpty() || relationReferChunk.isNotEmpty()) {
            LogUtil.logInfo("AI大纲", "--> GuidePDFAISummaryFragment Fragment在onViewCreated状态，加载AI摘要内容")
            updateContent(content, relationReferChunk, relationRefer)
        }

        // Each resume sends the current data again; after the first updateContent for this view,
        // that call only injects data through updateContentViaJavaScript instead of reloading the
        // template.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { source, event ->
            LogUtil.logInfo("AI大纲", "--> GuidePDFAISummaryFragment onViewCreated LifecycleEventObserver event = $event")
            if (event == Lifecycle.Event.ON_RESUME) {
                if (content.isNotEmpty() || relationRefer.isNotEmpty() || relationReferChunk.isNotEmpty()) {
                    LogUtil.logInfo("AI大纲", "--> GuidePDFAISummaryFragment Fragment在ON_RESUME状态，加载AI摘要内容")
                    updateContent(content, relationReferChunk, relationRefer)
                }
            }
        })
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding?.apply {
            wvAISummary.settings.apply {
                // 基本设置
                javaScriptEnabled = true
                domStorageEnabled = true
                databaseEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                defaultTextEncodingName = "utf-8"

                cacheMode = WebSettings.LOAD_NO_CACHE
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                loadsImagesAutomatically = true
                setRenderPriority(WebSettings.RenderPriority.HIGH)

                setGeolocationEnabled(false)
                savePassword = false
                saveFormData = false

                setSupportZoom(false)
                builtInZoomControls = false
                displayZoomControls = false

                allowFileAccess = true
                allowContentAccess = true

                // 启用平滑过渡
                enableSmoothTransition()
            }

            // 设置硬件加速渲染
            wvAISummary.setLayerType(View.LAYER_TYPE_HARDWARE, null)

            wvAISummary.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
            wvAISummary.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

            // 设置背景为白色
            wvAISummary.setBackgroundColor(Color.WHITE)

            // 关闭安全浏览
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wvAISummary.settings.setSafeBrowsingEnabled(false)
            }

            wvAISummary.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    LogUtil.logInfo("AI大纲", "---> WebView页面加载完成，URL: $url")
                    // Set before injecting, so updateContentViaJavaScript takes its direct path
                    // instead of deferring again.
                    pageFinished = true
                    // Both branches inject the current fields, so every finished page load
                    // receives the latest data.
                    if (pendingUpdate) {
                        pendingUpdate = false
                        updateContentViaJavaScript()
                    } else {
                        // 如果没有待更新，也尝试更新（可能已经有数据）
                        updateContentViaJavaScript()
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    LogUtil.logInfo("AI大纲", "---> WebView页面开始加载，URL: $url")
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    LogUtil.logDebug("AI大纲", "---> WebView加载错误: ${error?.description}")
                }
            }

            // Gesture state shared by the touch listener across one touch sequence;
            // gestureDirection is 0 for undecided, 1 for vertical and 2 for horizontal.
            var startX = 0f
            var startY = 0f
            var hasMoved = false
            var gestureDirection = 0

            // Every branch returns false, so the WebView still receives and handles each event;
            // the listener only controls whether the parent may intercept.
            wvAISummary.setOnTouchListener { v, event ->
                // 手势冲突处理：横向滑动交给父布局，纵向滑动且 WebView 可滚动时阻止父布局拦截
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = event.x
                        startY = event.y
                        hasMoved = false
                        gestureDirection = 0
                        // Each new touch starts with the parent allowed to intercept.
                        wvAISummary.parent.requestDisallowInterceptTouchEvent(false)
                        false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = abs(event.x - startX)
                        val dy = abs(event.y - startY)
                        // The direction is fixed once, on the first move beyond 8 pixels on either
                        // axis: dx 12 with dy 5 is horizontal, and dx 3 with dy 20 is vertical.
                        // When dx equals dy, the gesture is marked as moved but left at 0, and no
                        // later move changes it.
                        if (!hasMoved && (dx > 8f || dy > 8f)) {
                            hasMoved = true
                            if (dx > dy && dx > 8f) {
                                gestureDirection = 2
                                wvAISummary.parent.requestDisallowInterceptTouchEvent(false)
                            } else if (dy > dx && dy > 8f) {
                                gestureDirection = 1
                                val canScroll = isScrollable(wvAISummary)
                                // A vertical drag keeps the parent out only while the page can
                                // still scroll; a page that fits the view lets the parent take the
                                // drag.
                                wvAISummary.parent.requestDisallowInterceptTouchEvent(canScroll)
                            }
                            false
                        } else {
                            // Re-evaluated on each later move of a vertical gesture, so the
                            // decision follows the current scroll range.
                            if (hasMoved && gestureDirection == 1) {
                                val canScroll = isScrollable(wvAISummary)
                                wvAISummary.parent.requestDisallowInterceptTouchEvent(canScroll)
                            }
                            false
                        }
                    }
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        hasMoved = false
                        gestureDirection = 0
                        wvAISummary.parent.requestDisallowInterceptTouchEvent(false)
                        false
                    }
                    else -> false
                }
            }

            // Exposed to page script as aiSummaryListener; requireContext() supplies the host
            // context, which clickHtml checks to choose between highlighting in place and opening
            // a new screen.
            wvAISummary.addJavascriptInterface(JsBridge(requireContext()), "aiSummaryListener")
        }
    }

    /**
     * True if the view can still scroll up (-1) or down (1) from its current position, so a page
     * shorter than the view yields false.
     */
    private fun isScrollable(webView: WebView?): Boolean {
        if (webView == null) return false
        return webView.canScrollVertically(-1) || webView.canScrollVertically(1)
    }

    /**
     * 加载HTML模板并初始化数据
     */
    private fun loadTemplate(
        templatePath: String,
        reasoningContent: String?, content: String, relationReferChunk: String?,
        relationRefer: String
    ) {
        try {
            // The asset is read only when nothing is cached; both flags are reset together in
            // onDestroyView.
            if (!this.templateLoaded || this.templateHtml == null) {
                // 加载HTML模板
                var inputStreamReader: InputStreamReader? = null
                var reader: BufferedReader? = null
                try {
                    inputStreamReader = InputStreamReader(requireContext().assets.open("ai/summary.html"))
                    reader = BufferedReader(inputStreamReader)
                    val htmlBuilder = StringBuilder()
                    var line: String?
                    while ((reader.readLine().also { line = it }) != null) {
                        htmlBuilder.append(line).append("\n")
                    }
                    this.templateHtml = htmlBuilder.toString()
                } finally {
                    // Close failures are only printed, so they never stop the load that follows.
                    try {
                        inputStreamReader?.close()
                        reader?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // 使用JSHookAop进行WebView调用
            this.templateHtml?.let { html ->
                binding?.wvAISummary?.let { webView ->
                    JSHookAop.loadDataWithBaseURL(
                        webView, "file:///android_asset/ai/",
                        html, "text/html", "utf-8", null
                    )
                    webView.loadDataWithBaseURL(
                        "file:///android_asset/ai/", html,
                        "text/html", "utf-8", null
                    )
                }
            }

            // 如果页面已经加载完成，直接调用JavaScript方法初始化数据
            // 否则等待页面加载完成后再调用
            if (this.pageFinished) {
                injectContentData(
                    "" + reasoningContent,
                    "" + content,
                    "" + relationRefer,
                    "" + relationReferChunk
                )
            } else {
                this.pendingUpdate = true
            }

            // Reached only if nothing above threw, so a failed read leaves the next call free to
            // try again.
            this.templateLoaded = true
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.logInfo("AI大纲","--> readAssetHTMLTemplate 出现异常: ${e.message}")
        }
    }

    /**
     * 通过JavaScript更新内容
     */
    private fun updateContentViaJavaScript() {
        try {
            // Injection needs a finished page; otherwise the request is parked in pendingUpdate
            // for onPageFinished.
            if (this.pageFinished) {
                // 如果页面已经加载完成，直接调用JavaScript方法
                injectContentData(
                    "" + reasoningContent,
                    "" + content,
                    "" + relationRefer,
                    "" + relationReferChunk
                )
            } else {
                // 如果页面还没加载完成，标记为待更新
                // 并确保模板已经加载
                this.pendingUpdate = true
                // Loads the template only when none is loaded yet and there is data; with all
                // three strings empty, it leaves the WebView untouched and only marks the update
                // as pending.
                if (!this.templateLoaded && (this.content.isNotEmpty() || this.relationRefer.isNotEmpty() || this.relationReferChunk.isNotEmpty())) {
                    // 如果模板还没加载且有数据，先加载模板
                    loadTemplate(
                        "file:///android_asset/ai/summary.html",
                        "",
                        this.content,
                        this.relationReferChunk,
                        this.relationRefer
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.logInfo("AI大纲","--> GuidePDFAISummaryFragment updateContentViaJavaScript 出现异常: ${e.message}")
        }
    }

    /**
     * 注入内容数据到 WebView 的 getInfoData 函数中
     */
    private fun injectContentData(
        reasoningContent: String,
        content: String,
        relationReferChunk: String,
        relationRefer: String
    ) {
        // 转义为 JavaScript 字符串字面量
        val data = """
            (function() {
                var data = {
                    reasoningContent: ${toJsString(reasoningContent)},
                    content: ${toJsString(content)},
                    relationReferChunk: ${toJsString(relationReferChunk)},
                    relationRefer: ${toJsString(relationRefer)}
                };
                getInfoData(data.reasoningContent, data.content, data.relationReferChunk, data.relationRefer);
            })();
        """.trimIndent()
        // The script places the escaped values in an immediately invoked function that calls the
        // page's getInfoData. Because toJsString escapes every newline, interpolated values add no
        // lines, and trimIndent strips only the template's own indentation.
        LogUtil.logInfo("AI大纲","--> 执行JS命令，内容长度: ${data.length}")
        // Does nothing once the view is destroyed; the null callback means the script's result is
        // ignored.
        binding?.wvAISummary?.evaluateJavascript(data, null)
    }
    
    /**
     * 将字符串转换为 JavaScript 字符串字面量
     */
    private fun toJsString(input: String): String {
        // Always returns a quoted literal, so an empty input becomes two quote marks and the
        // call's argument list stays valid.
        if (input.isEmpty()) return "\"\""
        
        // Example: the input a"b followed by a line break yields "a\"b\n", with the quote escaped
        // and the break written as backslash-n.
        val sb = StringBuilder(input.length + 10)
        sb.append('"')
        for (i in input.indices) {
            val c = input[i]
            when (c) {
                '"' -> sb.append("\\\"")
                '\\' -> sb.append("\\\\")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\t' -> sb.append("\\t")
                '\b' -> sb.append("\\b")
                '\u000C' -> sb.append("\\f")
                '$' -> sb.append("\\$")
                else -> {
                    if (c.code < 32) {
                        val hex = String.format("%04x", c.code)
                        sb.append("\\u").append(hex)
                    } else {
                        sb.append(c)
                    }
                }
            }
        }
        sb.append('"')
        return sb.toString()
    }

    /**
     * Stores the strings first so they survive even when no view exists yet. It then loads the
     * template on the first call for this view and injects data again on every later call.
     */
    fun updateContent(content: String, relationReferChunk: String, relationRefer: String) {
        this.content = content
        this.relationReferChunk = relationReferChunk
        this.relationRefer = relationRefer

        // 如果视图还未创建，等待 onViewCreated 时再处理
        if (binding == null) {
            LogUtil.logInfo("AI大纲","--> 视图尚未创建，仅保存数据，等待onViewCreated处理")
            return
        }

        // 使用WebView方式渲染内容
        if (!initialLoadStarted) {
            // 第一次调用时加载模板
            initialLoadStarted = true
            // With a template already loaded, only data is pushed; otherwise loadTemplate reads
            // and loads the template and defers injection until the page finishes.
            if (templateLoaded) {
                updateContentViaJavaScript()
            } else {
                loadTemplate(
                    "file:///android_asset/ai/summary.html",
                    "",
                    content,
                    relationReferChunk,
                    relationRefer
                )
            }
            
            // templateLoaded is set only at the end of a successful loadTemplate, so this branch
            // runs only when that load threw while a page had already finished.
            if (pageFinished && !this.templateLoaded) {
                // 如果页面已完成但模板未加载，立即更新
                updateContentViaJavaScript()
            }
        } else {
            // 后续调用直接尝试更新，如果页面未完成会标记为待更新
            updateContentViaJavaScript()
        }
    }

    /**
     * Methods annotated with JavascriptInterface are called from page script on a WebView
     * background thread, not on the main thread.
     */
    inner class JsBridge(private val context: Context) {
        @JavascriptInterface
        fun clickHtml(position: Int) {
            LogUtil.logInfo("AI大纲","--> GuidePDFAISummaryFragment MyJavascriptInterface clickHtml position = $position , from = $from")
            // Only the PDF source supports jumping to a reference; the reading source shows a
            // toast, and any other source does nothing.
            if ("DorvebexComPDFActivity" == from) {
                try {
                    val gson = Gson()
                    // 解析 relationReferChunk JSON数组字符串
                    val type = TypeToken.getParameterized(
                        ArrayList::class.java,
                        AIRelationReferChunk::class.java
                    ).type
                    // Parses the current relationReferChunk as a JSON array of chunks; an empty or
                    // malformed string ends in the catch below, which only logs.
                    val chunkList =
                        gson.fromJson<List<AIRelationReferChunk>>(relationReferChunk, type)

                    // 根据 position 作为 chunkId 在 list 中找到对应的 AIRelationReferChunk 对象
                    val targetChunk = chunkList.find { it.chunkId == position.toString() }

                    if (targetChunk != null) {
                        // Inside the PDF host, the chunk is highlighted in place and the catalogue
                        // dialog is closed; any other host opens the guideline detail screen.
                        if (context is DorvebexComPDFActivity) {
                            context.setHighlightParams(targetChunk)
                            context.closeCatalogueDialog()
                        } else {
                            val intent = Intent(context, GuidelineDetailActivity::class.java)
                            intent.putExtra("from", "guide_ai")
                            intent.putExtra("guide_id", targetChunk.originId.toLong())
                            intent.putExtra("sub_type", targetChunk.subType.toInt())
                            intent.putExtra("fileid", targetChunk.fileId)
                            // Page ids are treated as 1-based and page_index as 0-based: a first
                            // position with pageId 5 opens index 4, and an empty position list
                            // falls back to index 0.
                            val page = targetChunk.getChunkPositionList().firstOrNull()?.pageId ?: 1
                            intent.putExtra("page_index", page-1)
                            // All chunk positions are passed to the detail screen as a JSON
                            // string, along with the start page.
                            intent.putExtra(
                                "chunkPositionJsonStr",
                                Gson().toJson(targetChunk.getChunkPositionList())
                            )
                            context.startActivity(intent)
                        }
                    } else {
                        LogUtil.logDebug(
                            "AI大纲",
                            "--> GuidePDFAISummaryFragment MyJavascriptInterface clickHtml 找不到 chunkId 为 $position 的元素"
                        )
                    }
                } catch (e: Exception) {
                    LogUtil.logDebug(
                        "AI大纲",
                        "--> GuidePDFAISummaryFragment clickHtml 解析relationReferChunk时出现异常: ${e.message}"
                    )
                    e.printStackTrace()
                }
            } else if ("DramelorReadActivity" == from) {
                ToastUtils.showShort("暂不支持跳转")
            }
        }
    }
}
