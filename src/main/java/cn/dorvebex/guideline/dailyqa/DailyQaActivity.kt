/*
 * Shows daily questions as a horizontally paged list, one question per screen, fetched page by
 * page from the repository. onCreate injects dependencies, sets up the window insets, reads an
 * optional target question id, wires the adapter callbacks and a scroll listener, then requests
 * page 1. Each list response goes through handleListResponse, which fills the adapter and updates
 * the page and end-of-data flags. While a target id is still being searched for, it keeps
 * requesting further pages until that id appears or the data runs out. The request callbacks and
 * the scroll listener share the loading flags, which gate each other, and adapter callbacks submit
 * answers or open web pages by adapter position.
 */
package cn.dorvebex.guideline.dailyqa

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.PagerSnapHelper

import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.util2.AppUtils
import app.util4.LogUtil
import app.util4.bindLifecycle
import app.analytics.AnalyticsEvents
import app.binding.DailyQaBinding
import app.di.AppComponentHolder

import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader

import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.HashMap

import javax.inject.Inject

/**
 * 每日一题 — 横向浏览页
 *
 * 支持左右翻页浏览，滑动停止后更新日期并按需加载更多。
 * Header 中日期徽章显示当前查看题目的答题日期。
 *
 *
 * 纯 Kotlin + ViewBinding + RecyclerView
 */
class DailyQaActivity : BaseActivity() {
    /**
     * Inflated in onCreate before any other method touches views; every later view access assumes
     * it is already set.
     */
    private lateinit var mBinding: DailyQaBinding
    private var selfRef: WeakReference<DailyQaActivity>? = null

    /**
     * Filled by the injector call in onCreate, so it cannot be used before that call.
     */
    @Inject
    lateinit var mGuideRepo: GuidelineRepository

    /**
     * Target question id taken from the launching Intent; 0 means no target was given.
     */
    private var qaId = 0
    private lateinit var mAdapter: DailyQaAdapter
    private lateinit var mLayoutManager: LinearLayoutManager

    /**
     * 列表当前页码，默认第 1 页
     */
    private var page = 1

    /**
     * Set while page 1 is loading and cleared in every outcome of that request.
     */
    private var refreshing = false
    /**
     * Set once a page returns fewer than PAGE_SIZE items or none; after that loadNextPage and
     * maybeLoadMore do nothing.
     */
    private var noMoreData = false
    /**
     * Prevents overlapping next-page requests; set in loadNextPage and cleared by
     * handleListResponse or the request's onError.
     */
    private var loadingMore = false
    /**
     * While true, maybeLoadMore ignores scrolling and handleListResponse drives page loading
     * instead; scrollToTargetQa clears it once the id is found.
     */
    private var hasQaId = false
    /**
     * Set once the target is found, so later pages never scroll to it again.
     */
    private var scrolledToTarget = false

    /**
     * One parser instance serves both the list and answer responses.
     */
    private val gson = Gson()

    // -------------------------------------------------------------------------
    // Intent / Data
    // -------------------------------------------------------------------------

    private fun initData() {
        // A missing extra yields 0, and any value at or below 0 counts as no target.
        qaId = intent.getIntExtra("qa_id", 0)
        hasQaId = qaId > 0
    }

    // -------------------------------------------------------------------------
    // View setup
    // -------------------------------------------------------------------------

    private fun setupViews() {
        mBinding.backImage.setOnClickListener {
            finish()
        }

        // 横向 LinearLayoutManager
        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mBinding.dailyQaRecyclerView.setLayoutManager(mLayoutManager)

        // 横向 Paging
        val snapHelper: SnapHelper = PagerSnapHelper()
        // PagerSnapHelper settles each swipe on a single item, so the first visible position read
        // in the scroll listener is the question in view.
        snapHelper.attachToRecyclerView(mBinding.dailyQaRecyclerView)

        // The callbacks receive adapter positions, which submitAnswer and showAnalysis resolve
        // back through getItem.
        mAdapter = DailyQaAdapter(
            { position -> submitAnswer(position) },
            { position -> showAnalysis(position) },
            { wiki -> openWiki(wiki) }
        )
        mBinding.dailyQaRecyclerView.setAdapter(mAdapter)
    }

    private fun setupScrollListener() {
        mBinding.dailyQaRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Acting only when scrolling settles avoids updating the date and requesting pages
                // on every frame of a swipe.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val firstPos = mLayoutManager.findFirstVisibleItemPosition()
                    // NO_POSITION occurs when nothing is laid out, for example before page 1
                    // arrives.
                    if (firstPos == RecyclerView.NO_POSITION) return
                    updateDateLabel(firstPos)
                    maybeLoadMore(firstPos)
                }
            }
        })
    }

    // -------------------------------------------------------------------------
    // UI 辅助
    // -------------------------------------------------------------------------

    /**
     * 格式化答题日期
     *
     * @param dateStr 格式 "yyyy-MM-dd"
     * @return 格式 "M月d日"
     */
    private fun formatAnswerDate(dateStr: String): String {
        // Blank input is returned unchanged, as is any string that does not split into exactly
        // three dash-separated parts.
        if (dateStr.isBlank()) return dateStr
        try {
            val parts: List<String> = dateStr.split("-")
            if (parts.size == 3) {
                // Leading zeros are stripped, so month part "03" and day part "05" become "3" and
                // "5" in the result.
                val month: String = parts.get(1).trimStart('0')
                val day: String = parts.get(2).trimStart('0')
                return month + "月" + day + "日"
            }
        } catch (e: Exception) {
            // ignore
        }
        return dateStr
    }

    private fun updateDateLabel(position: Int) {
        // Also absorbs the -1 that handleListResponse passes when no item is laid out yet.
        if (position < 0 || position >= mAdapter.itemCount) return
        val item = mAdapter.getItem(position)
        mBinding.dateBadgeText.setText(formatAnswerDate(item.answerDate))
    }

    private fun applyStatusBarInset() {
        var statusBarHeight = 0
        // Looks up the platform status bar height dimension by name; if it is not found the spacer
        // gets height 0.
        val resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId)
        }
        // The spacer stands in for the status bar because the content is drawn underneath it.
        mBinding.statusBarSpacerView.getLayoutParams().height = statusBarHeight
    }

    private fun setupWindowInsets() {
        val window = getWindow()
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // From API 30 the decor no longer fits system windows, so content draws behind the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }
        // On API 35 and newer, status bar icons are made dark through the insets controller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsControllerCompat(
                window,
                window.decorView
            ).setAppearanceLightStatusBars(true)
            // Zeroes the status bar insets before dispatching them to the root and returns
            // CONSUMED, so no child receives status bar padding and the spacer alone provides the
            // offset.
            ViewCompat.setOnApplyWindowInsetsListener(mBinding.getRoot()) { v, insets ->
                val statusInsets = WindowInsetsCompat.Builder(insets).setInsets(
                    WindowInsetsCompat.Type.statusBars(),
                    Insets.NONE
                ).build()
                ViewCompat.onApplyWindowInsets(v, statusInsets)
                WindowInsetsCompat.CONSUMED
            }
            // Any throwable from this call is swallowed so window setup continues.
            try {
                window.setStatusBarContrastEnforced(false)
            } catch (ignored: Throwable) {
            }
        } else {
            // Older versions get a transparent status bar, layout underneath it and dark icons
            // through the legacy visibility flags.
            window.setStatusBarColor(Color.TRANSPARENT)
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            )
        }
    }

    // -------------------------------------------------------------------------
    // 数据加载
    // -------------------------------------------------------------------------

    private fun loadFirstPage() {
        // Resets to page 1; the busy indicator shown here is dismissed in onError or onComplete.
        page = 1
        refreshing = true
        showBusyProgress()
        val userID: String = AppApplication.getCurrentUserid()
        // The scheduler transformer runs first, then the subscription is bound to this activity's
        // lifecycle.
        mGuideRepo.getDailyQas(userID, page, PAGE_SIZE)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this).subscribe(object : ApiObserver<String>() {
                override fun onSuccess(json: String) {
                    handleListResponse(json, true)
                }

                override fun onError(e: Throwable) {
                    refreshing = false
                    dismissBusyProgress()
                    LogUtil.logDebug(TAG, "getDailyQas error: " + e)
                }

                override fun onComplete() {
                    super.onComplete()
                    // handleListResponse never dismisses the indicator, so the success path relies
                    // on this call.
                    dismissBusyProgress()
                }
            })
    }

    private fun loadNextPage() {
        // page advances only after a successful response, so after a failure the same page is
        // requested again next time.
        if (loadingMore || noMoreData) return
        loadingMore = true
        val nextPage = page + 1
        val userID: String = AppApplication.getCurrentUserid()
        mGuideRepo.getDailyQas(userID, nextPage, PAGE_SIZE)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this).subscribe(object : ApiObserver<String>() {
                override fun onSuccess(json: String) {
                    handleListResponse(json, false)
                }

                override fun onError(e: Throwable) {
                    loadingMore = false
                    // A failed page ends the search for the target id so scroll loading can resume.
                    hasQaId = false
                    LogUtil.logDebug(TAG, "getDailyQas error: " + e)
                }

                override fun onComplete() {
                    super.onComplete()
                }
            })
    }

    /**
     * isFirstPage decides whether the items replace the adapter contents or are appended to them.
     */
    private fun handleListResponse(json: String, isFirstPage: Boolean) {
        try {
            val resp: DailyQaListResponse = gson.fromJson(json, DailyQaListResponse::class.java)
            // A nonzero error code clears both loading flags without touching page or noMoreData,
            // so a later scroll can retry.
            if (resp.errCode != 0) {
                refreshing = false
                loadingMore = false
                return
            }
            val items = resp.data
            // An empty page marks the end of the data.
            if (items.isEmpty()) {
                noMoreData = true
                refreshing = false
                loadingMore = false
                return
            }
            if (isFirstPage) {
                page = 1
                mAdapter.setItems(items)
                refreshing = false
                // With PAGE_SIZE 30, a full page of 30 leaves loading open, while a page of 12
                // marks the end.
                if (items.size < PAGE_SIZE) noMoreData = true
            } else {
                // Incremented only on a successful, non-empty next page, so page equals the number
                // of pages loaded.
                page++
                mAdapter.addItems(items)
                loadingMore = false
                if (items.size < PAGE_SIZE) noMoreData = true
            }

            // 定位到 qaId 对应的题目
            if (hasQaId && !scrolledToTarget) {
                scrollToTargetQa()
                if (!scrolledToTarget && !noMoreData) {
                    loadNextPage()
                }
            }

            // 加载后刷新当前可见题目的日期显示
            updateDateLabel(mLayoutManager.findFirstVisibleItemPosition())
        } catch (e: Exception) {
            // A parse failure clears both loading flags so a later request can start.
            LogUtil.logDebug(TAG, "parse getDailyQas error: " + e)
            refreshing = false
            loadingMore = false
        }
    }

    /**
     * Linearly scans every loaded item for qaId and stops at the first match.
     */
    private fun scrollToTargetQa() {
        val count = mAdapter.itemCount
        for (i in 0..<count) {
            if (mAdapter.getItem(i).id == qaId) {
                scrolledToTarget = true
                hasQaId = false
                val pos = i
                // Posted to the view's message queue so the scroll and label update run after the
                // current adapter update has been handled.
                mBinding.dailyQaRecyclerView.post {
                    mBinding.dailyQaRecyclerView.scrollToPosition(pos)
                    updateDateLabel(pos)
                }
                return
            }
        }
    }

    /**
     * With 30 items loaded and LOAD_PRE_LIMIT_COUNT 3, settling at position 27 gives 30 - 27 = 3
     * and requests the next page, while position 26 gives 4 and requests nothing.
     */
    private fun maybeLoadMore(currentPos: Int) {
        if (hasQaId && !scrolledToTarget) return
        if (noMoreData || loadingMore) return
        if (mAdapter.getItemCount() - currentPos <= LOAD_PRE_LIMIT_COUNT) {
            loadNextPage()
        }
    }

    /**
     * 提交答案
     *
     * @param position item 索引
     */
    private fun submitAnswer(position: Int) {
        val item = mAdapter.getItem(position)
        val answerStr: String? = mAdapter.getSelectedOptionsStr(position)
        // A null selection means there is nothing to submit, so the method returns before showing
        // the busy indicator.
        if (answerStr == null) return
        showBusyProgress()
        mGuideRepo.postDailyQaAnswer(item.id.toString(), answerStr)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this).subscribe(object : ApiObserver<String>() {
                override fun onSuccess(json: String) {
                    // The position captured at submit time is the adapter position that
                    // handleAnswerResponse updates.
                    handleAnswerResponse(position, json)
                }

                override fun onError(e: Throwable) {
                    dismissBusyProgress()
                    LogUtil.logDebug(TAG, "postDailyQasAnswer error: " + e)
                }

                override fun onComplete() {
                    super.onComplete()
                    dismissBusyProgress()
                }
            })
    }

    private fun handleAnswerResponse(position: Int, json: String) {
        try {
            // err_code and err_msg are read from the raw JSON first, so an error message can be
            // shown without mapping the full response class; a missing err_code throws and is
            // logged below.
            val obj = JsonParser.parseString(json).getAsJsonObject()
            val errCode = obj.get("err_code").getAsInt()
            val errMsgEl = obj.get("err_msg")
            // A missing err_msg yields an empty toast text.
            val errMsg = errMsgEl?.asString ?: ""

            if (errCode != 0) {
                showToast(errMsg)
                return
            }

            val resp: DailyQaAnswerResponse = gson.fromJson(json, DailyQaAnswerResponse::class.java)
            val data = resp.data
            // Null data leaves the item's displayed state unchanged.
            if (data != null) {
                mAdapter.updateItemAnswerState(
                    position,
                    data.isCorrect,
                    data.chooseOption,
                    data.correctOption,
                    data.analysis
                )
            }
        } catch (e: Exception) {
            LogUtil.logDebug(TAG, "parse answer response error: " + e)
        }
    }

    private fun showAnalysis(position: Int) {
        val item = mAdapter.getItem(position)
        if (item.isAnswer != 1) {
            showToast("请先答题")
            val params = HashMap<String, Any>()
            params.put("type", "todo")
            AnalyticsEvents.trackEventWithParams(
                "home_recommend_medkb_qa_analysis",
                "疾病问答-medseeker解析点击",
                params
            )
            return
        }
        val params = HashMap<String, Any>()
        params.put("type", "done")
        AnalyticsEvents.trackEventWithParams(
            "home_recommend_medkb_qa_analysis",
            "疾病问答-medseeker解析点击",
            params
        )

        // 拼接格式："标题\nA.选项内容\nB.选项内容..."
        val sb = StringBuilder()
        // Example output: the title, then one line per option such as "A.content", each preceded
        // by a newline.
        sb.append(item.title)
        for (option in item.options) {
            sb.append("\n")
                .append(option.option)
                .append(".")
                .append(option.content)
        }
        val q = sb.toString()

        // q is URL-encoded as UTF-8 because it contains newlines and free question text.
        val qaUrl =
            "https://assistant.example/m/?from=guide_android" +
                "&token=" + AppApplication.getUserToken() +
                "&app_name=guide_android" +
                "&app_version=" + AppUtils.getVersionName(this) +
                "&section=guideapp_medkb_qa_analysis" +
                "&section_title=疾病问答-medseeker解析点击" +
                "&q=" + URLEncoder.encode(q, "UTF-8")
        val bean = QuickBean(qaUrl)
        bean.pageStyle = -1
        startActivity(Intent(this, QuickWebLoader::class.java).putExtra("bean", bean))
    }

    private fun openWiki(wiki: DailyQaAssociatedWiki) {
        // Builds the wiki detail URL from the wiki id and the URL-encoded chapter name, then opens
        // it in QuickWebLoader the same way showAnalysis does.
        val bean =
            QuickBean(
                "https://wiki.example/ymt/h5/wiki-detail?" +
                    "wiki_id=" + wiki.wikiId +
                    "&chapter_name=" + URLEncoder.encode(wiki.chapterName.toString(), "UTF-8") +
                    "&token=" + AppApplication.getUserToken() +
                    "&scene=lczn_app" +
                    "&app_version=" + AppUtils.getVersionName(this) +
                    "&app_name=guide_android"
            )
        startActivity(Intent(this, QuickWebLoader::class.java).putExtra("bean", bean))
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs right after super.onCreate and before anything uses mGuideRepo.
        AppComponentHolder.obtain().appComponent.inject(this)
        mBinding = DailyQaBinding.inflate(getLayoutInflater())
        setContentView(mBinding.getRoot())
        selfRef = WeakReference<DailyQaActivity>(this)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            setWin4TransparentStatusBar()
        }
        setupWindowInsets()
        applyStatusBarInset()

        // initData must run before loadFirstPage so hasQaId is known when the first response
        // arrives, and setupViews must run before the listener and loading because both use the
        // adapter and layout manager.
        initData()
        setupViews()
        setupScrollListener()
        loadFirstPage()
    }

    override fun shouldApplySystemBarsPadding(): Boolean {
        // Returns false; the status bar offset here comes from setupWindowInsets and
        // applyStatusBarInset instead.
        return false
    }

    companion object {
        /**
         * Used both as the request size and as the threshold for detecting the last page.
         */
        private const val PAGE_SIZE = 30
        /**
         * Number of remaining items at or below which an idle scroll requests the next page.
         */
        private const val LOAD_PRE_LIMIT_COUNT = 3

        fun start(context: Context, qaId: Int, chooseOption: String, from: String = "") {
            // The target id is passed under the "qa_id" key that initData reads back, and from
            // defaults to an empty string.
            val intent = Intent(context, DailyQaActivity::class.java)
            intent.putExtra("qa_id", qaId)
            intent.putExtra("choose_option", chooseOption)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }
}
