/*
 * Lists mixed search results for a keyword sent by the host, and runs an AI question-and-answer
 * flow for the same keyword. accept, setUserVisibleHint and onActivityCreated all call
 * searchIfVisible, which runs once per new keyword: it asks SearchAllViewModel for the results
 * (shown by showResults) and calls startAiAnswer. startAiAnswer chains a login, a question check
 * and the chat opening; AiChatOpenCallback stores the chatId in aiShareUuid and starts
 * forwardChatId, which polls about once a second through AiChatProgressCallback. At the "answer"
 * stage, refreshAiActions fetches the chat record and AiChatRecordCallback hands it to
 * showAiAnswer. aiShareUuid is the shared guard: each callback compares its own chatId with it and
 * drops replies for an older chat, and voting and the source link depend on the state these steps
 * leave behind.
 */
package cn.dorvebex.guideline.search.all

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.binding.SearchFragmentBinding
import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.util4.LogUtil
import app.util4.ToastUtils
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.search.all.bean.AIChatProcessBeanV2
import cn.dorvebex.guideline.search.all.bean.AICopyRightCheckBean
import cn.dorvebex.guideline.search.all.bean.AIUpOrDownVoteBeanV2
import com.google.gson.Gson
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModelProviders
import app.ad.AdRepository
import app.adapter4.AdItemDelegate
import app.adapter4.DrugAdapter
import app.adapter4.DrugMedCaseDelegate
import app.adapter4.DrugNoticeDelegate
import app.adapter4.GuidelineDelegate
import app.adapter4.MultiTypeAdapter
import app.adapter4.NewsSearchDelegate
import app.adapter4.PriviTroSearchAdapter
import app.adapter4.RecommendTitleAdapter
import app.adapter4.SearchDelegate
import app.adapter4.UnscrambleSearchDelegate
import app.adapter4.WikiAdapter
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import app.network.gson.ApiException
import app.pay.SignUtil
import app.storage.GuidelineOfflineDb
import app.util2.AppUtils
import app.util2.DeviceInfo
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.model.IMultiType
import cn.dorvebex.guideline.search.GuidelineSearchActivity
import cn.dorvebex.guideline.search.all.bean.AIChatShareIdBeanV2
import cn.dorvebex.guideline.search.all.bean.AILoginV2
import cn.dorvebex.guideline.search.all.bean.AIRelationReferChunk
import cn.dorvebex.guideline.search.all.bean.AISearchChatIdBean
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import io.reactivex.functions.Consumer

/**
 * 综合检索的「全部」页：宿主经 accept 送来关键词，页面列出各类检索结果，并为关键词开启一次 AI 问答，
 * 跟随其生成进度，显示回答与所引用的片段。
 */
class SearchAllFragment : BaseFragment(), Consumer<String> {
    /**
     * Gets the clicked item and its position in items. For guideline items the position comes from
     * items.indexOf, which gives -1 if the item is no longer in the list.
     */
    interface ItemClickListener {
        fun onItemClick(item: IMultiType?, position: Int)
    }

    /**
     * These injected fields are filled by the inject call in onCreateView. That call must run
     * before onActivityCreated passes them to the view model factory.
     */
    @Inject
    lateinit var mRepo: GuidelineRepository
    @Inject
    lateinit var mSignUtil: SignUtil
    @Inject
    lateinit var mSdcardDAO: GuidelineOfflineDb
    @Inject
    lateinit var mDictSearchRepo: AdRepository
    @Inject
    lateinit var mTaskRepo: GuideRepository

    /**
     * The adapter is built on this same list instance. showResults therefore clears and refills it
     * in place instead of replacing it, so the adapter sees the new rows.
     */
    private val items: MutableList<IMultiType> = ArrayList()
    private lateinit var mAdapter: MultiTypeAdapter
    /**
     * Null until onActivityCreated. searchIfVisible returns early while it is null, so a keyword
     * that arrives earlier waits until the view model exists.
     */
    private var viewModel: SearchAllViewModel? = null
    private var listener: ItemClickListener? = null

    /** 宿主送来的关键词 */
    private var keyword = ""

    /** 已发出检索（结果列表和 AI 问答）的关键词；同一关键词再次可见时不再检索 */
    private var searchedKeyword = ""

    /** 当前 AI 回答的正文与引用片段 */
    private var aiAnswerText = ""
    /**
     * Only the first chunk is used, both for the source card and for the source click. An empty
     * list makes the source click do nothing.
     */
    private var aiChunks: List<AIRelationReferChunk> = emptyList()

    /**
     * Null before onCreateView and after onDestroyView. The network callbacks reach the views only
     * through ?. so a reply that arrives after the view is gone changes nothing on screen.
     */
    var binding: SearchFragmentBinding? = null

    /**
     * 最近一次 AI 检索的 chatId；进度回调只处理与它相同的 chatId。
     */
    private var aiShareUuid: String? = null

    /**
     * 答案生成进度的当前阶段（start、question_analysis、search、answer、end）。
     */
    var searchKeyword: String? = null

    /**
     * 当前阶段服务端给出的说明文字，显示在该阶段的步骤上。
     */
    private var pendingWxPath: String? = null

    /**
     * Holds the vote state the server has confirmed. Only a successful UpOrDownVoteCallback sets
     * it, and startAiAnswer clears it. The click listeners read it to choose between voting and
     * cancelling.
     */
    private var mLiked: Boolean = false

    /**
     * A successful upvote clears this flag and a successful downvote clears mLiked, so after
     * successful replies the two flags are never both true.
     */
    private var mDownVoted: Boolean = false

    /**
     * Handles the reply to the guideline viewing-permission check. It opens
     * GuidelineDetailActivity only when status is true, data is present and isShow is 1. Every
     * other outcome, including a network error, shows the same "暂无版权" toast. type 0 also passes
     * page_index; type 1 does not.
     */
    class GuideRightCheckCallback(
        private val type: Int,
        private val fragment: SearchAllFragment,
        private val guideId: String,
        private val subType: String,
        private val fileId: String,
        private val pageIndex: Int
    ) : ApiObserver<String>() {
        /**
         * A failed request is treated the same way as a denied permission.
         */
        override fun onError(e: Throwable) {
            LogUtil.logDebug(
                "AI搜索",
                "-->  SearchAllFragment checkGuideRight 验证指南观看权限 onError - e = $e"
            )
            ToastUtils.showWithDuration(
                "暂无版权",
                Toast.LENGTH_SHORT
            )
        }

        override fun onSuccess(s: String) {
            // 验证指南观看权限返回成功
            LogUtil.logInfo(
                "AI搜索",
                "--> SearchAllFragment checkGuideRight 验证指南观看权限 onSuccess - s = $s"
            )
            // An empty body is rejected before Gson runs, because Gson returns null for empty
            // input and reading status on null would throw.
            if (s.isEmpty()) {
                LogUtil.logInfo(
                    "AI搜索",
                    "--> SearchAllFragment checkGuideRight 验证指南观看权限失败"
                )
                ToastUtils.showWithDuration(
                    "暂无版权",
                    Toast.LENGTH_SHORT
                )
                return
            }
            val response =
                Gson().fromJson(s, AICopyRightCheckBean::class.java)
            if (response.status) {
                val data = response.getDataAsObject()
                if (data != null) {
                    val isShow = data.isShow
                    // Only isShow == 1 opens the guideline. Any other value, such as 0, falls
                    // through to the toast.
                    if (isShow == 1) {
                        when (type) {
                            0 -> {
                                // If the fragment has no context here (for example after it is
                                // detached), this branch returns without opening anything. The
                                // type 1 branch uses requireContext instead, which throws in that
                                // state.
                                val intent = Intent(fragment.context ?: return, GuidelineDetailActivity::class.java)
                                intent.putExtra("from", "guide_ai")
                                // guideId and subType are numeric strings converted here. A
                                // non-numeric value throws NumberFormatException inside onSuccess.
                                intent.putExtra("guide_id", guideId.toLong())
                                intent.putExtra("sub_type", subType.toInt())
                                intent.putExtra("fileid", fileId)
                                // A zero-based page computed in setupViews. For example, a chunk
                                // position with pageId 3 arrives here as 2.
                                intent.putExtra("page_index", pageIndex)
                                fragment.startActivity(intent)
                            }

                            1 -> {
                                val intent = Intent(fragment.requireContext(), GuidelineDetailActivity::class.java)
                                intent.putExtra("from", "guide_ai")
                                intent.putExtra("guide_id", guideId.toLong())
                                intent.putExtra("sub_type", subType.toInt())
                                intent.putExtra("fileid", fileId)
                                fragment.startActivity(intent)
                            }
                        }
                    } else {
                        ToastUtils.showWithDuration(
                            "暂无版权",
                            Toast.LENGTH_SHORT
                        )
                    }
                } else {
                    ToastUtils.showWithDuration(
                        "暂无版权",
                        Toast.LENGTH_SHORT
                    )
                }
            } else {
                ToastUtils.showWithDuration(
                    "暂无版权",
                    Toast.LENGTH_SHORT
                )
            }
        }
    }

    /**
     * action is the same string vote sent: "upvote", "downvote", "cancel_upvote" or
     * "cancel_downvote". It chooses which flag and icon to change on success, and which toast to
     * show on failure.
     */
    class UpOrDownVoteCallback(
        private val action: String,
        private val fragment: SearchAllFragment
    ) : ApiObserver<String>() {
        override fun onError(e: Throwable) {
            // 处理错误情况
            LogUtil.logDebug(
                "AI搜索",
                "-->  SearchAllFragment updateAIUpOrDownVote 点赞点踩 onError - e = $e"
            )
            // Any action other than the four known ones shows no toast.
            when (action) {
                "upvote" -> {
                    ToastUtils.showWithDuration(
                        "点赞失败",
                        Toast.LENGTH_SHORT
                    )
                }
                "downvote" -> {
                    ToastUtils.showWithDuration(
                        "点踩失败",
                        Toast.LENGTH_SHORT
                    )
                }
                "cancel_upvote" -> {
                    ToastUtils.showWithDuration(
                        "取消点赞失败",
                        Toast.LENGTH_SHORT
                    )
                }
                "cancel_downvote" -> {
                    ToastUtils.showWithDuration(
                        "取消点踩失败",
                        Toast.LENGTH_SHORT
                    )
                }
            }
        }

        override fun onSuccess(s: String) {
            // 处理请求成功的情况
            LogUtil.logInfo(
                "AI搜索",
                "--> SearchAllFragment updateAIUpOrDownVote 点赞点踩 onSuccess - s = $s"
            )
            // An empty body counts as a failure before parsing, and the flags stay as they were.
            if (s.isEmpty()) {
                ToastUtils.showWithDuration(
                    "点赞点踩失败",
                    Toast.LENGTH_SHORT
                )
                return
            }
            val response = Gson().fromJson(s, AIUpOrDownVoteBeanV2::class.java)
            if (response.status) {
                when (action) {
                    "upvote" -> {
                        // Upvoting also clears any downvote, so both icons are updated together.
                        // post queues each icon change on that view's message queue.
                        fragment.mLiked = true
                        fragment.binding?.includedLayoutAISearch?.aiZanImage?.post {
                            fragment.binding?.includedLayoutAISearch?.aiZanImage?.setImageResource(R.mipmap.ic_ai_zan_selected)
                        }
                        fragment.mDownVoted = false
                        fragment.binding?.includedLayoutAISearch?.aiCaiImage?.post {
                            fragment.binding?.includedLayoutAISearch?.aiCaiImage?.setImageResource(R.mipmap.ic_ai_cai_default)
                        }
                    }
                    "downvote" -> {
                        // Mirror of the upvote case: the downvote becomes selected and the like is
                        // cleared.
                        fragment.mDownVoted = true
                        fragment.binding?.includedLayoutAISearch?.aiCaiImage?.post {
                            fragment.binding?.includedLayoutAISearch?.aiCaiImage?.setImageResource(R.mipmap.ic_ai_cai_selected)
                        }
                        fragment.mLiked = false
                        fragment.binding?.includedLayoutAISearch?.aiZanImage?.post {
                            fragment.binding?.includedLayoutAISearch?.aiZanImage?.setImageResource(R.mipmap.ic_ai_zan_default)
                        }
                    }
                    "cancel_upvote" -> {
                        // Cancelling only resets its own flag and icon. The opposite vote is left
                        // unchanged.
                        fragment.mLiked = false
                        fragment.binding?.includedLayoutAISearch?.aiZanImage?.post {
                            fragment.binding?.includedLayoutAISearch?.aiZanImage?.setImageResource(R.mipmap.ic_ai_zan_default)
                        }
                    }
                    "cancel_downvote" -> {
                        fragment.mDownVoted = false
                        fragment.binding?.includedLayoutAISearch?.aiCaiImage?.post {
                            fragment.binding?.includedLayoutAISearch?.aiCaiImage?.setImageResource(R.mipmap.ic_ai_cai_default)
                        }
                    }
                }
                LogUtil.logInfo(
                    "AI搜索",
                    "--> SearchAllFragment updateAIUpOrDownVote 点赞点踩 isUpVoted = ${fragment.mLiked} , isDownVoted = ${fragment.mDownVoted}"
                )
            } else {
                LogUtil.logDebug(
                    "AI搜索",
                    "--> SearchAllFragment updateAIUpOrDownVote 点赞点踩 response.status = false"
                )
                // status false leaves the flags unchanged. The next tap on the same icon therefore
                // sends the same action again.
                when (action) {
                    "upvote" -> {
                        ToastUtils.showWithDuration(
                            "点赞失败",
                            Toast.LENGTH_SHORT
                        )
                    }
                    "downvote" -> {
                        ToastUtils.showWithDuration(
                            "点踩失败",
                            Toast.LENGTH_SHORT
                        )
                    }
                    "cancel_upvote" -> {
                        ToastUtils.showWithDuration(
                            "取消点赞失败",
                            Toast.LENGTH_SHORT
                        )
                    }
                    "cancel_downvote" -> {
                        ToastUtils.showWithDuration(
                            "取消点踩失败",
                            Toast.LENGTH_SHORT
                        )
                    }
                }
            }
        }
    }

    /**
     * Only logs the reply to the tracking call in showAiAnswer. Neither success nor failure
     * changes the UI.
     */
    class TrackingStoreCallback : ApiObserver<String>() {
        override fun onError(e: Throwable) {
            // 处理错误情况
            LogUtil.logDebug(
                "AI搜索",
                "--> SearchAllFragment trackingStore onError - e = $e"
            )
        }

        override fun onSuccess(s: String) {
            // 处理请求成功的情况
            LogUtil.logInfo(
                "AI搜索",
                "--> SearchAllFragment trackingStore onSuccess - s = $s"
            )
        }
    }

    // 给每个请求加上 Accept-Encoding: gzip 请求头
    class GzipAcceptEncodingInterceptor : Interceptor {
        /**
         * Builds a copy of the outgoing request with the header added and sends that copy down the
         * chain instead of the original.
         */
        override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
            chain.request().newBuilder()
                .addHeader("Accept-Encoding", "gzip")
                .build()
        )
    }

    /**
     * Injection runs before anything else, because onActivityCreated needs the injected
     * repositories to build the view model.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 先注入，onActivityCreated 用注入的字段建 ViewModel
        AppComponentHolder.obtain().appComponent.inject(this)
        binding = SearchFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment. The factory receives the repositories
        // injected in onCreateView.
        viewModel = ViewModelProviders.of(
            this,
            SearchAllViewModel.SearchAllViewModelFactory(mRepo, mSdcardDAO, mSignUtil)
        ).get(SearchAllViewModel::class.java)
        // Must run after the view model exists, because setupViews observes viewModel's
        // searchResults.
        setupViews()
        // 视图建好之前已送来的关键词
        searchIfVisible()
    }

    private fun setupViews() {
        val b = binding!!
        // Each row type constant is mapped to the delegate that draws it. The adapter reads rows
        // from items.
        mAdapter = MultiTypeAdapter(items).also {
            it.registerDelegate(RecommendTitleAdapter(), IMultiType.TYPE_PARENT)
            it.registerDelegate(NewsSearchDelegate(), IMultiType.TYPE_NEWS)
            it.registerDelegate(DrugAdapter(), IMultiType.TYPE_DRUG)
            it.registerDelegate(PriviTroSearchAdapter(), IMultiType.TYPE_CLINICAL)
            it.registerDelegate(GuidelineDelegate().apply {
                // Guideline rows report clicks through their own listener. They find their
                // position by searching items rather than receiving it from the adapter.
                setOnGuidelineClickListener { guide -> listener?.onItemClick(guide, items.indexOf(guide)) }
            }, IMultiType.TYPE_GUIDELINE_SEARCH_ALL)
            it.registerDelegate(DrugMedCaseDelegate(), IMultiType.TYPE_CLASSICAL)
            it.registerDelegate(AdItemDelegate(), IMultiType.TYPE_AD)
            it.registerDelegate(DrugNoticeDelegate(), IMultiType.TYPE_DRUG_NOTICE)
            it.registerDelegate(UnscrambleSearchDelegate(), IMultiType.TYPE_UNSCRAMBLE)
            it.registerDelegate(WikiAdapter(), IMultiType.TYPE_WIKI)
        }
        // 列表项点击交给宿主（分组标题切到对应 tab，各条目打开详情）
        mAdapter.setItemClickListener(object : SearchDelegate {
            override fun onItemClick(position: Int) {
                // The adapter position is used directly as an index into items.
                listener?.onItemClick(items[position], position)
            }
        })
        // Pull-to-refresh and load-more are both turned off below, so the list changes only when
        // showResults runs.
        b.recyclerView.adapter = mAdapter
        // 结果一次给全，列表在滚动视图里，不下拉刷新也不加载更多
        b.recyclerView.setPullRefreshEnabled(false)
        b.recyclerView.setLoadingMoreEnabled(false)
        b.recyclerView.isNestedScrollingEnabled = false
        // Observing with viewLifecycleOwner stops the updates once the view is destroyed, so
        // showResults never runs against a released binding through this path.
        viewModel!!.searchResults.observe(viewLifecycleOwner) { data -> showResults(data) }

        val ai = b.includedLayoutAISearch
        // The AI area stays hidden until AiChatOpenCallback receives a chatId.
        ai.aiRootLayout.visibility = View.GONE
        // Each tap toggles the vote based on the confirmed state. When mLiked is true the tap
        // sends cancel_upvote; otherwise it sends upvote. The icons change only after the server
        // confirms.
        ai.aiZanImage.setOnClickListener { vote(if (mLiked) "cancel_upvote" else "upvote") }
        ai.aiCaiImage.setOnClickListener { vote(if (mDownVoted) "cancel_downvote" else "downvote") }
        ai.aiCopyImage.setOnClickListener {
            val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the plain answer text, not the HTML. Before an answer arrives this copies an
            // empty string.
            cm.setPrimaryClip(ClipData.newPlainText("AI", aiAnswerText))
        }
        // 来源：先校验指南观看权限，再打开所引用片段所在的页
        ai.aiSourceText.setOnClickListener {
            val chunk = aiChunks.firstOrNull() ?: return@setOnClickListener
            // Subtracts one from the chunk's first pageId to get a zero-based page. pageId 5 gives
            // 4, and a chunk without positions defaults to 1 and gives 0.
            val pageIndex = (chunk.getChunkPositionList().firstOrNull()?.pageId ?: 1) - 1
            // The reply goes to GuideRightCheckCallback with type 0, which opens the guideline at
            // pageIndex only if viewing is allowed.
            mRepo.getAISummaryV2(chunk.originId, chunk.subType, chunk.fileId)
                .compose(ResultTransformers.schedulerTransformer())
                .subscribe(GuideRightCheckCallback(0, this, chunk.originId, chunk.subType, chunk.fileId, pageIndex))
        }
    }

    private fun showResults(data: List<IMultiType>) {
        // A result that arrives after the view is destroyed is dropped, and items keeps its
        // previous contents.
        val b = binding ?: return
        items.clear()
        items.addAll(data)
        mAdapter.notifyDataSetChanged()
        // An empty result hides the list and shows the no-data image instead.
        b.recyclerView.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
        b.ivNoneData.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * A null value becomes "", which searchIfVisible ignores. If the page is not visible yet, the
     * keyword is kept and the search runs on the next visibility change.
     */
    override fun accept(value: String?) {
        keyword = value ?: ""
        searchIfVisible()
    }

    /**
     * Gives a keyword that arrived while the page was hidden its chance to run once the page
     * becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        searchIfVisible()
    }

    /**
     * 页面可见、视图已建好且关键词是新的时，检索全部结果并开启这一关键词的 AI 问答。
     */
    private fun searchIfVisible() {
        // Any of these conditions returns without touching keyword, so the same keyword is tried
        // again on the next call.
        if (!userVisibleHint || !isAdded || binding == null || viewModel == null) return
        // Repeated keywords are skipped. For example, accept("a") searches, a second accept("a")
        // does nothing, accept("b") searches, and accept("a") then searches again because
        // searchedKeyword is now "b".
        if (keyword.isEmpty() || keyword == searchedKeyword) return
        // Set before the requests start, so AiChatOpenCallback treats only this keyword as
        // current.
        searchedKeyword = keyword
        viewModel!!.searchAllByType(
            AppApplication.getCurrentUserToken(), DeviceInfo.getUuid(), AppUtils.getVersionName(context),
            keyword, 3, 1, GuidelineSearchActivity.searchMode, "all"
        )
        // The result list and the AI answer for the same keyword start together and finish
        // independently.
        startAiAnswer(keyword)
    }

    /**
     * 取得 AI 访问令牌，提交问题，开启会话；会话的 chatId 成为最新的 aiShareUuid 后开始跟随生成进度。
     */
    private fun startAiAnswer(query: String) {
        // Clearing the chatId first makes replies and delayed polls for the previous chat fail
        // their comparison with aiShareUuid, which stops the old polling loop. It also makes vote
        // do nothing until the new chat opens.
        aiShareUuid = null
        aiAnswerText = ""
        aiChunks = emptyList()
        // The vote state and icons are reset directly, so a new answer always starts without a
        // vote.
        mLiked = false
        mDownVoted = false
        binding?.includedLayoutAISearch?.let {
            it.aiRootLayout.visibility = View.GONE
            it.aiResultWebView.visibility = View.GONE
            it.aiToolContainer.visibility = View.GONE
            it.aiSourceContainer.visibility = View.GONE
            it.aiZanImage.setImageResource(R.mipmap.ic_ai_zan_default)
            it.aiCaiImage.setImageResource(R.mipmap.ic_ai_cai_default)
        }
        // Three requests run in order: login, then question check, then chat opening. An exception
        // thrown inside a flatMap ends the chain and reaches AiChatOpenCallback.onError.
        mRepo.getSectionSearchInfo()
            .flatMap { s ->
                val accessToken = Gson().fromJson(s, AILoginV2::class.java).getDataAsObject()?.accessToken
                // A missing or empty access token stops the chain here with an ApiException, so
                // the question is never submitted.
                if (accessToken.isNullOrEmpty()) throw ApiException(-1, "AI登录失败")
                // The token is saved before the next request in the chain is built.
                ConfigPreferences.userConfig.edit().putString("ai_access_token", accessToken).apply()
                // The value this emits is ignored. The next flatMap only uses its completion to
                // request getAiAccessInfo, whose reply carries the chatId.
                mRepo.checkSimpleQuestion(query)
            }
            .flatMap { mRepo.getAiAccessInfo() }
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe(AiChatOpenCallback(query, this))
    }

    /**
     * 开启会话的回复；只有仍是最新检索词的会话才开始跟随进度。
     */
    class AiChatOpenCallback(private val query: String, private val fragment: SearchAllFragment) : ApiObserver<String>() {
        /**
         * The error is only logged. The AI area stays hidden, and because searchedKeyword already
         * equals this query, the same keyword does not start a new chat.
         */
        override fun onError(e: Throwable) {
            LogUtil.logDebug("AI搜索", "--> SearchAllFragment 开启AI会话 onError - e = $e")
        }

        override fun onSuccess(s: String) {
            // Drops a chat opened for an older keyword. For example, if the user searched "a" and
            // then "b" before "a"'s chat opened, the reply for "a" is ignored.
            if (query != fragment.searchedKeyword) return
            val response = Gson().fromJson(s, AISearchChatIdBean::class.java)
            val chatId = response.data?.chatId
            if (!response.status || chatId.isNullOrEmpty()) {
                LogUtil.logDebug("AI搜索", "--> SearchAllFragment 开启AI会话失败 code = ${response.statusCode} , msg = ${response.msg}")
                return
            }
            // The chatId must be stored before forwardChatId, because the delayed poll checks that
            // its chatId still equals aiShareUuid.
            fragment.aiShareUuid = chatId
            fragment.binding?.includedLayoutAISearch?.aiRootLayout?.visibility = View.VISIBLE
            fragment.binding?.includedLayoutAISearch?.aiProcessLayout?.visibility = View.VISIBLE
            fragment.forwardChatId(chatId)
        }
    }

    /**
     * 会话记录（回答正文与引用片段）的回复；只处理最新的会话。
     */
    class AiChatRecordCallback(private val chatId: String, private val fragment: SearchAllFragment) : ApiObserver<String>() {
        /**
         * The error is only logged. The progress loop keeps running, so a later "answer" stage
         * tries to fetch the record again.
         */
        override fun onError(e: Throwable) {
            LogUtil.logDebug("AI搜索", "--> SearchAllFragment 会话记录 onError - e = $e")
        }

        override fun onSuccess(s: String) {
            // Drops records for a chat that is no longer the latest, and drops empty bodies.
            if (chatId != fragment.getAiShareUuid() || s.isEmpty()) return
            val response = Gson().fromJson(s, AIChatShareIdBeanV2::class.java)
            // The bean is used only for the status check. Content and chunks are then read from
            // the raw JSON.
            if (!response.status || response.data == null) {
                LogUtil.logDebug("AI搜索", "--> SearchAllFragment 会话记录失败 code = ${response.code} , msg = ${response.msg}")
                return
            }
            val data = JsonParser.parseString(s).asJsonObject.getAsJsonObject("data")
            // A missing or JSON-null content becomes "".
            val content = data.get("content")?.takeIf { !it.isJsonNull }?.asString ?: ""
            // A missing or non-array relation_refer_chunk gives an empty list, so no source card
            // is shown.
            val chunks: List<AIRelationReferChunk> = data.get("relation_refer_chunk")?.takeIf { it.isJsonArray }
                ?.let { Gson().fromJson(it, object : TypeToken<List<AIRelationReferChunk>>() {}.type) } ?: emptyList()
            fragment.showAiAnswer(content, chunks)
        }
    }

    /**
     * Keeps the answer text and chunks for the copy and source-click handlers, renders the answer,
     * shows the source card for the first chunk, and sends a tracking call.
     */
    private fun showAiAnswer(content: String, chunks: List<AIRelationReferChunk>) {
        val ai = binding?.includedLayoutAISearch ?: return
        aiAnswerText = content
        aiChunks = chunks
        // The content is HTML-escaped so it shows as literal text, and newlines become <br/>. For
        // example, "a<b\nc" becomes "a&lt;b<br/>c".
        val html = "<html><body>" + TextUtils.htmlEncode(content).replace("\n", "<br/>") + "</body></html>"
        ai.aiResultWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        ai.aiResultWebView.visibility = View.VISIBLE
        ai.aiToolContainer.visibility = View.VISIBLE
        // All chunk titles are listed, one per line, even though the click handler opens only the
        // first chunk.
        ai.aiSourceText.text = chunks.joinToString("\n") { it.title }
        chunks.firstOrNull()?.let { chunk ->
            // 0 指南卡片，1 药品卡片，2 知识库卡片
            val layoutType = when (chunk.from) {
                "guide_rag_drug" -> 1
                "guide_rag_yzy" -> 2
                else -> 0
            }
            ai.aiSourceContainer.visibility = View.VISIBLE
            // replace swaps out any earlier card in the container. commitAllowingStateLoss lets
            // the commit run even after the fragment state has been saved, at the cost of that
            // change not being restored later.
            childFragmentManager.beginTransaction()
                .replace(ai.aiSourceContainer.id, AIRelationReferChunkFragment.newInstance(chunk, layoutType, searchedKeyword))
                .commitAllowingStateLoss()
        }
        // Runs every time showAiAnswer runs, so a chat whose record is fetched more than once is
        // tracked more than once.
        mRepo.trackingStore("guideapp_complex_search", "原生复杂检索", searchedKeyword)
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe(TrackingStoreCallback())
    }

    /**
     * Sends the vote for the current chat; without a chat it does nothing. upvote maps to 1 and
     * downvote to 2, while both cancel actions send 0. UpOrDownVoteCallback keeps the action
     * string so it knows which flag to change.
     */
    private fun vote(action: String) {
        val chatId = aiShareUuid ?: return
        val evaluation = when (action) {
            "upvote" -> 1
            "downvote" -> 2
            else -> 0
        }
        mRepo.postAiEvaluation(chatId, evaluation)
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe(UpOrDownVoteCallback(action, this))
    }

    /**
     * Nulling the binding makes later callbacks and showResults skip their view work.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    /**
     * Read by the nested callbacks to tell whether their chat is still the latest one.
     */
    fun getAiShareUuid(): String? = aiShareUuid

    /**
     * Returns the stage stored in searchKeyword by AiChatProgressCallback.
     */
    fun getChatId2(): String? = searchKeyword

    /**
     * AiChatProgressCallback sets this before calling the step-text methods below, which display
     * it.
     */
    fun setPendingWxPath(msg: String?) {
        pendingWxPath = msg
    }

    /**
     * 进度步骤折叠时只显示第 1 步。
     */
    fun isAiLayoutVisible(): Boolean =
        binding?.includedLayoutAISearch?.aiProcessStepFoldLayout?.visibility != View.VISIBLE

    /**
     * Writes the current stage message into step 1. The start stage always uses it, and the other
     * stages use it while the steps are folded.
     */
    fun refreshAiPage() {
        binding?.includedLayoutAISearch?.aiProcessStep1Text?.text = pendingWxPath
    }

    /**
     * Writes the current stage message into step 2. It is used for question_analysis when the
     * steps are unfolded.
     */
    fun resetAiSections() {
        binding?.includedLayoutAISearch?.aiProcessStep2Text?.text = pendingWxPath
    }

    /**
     * Writes the current stage message into step 3. It is used for search when the steps are
     * unfolded.
     */
    fun updateAiRelations() {
        binding?.includedLayoutAISearch?.aiProcessStep3Text?.text = pendingWxPath
    }

    /**
     * 回答阶段：显示该阶段的说明，并取会话记录（回答正文与引用片段）。
     */
    fun refreshAiActions() {
        binding?.includedLayoutAISearch?.aiProcessStep4Text?.text = pendingWxPath
        // Without a current chat only the step text changes and no record is requested.
        val chatId = aiShareUuid ?: return
        mRepo.getChatRecord(chatId)
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe(AiChatRecordCallback(chatId, this))
    }

    /**
     * 请求 chatId 的下一步生成进度，回到 AiChatProgressCallback。
     */
    fun forwardChatId(chatId: String) {
        // Without a view no poll is scheduled, and nothing else restarts the loop for this chat.
        val root = binding?.root ?: return
        // Each round waits 1000 ms. The check runs when the delay ends, so a newer chat or a
        // detached fragment ends the loop. AiChatProgressCallback calls this method again to
        // schedule the next round.
        root.postDelayed({
            if (chatId == aiShareUuid && isAdded) {
                mRepo.postChatGroup(chatId)
                    .compose(ResultTransformers.schedulerTransformer())
                    .subscribe(AiChatProgressCallback(chatId, this))
            }
        }, 1000)
    }

    /**
     * Handles one poll of the generation progress. It updates the step views for the reported
     * stage and decides whether to poll again. Only "end", "answer" with the answer already shown,
     * an unknown stage and an empty body stop the loop; every other outcome, including errors,
     * schedules another round.
     */
    class AiChatProgressCallback(private val chatId: String, private val fragment: SearchAllFragment) : ApiObserver<String>() {

        /**
         * On an error the loop keeps polling about once a second for as long as this chat is still
         * the latest one.
         */
        override fun onError(e: Throwable) {
            LogUtil.logDebug("AI搜索", "-->  SearchAllFragment aiMedSeekerChatProcessV2 答案生成进度 onError - e = $e")
            if (chatId == fragment.getAiShareUuid()) {
                fragment.forwardChatId(chatId)
            }
        }

        override fun onSuccess(s: String) {
            // Ignore responses for a chat that is no longer the latest one
            if (chatId != fragment.getAiShareUuid()) {
                LogUtil.logInfo("AI搜索", "--> SearchAllFragment aiMedSeekerChatProcessV2 请求返回时发现 chatId($chatId) != latestChatId(${fragment.getAiShareUuid()})，终止后续处理")
                return
            }

            // An empty body returns without scheduling another round, which ends polling for this
            // chat.
            if (s.isEmpty()) {
                ToastUtils.showWithDuration("点赞点踩失败", 0)
                return
            }

            val gson = Gson()
            val response = gson.fromJson(s, AIChatProcessBeanV2::class.java)
            if (response.status) {
                if (response.data != null) {
                    try {
                        // response.data is round-tripped through JSON to read it as Data. A
                        // mismatched shape throws and is handled by the catch below.
                        val dataJson = gson.toJson(response.data)
                        val data = gson.fromJson(dataJson, AIChatProcessBeanV2.Data::class.java)

                        // A reply without a stage is skipped and polling continues.
                        if (data.process.isNullOrEmpty()) {
                            LogUtil.logDebug("AI搜索", "--> SearchAllFragment aiMedSeekerAddCollectionV2 答案生成进度成功 data.process 空")
                            if (chatId == fragment.getAiShareUuid()) {
                                fragment.forwardChatId(chatId)
                            }
                            return
                        }

                        // The stage and its message are stored first, because the when below reads
                        // the stage through getChatId2 and the step-text methods read the message.
                        fragment.searchKeyword = data.process
                        fragment.setPendingWxPath(data.msg)

                        // Stages map to steps: start is 1, question_analysis is 2, search is 3 and
                        // answer is 4. When the steps are folded (isAiLayoutVisible is true), only
                        // step 1 is shown with its spinner and it receives the message. When they
                        // are unfolded, only the current step's spinner is shown.
                        when (fragment.getChatId2()) {
                            "answer" -> {
                                // Once the answer is visible, the progress area is hidden and the
                                // method returns without polling again, which ends the loop.
                                if (fragment.binding?.includedLayoutAISearch?.aiResultWebView?.visibility == View.VISIBLE) {
                                    fragment.binding?.includedLayoutAISearch?.aiProcessLayout?.visibility =
                                        View.GONE
                                    return
                                } else if (fragment.isAiLayoutVisible()) {
                                    fragment.binding?.includedLayoutAISearch?.aiProcessLayout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep1Layout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep1LoadingImage?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStepFoldLayout?.visibility =
                                        View.GONE
                                    // In the folded case the record is requested and polling still
                                    // continues after the when.
                                    fragment.refreshAiActions()
                                } else {
                                    fragment.binding?.includedLayoutAISearch?.aiProcessLayout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep1Layout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep1LoadingImage?.visibility =
                                        View.GONE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStepFoldLayout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep2LoadingImage?.visibility =
                                        View.GONE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep3LoadingImage?.visibility =
                                        View.GONE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep4LoadingImage?.visibility =
                                        View.VISIBLE
                                    // Only the "answer" branches call refreshAiActions.
                                    fragment.refreshAiActions()
                                }
                            }
                            "start" -> {
                                // Both layouts write the start message into step 1.
                                if (fragment.isAiLayoutVisible()) {
                                    fragment.binding?.includedLayoutAISearch?.aiProcessLayout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep1Layout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep1LoadingImage?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStepFoldLayout?.visibility =
                                        View.GONE
                                    fragment.refreshAiPage()
                                } else {
                                    fragment.binding?.includedLayoutAISearch?.aiProcessLayout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep1Layout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep1LoadingImage?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStepFoldLayout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep2LoadingImage?.visibility =
                                        View.GONE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep3LoadingImage?.visibility =
                                        View.GONE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep4LoadingImage?.visibility =
                                        View.GONE
                                    fragment.refreshAiPage()
                                }
                            }
                            "question_analysis" -> {
                                // Folded, the message goes to step 1; unfolded, it goes to step 2
                                // and step 2 shows the spinner.
                                if (fragment.isAiLayoutVisible()) {
                                    fragment.binding?.includedLayoutAISearch?.aiProcessLayout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep1Layout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep1LoadingImage?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStepFoldLayout?.visibility =
                                        View.GONE
                                    fragment.refreshAiPage()
                                } else {
                                    fragment.binding?.includedLayoutAISearch?.aiProcessLayout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep1Layout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep1LoadingImage?.visibility =
                                        View.GONE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStepFoldLayout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep2LoadingImage?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep3LoadingImage?.visibility =
                                        View.GONE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep4LoadingImage?.visibility =
                                        View.GONE
                                    fragment.resetAiSections()
                                }
                            }
                            "search" -> {
                                // Folded, the message goes to step 1; unfolded, it goes to step 3
                                // and step 3 shows the spinner.
                                if (fragment.isAiLayoutVisible()) {
                                    fragment.binding?.includedLayoutAISearch?.aiProcessLayout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep1Layout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep1LoadingImage?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStepFoldLayout?.visibility =
                                        View.GONE
                                    fragment.refreshAiPage()
                                } else {
                                    fragment.binding?.includedLayoutAISearch?.aiProcessLayout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep1Layout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep1LoadingImage?.visibility =
                                        View.GONE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStepFoldLayout?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep2LoadingImage?.visibility =
                                        View.GONE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep3LoadingImage?.visibility =
                                        View.VISIBLE
                                    fragment.binding?.includedLayoutAISearch?.aiProcessStep4LoadingImage?.visibility =
                                        View.GONE
                                    fragment.updateAiRelations()
                                }
                            }
                            "end" -> {
                                // The final stage hides the progress area and stops polling.
                                fragment.binding?.includedLayoutAISearch?.aiProcessLayout?.visibility =
                                    View.GONE
                                return
                            }
                            else -> {
                                // An unknown stage also hides the progress area and stops polling.
                                LogUtil.logDebug("AI搜索", "--> SearchAllFragment aiMedSeekerAddCollectionV2 答案生成进度成功 onSuccess 未知的进度状态 data.process = ${fragment.getChatId2()}")
                                fragment.binding?.includedLayoutAISearch?.aiProcessLayout?.visibility = View.GONE
                                return
                            }
                        }

                        // Schedules the next round only if this chat is still the latest one.
                        if (chatId == fragment.getAiShareUuid()) {
                            fragment.forwardChatId(chatId)
                        }
                    } catch (e: Exception) {
                        // A reply whose data has the wrong shape is logged and polling continues.
                        LogUtil.logDebug("AI搜索", "--> SearchAllFragment aiMedSeekerAddCollectionV2 答案生成进度失败 response.data 类型不正确: ${e.message}")
                        if (chatId == fragment.getAiShareUuid()) {
                            fragment.forwardChatId(chatId)
                        }
                    }
                } else {
                    // A successful reply with no data is logged and polling continues.
                    LogUtil.logDebug("AI搜索", "--> SearchAllFragment aiMedSeekerAddCollectionV2 答案生成进度成失败 response.data 空")
                    if (chatId == fragment.getAiShareUuid()) {
                        fragment.forwardChatId(chatId)
                    }
                }
            } else {
                // status false is logged and polling continues as long as this chat is still the
                // latest one.
                LogUtil.logDebug("AI搜索", "--> SearchAllFragment aiMedSeekerAddCollectionV2 答案生成进度失败 response.status = false , code = ${response.code} , msg = ${response.msg}")
                if (chatId == fragment.getAiShareUuid()) {
                    fragment.forwardChatId(chatId)
                }
            }
        }
    }

}
