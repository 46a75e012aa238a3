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

class SearchAllFragment : BaseFragment() {

    @Inject
    lateinit var mRepo: GuidelineRepository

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
     * Set only after the server confirms a vote action, never before the request returns.
     */
    private var mLiked: Boolean = false

    /**
     * Also set only after server confirmation. UpOrDownVoteCallback keeps this and mLiked from
     * both being true.
     */
    private var mDownVoted: Boolean = false

    class GuideRightCheckCallback(
        private val type: Int,
        private val fragment: SearchAllFragment,
        private val guideId: String,
        private val subType: String,
        private val fileId: String,
        private val pageIndex: Int
    ) : ApiObserver<String>() {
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
            // An empty body, status false, null data and isShow other than 1 all end in the same
            // "暂无版权" toast, so the user sees no difference between them.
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
                    if (isShow == 1) {
                        when (type) {
                            0 -> {
                                val intent = Intent(fragment.requireContext(), GuidelineDetailActivity::class.java)
                                intent.putExtra("from", "guide_ai")
                                // guideId and subType must be numeric strings, because toLong and
                                // toInt throw NumberFormatException otherwise.
                                intent.putExtra("guide_id", guideId.toLong())
                                intent.putExtra("sub_type", subType.toInt())
                                intent.putExtra("fileid", fileId)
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
     * action is expected to be "upvote", "downvote", "cancel_upvote" or "cancel_downvote". Any
     * other string changes no flag and shows no action-specific toast.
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
            if (s.isEmpty()) {
                // An empty body gets a generic toast that does not depend on action, and both
                // flags stay as they were.
                ToastUtils.showWithDuration(
                    "点赞点踩失败",
                    Toast.LENGTH_SHORT
                )
                return
            }
            val response = Gson().fromJson(s, AIUpOrDownVoteBeanV2::class.java)
            if (response.status) {
                // Voting one way also clears the other, so at most one of mLiked and mDownVoted is
                // true. A cancel only clears its own flag.
                when (action) {
                    "upvote" -> {
                        fragment.mLiked = true
                        // The image change runs through post on the view's queue. binding is
                        // looked up again inside the runnable with null-safe calls, so a view that
                        // is gone by then is skipped without error.
                        fragment.binding?.includedLayoutAISearch?.aiZanImage?.post {
                            fragment.binding?.includedLayoutAISearch?.aiZanImage?.setImageResource(R.mipmap.ic_ai_zan_selected)
                        }
                        fragment.mDownVoted = false
                        fragment.binding?.includedLayoutAISearch?.aiCaiImage?.post {
                            fragment.binding?.includedLayoutAISearch?.aiCaiImage?.setImageResource(R.mipmap.ic_ai_cai_default)
                        }
                    }
                    "downvote" -> {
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
                // Logs the flags as they are after this update, for both the changed and the
                // unchanged one.
                LogUtil.logInfo(
                    "AI搜索",
                    "--> SearchAllFragment updateAIUpOrDownVote 点赞点踩 isUpVoted = ${fragment.mLiked} , isDownVoted = ${fragment.mDownVoted}"
                )
            } else {
                LogUtil.logDebug(
                    "AI搜索",
                    "--> SearchAllFragment updateAIUpOrDownVote 点赞点踩 response.status = false"
                )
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
     * Results are only logged. No UI state depends on this request succeeding.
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
        override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
            chain.request().newBuilder()
                .addHeader("Accept-Encoding", "gzip")
                .build()
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SearchFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun getAiShareUuid(): String? = aiShareUuid

    fun getChatId2(): String? = searchKeyword

    fun setPendingWxPath(msg: String?) {
        pendingWxPath = msg
    }

    /**
     * 进度步骤折叠时只显示第 1 步。
     */
    fun isAiLayoutVisible(): Boolean =
        binding?.includedLayoutAISearch?.aiProcessStepFoldLayout?.visibility != View.VISIBLE

    fun refreshAiPage() {
        binding?.includedLayoutAISearch?.aiProcessStep1Text?.text = pendingWxPath
    }

    fun resetAiSections() {
        binding?.includedLayoutAISearch?.aiProcessStep2Text?.text = pendingWxPath
    }

    fun updateAiRelations() {
        binding?.includedLayoutAISearch?.aiProcessStep3Text?.text = pendingWxPath
    }

    fun refreshAiActions() {
        binding?.includedLayoutAISearch?.aiProcessStep4Text?.text = pendingWxPath
    }

    /**
     * 请求 chatId 的下一步生成进度，回到 AiChatProgressCallback。
     */
    fun forwardChatId(chatId: String) {
        val root = binding?.root ?: return
        root.postDelayed({
            if (chatId == aiShareUuid && isAdded) {
                mRepo.postChatGroup(chatId)
                    .compose(ResultTransformers.schedulerTransformer())
                    .subscribe(AiChatProgressCallback(chatId, this))
            }
        }, 1000)
    }

    /**
     * Observer for one progress request, bound to the chatId it was started for. On every path it
     * compares that id with fragment.getAiShareUuid(), so replies for an older chat never touch
     * the current UI.
     */
    class AiChatProgressCallback(private val chatId: String, private val fragment: SearchAllFragment) : ApiObserver<String>() {

        /**
         * A transport failure does not stop the cycle: if this chat is still current,
         * forwardChatId is called just as after a normal step.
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

            // An empty body returns without calling forwardChatId, unlike the other failure paths
            // below. Nothing follows for this chat from this callback.
            if (s.isEmpty()) {
                ToastUtils.showWithDuration("点赞点踩失败", 0)
                return
            }

            val gson = Gson()
            // This parse sits outside the try below, so that catch only covers the conversion of
            // data and the UI updates.
            val response = gson.fromJson(s, AIChatProcessBeanV2::class.java)
            if (response.status) {
                if (response.data != null) {
                    try {
                        // response.data is serialized and parsed again as Data. A mismatched shape
                        // throws here and goes to the catch, which still forwards the chatId.
                        val dataJson = gson.toJson(response.data)
                        val data = gson.fromJson(dataJson, AIChatProcessBeanV2.Data::class.java)

                        // A missing or empty process skips every UI change but keeps the cycle
                        // going through forwardChatId.
                        if (data.process.isNullOrEmpty()) {
                            LogUtil.logDebug("AI搜索", "--> SearchAllFragment aiMedSeekerAddCollectionV2 答案生成进度成功 data.process 空")
                            if (chatId == fragment.getAiShareUuid()) {
                                fragment.forwardChatId(chatId)
                            }
                            return
                        }

                        // Both values are stored before the branch. The "end" and unknown branches
                        // return early but still keep them.
                        fragment.searchKeyword = data.process
                        fragment.setPendingWxPath(data.msg)

                        // The branch follows getChatId2(). Each stage turns on one loading image:
                        // "start" shows none of steps 2 to 4, "question_analysis" shows step 2,
                        // "search" step 3 and "answer" step 4. When isAiLayoutVisible() is true,
                        // each stage instead hides the fold layout and shows only the step 1
                        // loader.
                        when (fragment.getChatId2()) {
                            "answer" -> {
                                // With the result web view already showing, the progress panel is
                                // hidden and the method returns before forwardChatId, so no
                                // further progress follows from this reply.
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
                                    // Only this "answer" branch calls refreshAiActions. The
                                    // "answer" branch with isAiLayoutVisible() true changes
                                    // visibility and calls no refresh.
                                    fragment.refreshAiActions()
                                }
                            }
                            "start" -> {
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
                                    // This stage resets sections rather than refreshing the page,
                                    // as "start" and the visible-layout branches do.
                                    fragment.resetAiSections()
                                }
                            }
                            "search" -> {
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
                                    // The "search" stage ends by updating relations rather than
                                    // refreshing the page.
                                    fragment.updateAiRelations()
                                }
                            }
                            "end" -> {
                                // "end" hides the panel and returns without forwardChatId. This is
                                // the normal way the cycle stops.
                                fragment.binding?.includedLayoutAISearch?.aiProcessLayout?.visibility =
                                    View.GONE
                                return
                            }
                            else -> {
                                // Unknown states also hide the panel and stop the cycle rather
                                // than showing a partial stage.
                                LogUtil.logDebug("AI搜索", "--> SearchAllFragment aiMedSeekerAddCollectionV2 答案生成进度成功 onSuccess 未知的进度状态 data.process = ${fragment.getChatId2()}")
                                fragment.binding?.includedLayoutAISearch?.aiProcessLayout?.visibility = View.GONE
                                return
                            }
                        }

                        // Reached only after "start", "question_analysis", "search", or "answer"
                        // without the web view showing. The id is checked again before forwarding.
                        if (chatId == fragment.getAiShareUuid()) {
                            fragment.forwardChatId(chatId)
                        }
                    } catch (e: Exception) {
                        LogUtil.logDebug("AI搜索", "--> SearchAllFragment aiMedSeekerAddCollectionV2 答案生成进度失败 response.data 类型不正确: ${e.message}")
                        if (chatId == fragment.getAiShareUuid()) {
                            fragment.forwardChatId(chatId)
                        }
                    }
                } else {
                    // A successful status with null data is treated like a failed step: it is
                    // logged and the chatId is forwarded if still current.
                    LogUtil.logDebug("AI搜索", "--> SearchAllFragment aiMedSeekerAddCollectionV2 答案生成进度成失败 response.data 空")
                    if (chatId == fragment.getAiShareUuid()) {
                        fragment.forwardChatId(chatId)
                    }
                }
            } else {
                // With status false, code and msg are only logged. The cycle continues through
                // forwardChatId if this chat is still current.
                LogUtil.logDebug("AI搜索", "--> SearchAllFragment aiMedSeekerAddCollectionV2 答案生成进度失败 response.status = false , code = ${response.code} , msg = ${response.msg}")
                if (chatId == fragment.getAiShareUuid()) {
                    fragment.forwardChatId(chatId)
                }
            }
        }
    }

}
