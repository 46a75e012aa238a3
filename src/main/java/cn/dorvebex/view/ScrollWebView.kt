/*
 * A WebView that keeps its last vertical scroll offset, passes each scroll change to an optional
 * listener, and converts between offset and percent of content. scrollToPercent and reportBrowse
 * use the same relation in opposite directions: offset = percent * scale * contentHeight / 100.
 * reportBrowse sends the current percent with a browse record through the repository given to
 * setGuidelineRepo. The request passes through the ResultTransformers scheduler and result steps
 * before EbookUploadCallback receives it.
 */
package cn.dorvebex.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import app.network.gson.ApiObserver
import app.util2.DateUtils
import app.util4.LogUtil
import cn.dorvebex.android.api.ResultTransformers
import java.util.Date
import repository.GuidelineRepository

class ScrollWebView(context: Context, attributeSet: AttributeSet) : WebView(context, attributeSet) {
    private var repo: GuidelineRepository? = null

    private var scrollY = 0

    private var scrollListener: ((l: Int, t: Int, oldl: Int, oldt: Int) -> Unit)? =
        null

    fun setScrollListener(l: (l: Int, t: Int, oldl: Int, oldt: Int) -> Unit) {
        scrollListener = l
    }

    fun scrollToPercent(progress : Double) {
        // Example: progress 50, scale 1.0 and contentHeight 2000 give p = 100000, which scrolls to
        // y 1000.
        val p = progress * scale * contentHeight
        scrollTo(0, (p / 100).toInt())
    }

    /**
     * 上传浏览记录
     */
    fun reportBrowse(userId : String, title : String, category : String,  browseType : String, mainId : Int, subType : Int?, position : Int?, publisher : String) {
        // A userId of "0" sends nothing.
        if (userId == "0") {
            return
        }

        // Example: scrollY 1000, scale 1.0 and contentHeight 2000 give 50.0. A contentHeight of 0
        // makes this division Infinity or NaN.
        val progress = scrollY.times(100.0) / (scale.times(contentHeight))
        // With no repository set, the report is skipped; the ?. chain also skips it if
        // addViewHistory returns null.
        val currentRepo = repo ?: return
        currentRepo.addViewHistory(DateUtils.formatDate(Date(), "yyyy-MM-dd HH:mm:ss"),
            userId,
            title,
            category,
            browseType,
            mainId.toString(),
            subType,
            position,
            progress,
            "",
            "",
            publisher,
            "")
            ?.compose(ResultTransformers.schedulerTransformer())
            ?.map(ResultTransformers.resultTransformer())
            ?.subscribe(EbookUploadCallback())
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        scrollListener?.invoke(l, t, oldl, oldt)
        // Keeps the latest top offset for reportBrowse.
        scrollY = t
    }

    fun setGuidelineRepo(repo: GuidelineRepository) {
        this.repo = repo
    }

    /**
     * Logs a debug line on success and ignores the result body.
     */
    class EbookUploadCallback : ApiObserver<Any>() {
        override fun onSuccess(t: Any) {
            LogUtil.logDebug("上传电子书进度", "成功")
        }
    }
}
