/*
 * Abstract base fragment that loads one knowledge-base detail entry and shows it as HTML in a
 * WebView, with loading, error and content states. onCreateView injects the repository and
 * inflates the binding. onActivityCreated wraps the WebView in the state layout, sets up
 * JavaScript and the bridge, reads the arguments and, if they are valid, calls loadDetail.
 * loadDetail stores the shared response fields (references, flags, name, update time), then calls
 * the subclass's parseContent and buildHtml in that order, and renderContent fills the remaining
 * placeholders. Page scripts call back through JsBridge, and each call is moved onto the UI
 * thread.
 */
package cn.dorvebex.guideline.knowledge_base.ui.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.analytics.AnalyticsEvents
import app.binding.FragmentKnowledgeBaseWebviewDetailBinding
import app.di.AppComponentHolder
import app.util4.bindLifecycle
import app.util4.showFragmentToast
import knowledge.KnowledgeRepository
import cn.dorvebex.android.activity.ViewImageActivity
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import com.afollestad.materialdialogs.MaterialDialog
import org.json.JSONObject
import statelayout.RetryCallback
import statelayout.StateLayoutManager
import java.io.BufferedReader
import java.io.InputStreamReader
import javax.inject.Inject

/**
 * 包装一层
 * 主要做了：loadDetail方法，获取相应参考文献，抓取文字，去调用webview
 */
abstract class AbsKnowledgeBaseWebDetailFragment : BaseFragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView, so each `binding!!` relies on the view
     * existing at that moment.
     */
    private var binding: FragmentKnowledgeBaseWebviewDetailBinding? = null
    /**
     * wikiId, wikiDetailId and wikiDetailName come from the arguments; 0 or an empty name counts
     * as missing.
     */
    private var wikiId = 0
    private var wikiDetailId = 0
    private var wikiDetailName: String = ""
    /**
     * Assigned in onActivityCreated; readArguments and loadDetail both use it, so they must run
     * after that assignment.
     */
    lateinit var mLayoutMgr: StateLayoutManager

    /**
     * Injected in onCreateView, before any call to loadDetail or submitRate.
     */
    @Inject
    lateinit var mKnowledgeRepo: KnowledgeRepository

    /**
     * Filled from "wiki_name" on a successful load and sent with the rating analytics event; it
     * stays null until then.
     */
    private var wikiName: String? = null

    /**
     * isCollected comes from "is_collect" and is passed to collectListener; isEvaluated comes from
     * "is_evaluate" and is checked when a page finishes loading.
     */
    private var isCollected = false
    private var isEvaluated = false

    /**
     * Called after each successful load with the latest collect flag; nothing is called if no
     * listener is set.
     */
    private var collectListener: ((isCollected: Boolean) -> Unit)? = null

    /**
     * Reference texts kept in response order; read by both buildReferenceHtml and
     * showReferenceDialog.
     */
    private val references = arrayListOf<String>()

    /**
     * Wraps each reference in the paragraph template with a 1-based number: the list ["A","B"]
     * gives `[1]  A` and `[2]  B` paragraphs in order, and an empty list gives an empty string.
     */
    private fun buildReferenceHtml(): String {
        val builder = StringBuilder()
        references.forEachIndexed { index, s ->
            builder.append(
                REFERENCE_HTML.replace(
                    VAR_CONTENT,
                    "[${index + 1}]  $s"
                )
            )
        }
        return builder.toString()
    }

    private fun renderContent(content: String) {
        // Replaces every occurrence of both placeholders in the subclass HTML; latestUpdateTime
        // and references are already set by loadDetail before this runs.
        val html = content.replace(VAR_LATEST_UPDATE_TIME, latestUpdateTime).replace(
            VAR_REFERENCE,
            buildReferenceHtml()
        )
        binding!!.webView.run {
            loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        }
        mLayoutMgr.showContent()
    }

    /**
     * Sends the rating with both ids, the user id, a fixed source tag and the app's version name.
     * A toast appears only when err_code is 0; other codes are silent and errors are only printed.
     * The analytics event is sent right after subscribing, whatever the request's outcome.
     */
    @SuppressLint("CheckResult")
    private fun submitRate(rate: String) {
        mKnowledgeRepo.evaluateDetail(
            wikiId,
            wikiDetailId,
            AppApplication.getCurrentUserid(),
            rate,
            "guide_android",
            requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName.toString()
        )
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe({
                if (JSONObject(it).getInt("err_code") == 0) {
                    showFragmentToast("评价成功")
                }
            }, {
                it.printStackTrace()

            })
        AnalyticsEvents.trackEventWithParams(
            "disease_evaluation_click",
            "G-知识库-评价-点击",
            mutableMapOf<String, Any?>().apply {
                this["disease"] = wikiName
                this["subTitle"] = wikiDetailName
            }
        )
    }

    /**
     * 接受传递进来的参数
     */
    private fun readArguments() {
        // If arguments is null, the fields keep their defaults, and the check below shows the
        // error state.
        arguments?.run {
            wikiDetailId = getInt("wiki_detail_id")
            wikiId = getInt("wiki_id")
            wikiDetailName = getString("wiki_detail_name") ?: ""
        }

        // onActivityCreated repeats this check, so an invalid set of arguments never starts a
        // load.
        if (wikiDetailId == 0
            || wikiId == 0
            || wikiDetailName.isEmpty()
        ) {
            mLayoutMgr.showError()
        }
    }

    /**
     * readLines drops line terminators, so "a\nb" becomes "ab". `use` closes the reader even
     * though the block returns from inside it.
     */
    fun readAssetText(name: String): StringBuilder {
        BufferedReader(InputStreamReader(resources.assets.open(name))).use {
            val builder = StringBuilder()
            it.readLines().forEach {
                builder.append(it)
            }
            return builder
        }
    }

    /**
     * Replaces any earlier listener; set it before the first load to receive the initial collect
     * state.
     */
    open fun setOnCollectListener(l: (isCollected: Boolean) -> Unit) {
        collectListener = l
    }

    /**
     * Lists the plain reference texts, without the numbering added in the HTML.
     */
    fun showReferenceDialog() {
        MaterialDialog.Builder(requireContext())
            .title("目录")
            .items(references)
            .positiveText("确定")
            .show()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must come before readArguments, which may call mLayoutMgr.showError; the retry view
        // reruns loadDetail.
        mLayoutMgr = StateLayoutManager.wrap(binding!!.webView, object : RetryCallback() {
            override fun setRetryEvent(retryView: View?) {
                retryView?.setOnClickListener {
                    loadDetail()
                }
            }
        })
        binding!!.webView.settings.javaScriptEnabled = true
        binding!!.webView.webViewClient = object : WebViewClient() {
            // After each page finishes, an already-evaluated entry has its rating box hidden
            // through the page's hideEvaluateBox function.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (isEvaluated && view != null) {
                    view.loadUrl("javascript:" + "hideEvaluateBox()")
                }
            }
        }
        binding!!.webView.webChromeClient = WebChromeClientImpl()

        // Page scripts reach JsBridge's methods under the name "JSInterface".
        binding!!.webView.addJavascriptInterface(JsBridge(), "JSInterface")

        readArguments()
        if (wikiDetailId != 0 && wikiId != 0 && wikiDetailName.isNotEmpty()) {
            mLayoutMgr.showLoading()
            loadDetail()
        }
    }

    /**
     * The WebView calls these methods off the UI thread, so each one posts its work through the
     * activity; calls made while the fragment has no activity are dropped.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun onImageClick(url: String) {
            if (activity != null) {
                activity!!.runOnUiThread {
                    val bundle = Bundle()
                    bundle.putString("url", url)
                    val intent = Intent(context, ViewImageActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }

        @JavascriptInterface
        fun onRate(rate: String) {
            if (activity != null) {
                activity!!.runOnUiThread {
                    submitRate(rate)
                }
            }
        }

        @JavascriptInterface
        fun showReference() {
            if (activity != null) {
                activity!!.runOnUiThread {
                    showReferenceDialog()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection happens here, so mKnowledgeRepo is ready before onActivityCreated.
        AppComponentHolder.obtain().appComponent.inject(this)

        binding =
            FragmentKnowledgeBaseWebviewDetailBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Set from the response key "lastest_update_time" (spelled that way), with "" as the default
     * when the key is absent.
     */
    open var latestUpdateTime = ""

    /**
     * Shows the loading state, then fetches the entry. err_code 0 updates the shared fields,
     * parses and renders. Any other code shows err_msg as a toast plus the error state. A request
     * failure shows the error state, and the retry view calls this method again.
     */
    @SuppressLint("CheckResult")
    fun loadDetail() {
        mLayoutMgr.showLoading()
        mKnowledgeRepo.getWikiDetail(
            AppApplication.getCurrentUserid(), wikiId, wikiDetailId,
            wikiDetailName
        )
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe({
                val obj = JSONObject(it)
                val errCode = obj.getInt("err_code")
                if (errCode == 0) {
                    val data = obj.getJSONObject("data")
                    latestUpdateTime = data.optString("lastest_update_time", "")
                    val reference = data.optJSONArray("document")
                    // A missing "document" array means no references are added. The list is
                    // cleared first, so each load replaces the previous references.
                    references.clear()
                    for (i in 0 until (reference?.length() ?: 0)) {
                        // The loop runs only when the array exists, so this `!!` never meets null.
                        val referenceItem = reference!!.getJSONObject(i)
                        val referenceText = referenceItem.getString("source")
                        references.add(referenceText)
                    }
                    isCollected = data.optBoolean("is_collect", false)
                    isEvaluated = data.optBoolean("is_evaluate", false)
                    collectListener?.invoke(isCollected)
                    wikiName = data.getString("wiki_name")
                    // parseContent must run before buildHtml, because subclasses fill their own
                    // fields here and read them in buildHtml.
                    parseContent(data)
                    renderContent(buildHtml())

                } else {
                    val errMsg = obj.getString("err_msg")
                    showFragmentToast(errMsg)
                    mLayoutMgr.showError()
                }
            }, {
                it.printStackTrace()
                mLayoutMgr.showError()
            })
    }

    abstract fun parseContent(obj: JSONObject)

    abstract fun buildHtml(): String

    /**
     * Adds no overrides, so the WebView gets default chrome-client behaviour.
     */
    internal class WebChromeClientImpl : WebChromeClient()


    companion object {
        /**
         * The `${'$'}` escape makes each constant hold a literal placeholder such as `${content}`
         * rather than a Kotlin template.
         */
        private const val REFERENCE_HTML = """<p class="reference_text">${'$'}{content}</P>"""

        private const val VAR_CONTENT = """${'$'}{content}"""
        private const val VAR_LATEST_UPDATE_TIME = """${'$'}{latestUpdateTime}"""
        private const val VAR_REFERENCE = """${'$'}{reference}"""
    }
}
