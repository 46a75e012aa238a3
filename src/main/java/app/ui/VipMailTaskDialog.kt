/*
 * Shows a retention dialog that adds up the reward points of the user's unfinished guide tasks and
 * features one recommended task. onCreate injects the repository, inflates the binding and starts
 * the request. The success path fills the views from the fetched tasks and the error path fills
 * them with fixed fallback content; both end by calling the completion callback. Close only
 * dismisses the dialog. The other button dismisses it, logs an analytics event and opens the task
 * center. The request starts in onCreate, so the completion listener should be set before the
 * dialog is shown.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.analytics.AnalyticsEvents
import app.binding.DialogVipBuyRetainBinding
import app.di.AppComponentHolder
import app.glide2.Glides
import app.network.gson.ErrorHandler
import app.util4.LogUtil
import app.util4.bindLifecycle
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.activity.GuidelineTaskCenterActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.mr.model.GuideTaskV2Bean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import javax.inject.Inject

class VipMailTaskDialog(context: Context, private val owner: LifecycleOwner) : Dialog(context) {

    @Inject lateinit var mrRepo: GuideRepository
    private lateinit var mBinding: DialogVipBuyRetainBinding

    private var points: Int = 0
    private var onCompleteListener: (() -> Unit)? = null

    private fun loadTasks() {
        // The request is scheduled by the shared transformer and bound to the owner's lifecycle,
        // so results arrive after onCreate. Both handlers write to mBinding, which onCreate
        // assigns before calling this method.
        mrRepo.fetchGuideTaskV2("guide_vip")
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(owner).subscribe(consumer@{ onTasksLoaded(it) }, object : ErrorHandler<Throwable>() {
                override fun accept(t: Throwable) {
                    // The fallback shows a fixed reward of one point and a fixed recommended task
                    // so the views are not left empty.
                    super.accept(t)
                    mBinding.atvVipBuyRetainText.text = String.format(context.getString(R.string.vip_buy_retain_text), "1")
                    mBinding.aivMaili.text = "+1"
                    mBinding.atvRecommendedTitle.text = "学习任务"
                    mBinding.atvRecommendedDetails.text = "HER2 - 胃肠道肿瘤学中向靶生物标记物-Part 1"
                    Glides.withContext(context)
                        .load(R.mipmap.ic_emr)
                        .into(mBinding.aivRecommendedIcon)
                    onCompleteListener?.invoke()
                }
            })
    }

    private fun onTasksLoaded(guideTaskV2Bean: GuideTaskV2Bean) {
        LogUtil.logInfo("挽回弹窗", "--> getMailiTask: guideTaskV2Bean = $guideTaskV2Bean")

        // 汇总日常任务和进阶任务
        points = 0
        // points is reset first so that each load starts the total from zero instead of adding to
        // an earlier one.
        val noFinishTasks = ArrayList<GuideTaskV2Bean.DataListBean.TaskBean>()
        // Null lists are skipped. Daily tasks go in before advanced ones, and the recommendation
        // below depends on that order.
        guideTaskV2Bean.dataList?.dailyTask?.let { noFinishTasks.addAll(it) }
        guideTaskV2Bean.dataList?.advancedTask?.let { noFinishTasks.addAll(it) }

        var recommendedTask: GuideTaskV2Bean.DataListBean.TaskBean? = null
        for (task in noFinishTasks) {
            val finish = task.isFinish
            // Only an isFinish of exactly 0 counts as unfinished; null or any other value is
            // skipped, and a null maili adds nothing.
            if (finish != null && finish == 0) {
                points += task.maili ?: 0
            }
            // First unfinished task in daily-then-advanced order with positive maili. Daily
            // [finished 5, unfinished 3] plus advanced [unfinished 2] give 5 points and recommend
            // the unfinished 3 task.
            if (recommendedTask == null && finish != null && finish == 0 && task.maili ?: 0 > 0) {
                recommendedTask = task
            }
        }

        // 挽回信息
        val formatText = String.format(context.getString(R.string.vip_buy_retain_text), points.toString())
        mBinding.atvVipBuyRetainText.text = formatText

        // When no task qualifies, the recommended views keep the contents they were inflated with.
        recommendedTask?.let {
            mBinding.aivMaili.text = "+" + it.maili
            mBinding.atvRecommendedTitle.text = it.name
            mBinding.atvRecommendedDetails.text = it.title
            Glides.withContext(context)
                .load(it.thumb)
                .into(mBinding.aivRecommendedIcon)
        }
        onCompleteListener?.invoke()
    }

    private fun bindClickListeners() {
        this.mBinding.ivClose.setOnClickListener(this::onCloseClick)
        this.mBinding.atvDoComplete.setOnClickListener(this::onViewAllClick)
    }

    @SensorsDataInstrumented
    private fun onCloseClick(v: View) {
        dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onViewAllClick(v: View) {
        dismiss()

        AnalyticsEvents.trackEvent("VIP_nopay_return_mailitask_popup_viewall_click", "VIP页未购买返回_麦粒任务弹窗_查看全部点击")

        // 前往任务中心
        val intent = Intent(context, GuidelineTaskCenterActivity::class.java)
        context.startActivity(intent)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun setOnCompleteListener(listener: () -> Unit) {
        this.onCompleteListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before loadTasks, which reads the injected mrRepo.
        AppComponentHolder.obtain().getAppComponent().inject(this)

        // Color 0 is fully transparent, so only the inflated layout's own background shows.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        this.mBinding = DialogVipBuyRetainBinding.inflate(layoutInflater)

        val view = mBinding.root
        setContentView(view)

        loadTasks()
        bindClickListeners()
    }
}
