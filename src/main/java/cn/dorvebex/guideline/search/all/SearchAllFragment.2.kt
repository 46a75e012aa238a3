package cn.dorvebex.guideline.search.all

import android.content.Intent
import android.widget.Toast
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.search.all.bean.AICopyRightCheckBean
import cn.dorvebex.guideline.search.all.bean.AIUpOrDownVoteBeanV2
import co.d0_2
import co.w_2
import com.google.gson.Gson
import app.network.gson.ApiObserver
import app.util4.LogUtil
import app.util4.ToastUtils

class SearchAllFragment : BaseFragment() {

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
                val data = response.dataAsObject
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
    class GzipAcceptEncodingInterceptor : w_2 {
        override fun intercept(chain: w_2.a_2): d0_2 = chain.a(
            chain.L().h()
                .a("Accept-Encoding", "gzip")
                .b()
        )
    }
}
