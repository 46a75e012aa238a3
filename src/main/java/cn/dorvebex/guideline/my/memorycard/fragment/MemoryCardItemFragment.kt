/*
 * Shows one memory card: the question, its source details, an answer area that starts masked in
 * mode 0, and upvote and downvote buttons. onViewCreated reads the arguments stored by
 * newInstance, configures the WebView, binds the card and attaches listeners, in that order. The
 * answer body is drawn by loading an HTML asset into the WebView and then calling its getInfoData
 * function with the formatted back content. That call needs the page to be finished, so
 * loadHtmlTemplate and onPageFinished share the pageLoaded and pendingRender flags. Votes go
 * through UserRepo, and only a successful reply updates the flags, the icons and the host
 * activity.
 */
package cn.dorvebex.guideline.my.memorycard.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import app.analytics.AnalyticsEvents
import app.binding.MemoryCardItemBinding
import app.collect.UserRepo
import app.di.AppComponentHolder
import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.bindLifecycle
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardStudyActivity
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardCollectionItemBean
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import java.io.BufferedReader
import java.io.InputStreamReader
import javax.inject.Inject

class MemoryCardItemFragment : BaseFragment() {
    /**
     * Filled by the component injection in onCreateView and used only by sendVote.
     */
    @Inject
    lateinit var mUserRepo: UserRepo

    private lateinit var binding: MemoryCardItemBinding
    private var item: MemoryCardCollectionItemBean? = null
    /**
     * 0 starts the card with the answer masked; any other value shows the answer at once (see
     * bindCardContent).
     */
    private var mode = 0
    /**
     * Stays -1 when no argument is given; it is handed back to the activity in onItemLoaded and
     * updateVoteStatus.
     */
    private var position = -1
    /**
     * upvoted and downvoted start from the bean's voteStatus and change only after a vote
     * succeeds; they decide which action a tap sends.
     */
    private var upvoted = false
    private var downvoted = false
    /**
     * Only ever set to true, by onPageFinished; loadHtmlTemplate reads it to decide whether to
     * render now or defer.
     */
    private var pageLoaded = false
    private var templateLoaded = false
    private var htmlTemplate: String? = null
    /**
     * Set when content is ready before the page finished; onPageFinished renders and clears it.
     */
    private var pendingRender = false
    /**
     * Invoked after the show-answer tap has revealed the answer.
     */
    private var revealListener: (() -> Unit)? = null

    fun setRevealListener(listener: () -> Unit) {
        revealListener = listener
    }

    companion object Factory {
        /**
         * The bean must be Serializable because it travels in the argument Bundle, which lets the
         * fragment be recreated with the same data.
         */
        fun newInstance(bean: MemoryCardCollectionItemBean, mode: Int, position: Int): MemoryCardItemFragment {
            val fragment = MemoryCardItemFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", bean)
            bundle.putInt("mode", mode)
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must run before any vote, since mUserRepo is lateinit.
        AppComponentHolder.obtain().appComponent.inject(this)
        binding = MemoryCardItemBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: item and mode must be read before bindCardContent uses them, and the
        // WebViewClient must be set before loadHtmlTemplate starts loading, or onPageFinished
        // would be missed.
        readArguments()
        setupWebView()
        bindCardContent()
        bindClickListeners()

        // 首次绘制前通知父Activity当前卡片位置
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing the listener first means the activity is notified for the first draw
                // only.
                view.viewTreeObserver.removeOnPreDrawListener(this)
                // The isAdded check skips the callback if the fragment was detached before its
                // first draw.
                if (isAdded && activity is MemoryCardStudyActivity) {
                    (activity as MemoryCardStudyActivity).onItemLoaded(position)
                }
                return true
            }
        })
    }

    private fun readArguments() {
        arguments?.let {
            // A value of another type becomes null, so no card content is bound.
            item = it.getSerializable("data") as? MemoryCardCollectionItemBean
            mode = it.getInt("mode", 0)
            position = it.getInt("position", -1)
        }
    }

    private fun bindClickListeners() {
        // Reveal is one way: the mask is hidden and the answer group shown, with nothing here to
        // hide it again.
        binding.tvShowAnswer.setOnClickListener {
            AnalyticsEvents.trackEvent("flashcard_detail_flashcard_show_click", "记忆卡-详情-问题-显示点击")
            binding.layoutMask.visibility = View.GONE
            binding.groupAnswer.visibility = View.VISIBLE
            revealListener?.invoke()
        }

        binding.ivZan.setOnClickListener {
            // A tap toggles: while upvoted is true it sends cancel_upvote. The flag itself changes
            // only in sendVote's success path.
            if (upvoted) {
                sendVote("cancel_upvote")
            } else {
                sendVote("upvote")
            }
        }

        binding.ivCai.setOnClickListener {
            if (downvoted) {
                sendVote("cancel_downvote")
            } else {
                sendVote("downvote")
            }
        }

        binding.layoutSource.setOnClickListener {
            val b = Bundle()
            // A null or empty guideId becomes 0; toLong and toInt throw NumberFormatException on
            // non-numeric text.
            b.putLong("guideline_id", item?.guideId?.takeIf { it.isNotEmpty() }?.toLong() ?: 0)
            b.putInt("sub_type", item?.subType?.takeIf { it.isNotEmpty() }?.toInt() ?: 0)
            b.putString("from", "memory_card_study")
            val intent = Intent(requireContext(), GuidelineDetailActivity::class.java)
            intent.putExtras(b)
            startActivity(intent)
        }
    }

    private fun bindCardContent() {
        // With a null item nothing is bound and the HTML template is never loaded.
        item?.let {
            binding.tvQuestion.text = it.frontContent
            binding.tvSourceTitle.text = it.guideTitle
            if (!it.publisher.isNullOrEmpty()) {
                binding.tvSourceAuthor.visibility = View.VISIBLE
                binding.tvSourceAuthor.text = it.publisher
            } else {
                binding.tvSourceAuthor.visibility = View.GONE
            }
            binding.tvSourceDate.text = it.publishDate
            binding.tvSourceContent.text = it.reference

            // The answer is rendered in both modes; in mode 0 the hidden answer group only keeps
            // it from view.
            loadHtmlTemplate()

            if (mode == 0) {
                binding.layoutMask.visibility = View.VISIBLE
                binding.groupAnswer.visibility = View.GONE
            } else {
                binding.layoutMask.visibility = View.GONE
                binding.groupAnswer.visibility = View.VISIBLE
            }

            // 读取已有投票状态
            upvoted = it.userActions?.voteStatus == "upvote"
            // Any voteStatus other than these exact strings leaves both flags false.
            downvoted = it.userActions?.voteStatus == "downvote"
            updateVoteIcons()
        }
    }

    /**
     * card_id falls back to 0 when item is null; the result is delivered on the scheduler set by
     * the transformer and dropped with the lifecycle.
     */
    fun sendVote(action: String) {
        mUserRepo.postMemoryCardVote(
            mutableMapOf<String, Any>("card_id" to (item?.id ?: 0), "action" to action)
        )
            .compose(cn.dorvebex.android.api.ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                { result ->
                    if (result.code == "200") {
                        // 取消投票时状态为空字符串，未知操作为 null
                        val voteStatus = when (action) {
                            "upvote" -> { upvoted = true; downvoted = false; "upvote" }
                            "cancel_upvote" -> { upvoted = false; "" }
                            "downvote" -> { downvoted = true; upvoted = false; "downvote" }
                            "cancel_downvote" -> { downvoted = false; "" }
                            else -> null
                        }
                        // Example: a downvote while upvoted is true leaves upvoted false,
                        // downvoted true and voteStatus "downvote". The cancel actions report an
                        // empty string and unknown actions report null.
                        binding.ivZan.post { updateVoteIcons() }
                        // 同步投票状态到 Activity
                        (activity as? MemoryCardStudyActivity)?.updateVoteStatus(position, voteStatus)
                    } else {
                        // A non-200 code leaves the flags untouched, so the icons keep their
                        // previous state.
                        showVoteError(action)
                    }
                },
                { throwable ->
                    throwable.printStackTrace()
                    LogUtil.logInfo("记忆卡", "--> MemoryCardItemFragment doMemoryCardVoteData error = $throwable")
                    // Network or parsing errors show the same toast as a rejected vote.
                    showVoteError(action)
                }
            )
    }

    private fun showVoteError(action: String) {
        // Unknown actions get the generic failure text.
        val msg = when (action) {
            "upvote" -> "点赞失败"
            "cancel_upvote" -> "取消点赞失败"
            "downvote" -> "点踩失败"
            "cancel_downvote" -> "取消点踩失败"
            else -> "操作失败"
        }
        ToastUtils.showWithDuration(msg, Toast.LENGTH_SHORT)
    }

    private fun updateVoteIcons() {
        // The icons are derived only from the two flags, so calling this again just repaints the
        // same state.
        binding.ivZan.setImageResource(if (upvoted) R.mipmap.ic_ai_zan_selected else R.mipmap.ic_ai_zan_default)
        binding.ivCai.setImageResource(if (downvoted) R.mipmap.ic_ai_cai_selected else R.mipmap.ic_ai_cai_default)
    }

    private fun setupWebView() {
        val webView = binding.wvAIAnswer

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            allowContentAccess = true
            mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // onPageFinished may fire after loadHtmlTemplate has returned; the shared flags make
        // rendering happen exactly once in either order.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                pageLoaded = true

                // Clearing pendingRender after rendering keeps a later page finish from injecting
                // the content again.
                if (pendingRender) {
                    renderBackContent()
                    pendingRender = false
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                LogUtil.logDebug("MemoryCard", "--> WebView加载错误: ${error?.description}")
            }
        }
    }

    private fun loadHtmlTemplate() {
        try {
            // The asset is read once per fragment instance; later calls reuse the cached string.
            if (!templateLoaded || htmlTemplate == null) {
                var inputStreamReader: InputStreamReader? = null
                var bufferedReader: BufferedReader? = null
                try {
                    inputStreamReader = InputStreamReader(requireContext().assets.open("ai/memory_card.html"))
                    bufferedReader = BufferedReader(inputStreamReader)
                    val builder = StringBuilder()
                    var line: String?
                    while (bufferedReader.readLine().also { line = it } != null) {
                        builder.append(line).append("\n")
                    }
                    htmlTemplate = builder.toString()
                } finally {
                    try {
                        inputStreamReader?.close()
                        bufferedReader?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // With this base URL, relative references in the template resolve inside assets/ai/.
            htmlTemplate?.let { template ->
                JSHookAop.loadDataWithBaseURL(
                    binding.wvAIAnswer, "file:///android_asset/ai/", template,
                    "text/html", "utf-8", null
                )
                binding.wvAIAnswer.loadDataWithBaseURL(
                    "file:///android_asset/ai/", template,
                    "text/html", "utf-8", null
                )
            }

            // If the page has already finished, the content is rendered at once; otherwise it
            // waits for onPageFinished.
            if (pageLoaded) {
                renderBackContent()
            } else {
                pendingRender = true
            }
            // An exception in the try block skips this line, so a failed read is retried on the
            // next call.
            templateLoaded = true
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.logInfo("MemoryCard", "--> readAssetHTMLTemplate 出现异常: ${e.message}")
        }
    }

    private fun renderBackContent() {
        // A null backContent injects nothing and leaves the template's own contents shown.
        val backContent = item?.backContent ?: return

        // Literal two-character escapes become real characters, for example backslash-n becomes a
        // newline. Then **A** and *b* become <strong>A</strong> and <em>b</em>. Because . does not
        // match line breaks, emphasis that spans lines is left as plain text.
        val formatted = backContent
            .replace("\\n", "\n")
            .replace("\\/", "/")
            .replace("\\\\", "\\")
            // **text** → <strong>text</strong>（先**后*，避免**被拆成两个*）
            .replace("\\*\\*(.+?)\\*\\*".toRegex(), "<strong>$1</strong>")
            .replace("\\*(.+?)\\*".toRegex(), "<em>$1</em>")

        injectContent(formatted)
    }


    /**
     * getInfoData must be defined by the loaded template; the script's return value is ignored.
     */
    private fun injectContent(content: String) {
        val jsCode = """
            (function() {
                getInfoData(${quoteJsString(content)});
            })();
        """.trimIndent()

        binding.wvAIAnswer.evaluateJavascript(jsCode, null)
    }

    private fun quoteJsString(input: String): String {
        // Empty input returns the literal "" without building anything.
        if (input.isEmpty()) return "\"\""
        // The extra 10 characters are only an initial capacity hint for the escapes; the builder
        // grows as needed.
        return buildString(input.length + 10) {
            append('"')
            for (ch in input) {
                when (ch) {
                    '"' -> append("\\\"")
                    '\\' -> append("\\\\")
                    '\n' -> append("\\n")
                    '\r' -> append("\\r")
                    '\t' -> append("\\t")
                    '\b' -> append("\\b")
                    '\u000C' -> append("\\f")
                    '$' -> append("\\$")
                    else -> if (ch.code in 0..31) {
                        append("\\u")
                        append(String.format("%04x", ch.code))
                    } else {
                        append(ch)
                    }
                }
            }
            append('"')
        }
    }
}
