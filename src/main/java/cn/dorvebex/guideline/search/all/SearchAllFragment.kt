package cn.dorvebex.guideline.search.all

import android.view.View
import app.network.gson.ApiObserver
import app.util4.LogUtil
import app.util4.ToastUtils
import cn.dorvebex.guideline.search.all.bean.AIChatProcessBeanV2
import com.google.gson.Gson

class SearchAllFragment {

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
