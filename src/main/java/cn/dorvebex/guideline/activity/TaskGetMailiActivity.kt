/*
 * Builds a screen of reward tasks as inflated rows in one container, each row holding a click
 * action. onCreate injects the repositories and binds the layout, then setupTaskList clears the
 * container, adds two fixed rows and starts two network loads that append rows for translation
 * tasks and server tasks. Every row goes through addTaskView, which turns a Task into a view and
 * fires Task.func on a click unless the task is finished. Server task actions open a screen and
 * then report the task through submitTask. One fixed row broadcasts an in-app action, returns
 * RESULT_OK to the caller and closes the screen.
 */
package cn.dorvebex.guideline.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.collect.UserRepo

import app.analytics.AnalyticsEvents

import cn.dorvebex.android.account.activity.UserInfoActivity
import cn.dorvebex.android.account.certify.UserCertifyActivity
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.TranslateTask
import cn.dorvebex.guideline.translate.TranslateTaskActivity
import cn.dorvebex.mr.model.GuidelineTask

import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import app.util2.AppUtils

import app.result.Result2

import databinding.ActivityTaskGetMailiBinding

import app.di.AppComponentHolder

import repository.GuidelineRepository
import app.network.gson.ErrorHandler
import app.network.gson.ApiObserver

import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.bindToLifecycle
import app.util4.gone
import app.util4.visible

/**
 * The repositories are lateinit and set by injection in onCreate, so every loader must run after
 * that call.
 */
class TaskGetMailiActivity : BaseActivity() {

    // 任务列表页面来源
    private var source: String? = null

    private lateinit var mBinding: ActivityTaskGetMailiBinding
    lateinit var mrRepo: GuideRepository
    lateinit var mGuidelineRepo: GuidelineRepository
    lateinit var mUserRepo: UserRepo

    /**
     * Holds one row's content and its click action; schedule and total of -1 mean the row shows no
     * progress line.
     */
    data class Task(
        val title: String,
        val dec: String,
        val reward: String,
        val taskDec: String,
        var operate: String,
        val schedule: Int,
        val total: Int,
        val isFinished: Boolean = false,
        var func: () -> Unit
    ) {
        /**
         * Runs whatever action the row was built with; addTaskView calls it only for unfinished
         * tasks.
         */
        fun runFunc() {
            func()
        }
    }

    // 追加token
    private fun appendToken(url: String?): String? {
        // A null url, or one without the host fragment, comes back unchanged; with it, "page"
        // becomes "page?token=T" and "page?a=1" becomes "page?a=1&token=T".
        var url = url
        if (url != null && url.contains("health.example")) {
            url = if (url.contains("?")) {
                "$url&token=${AppApplication.getCurrentUserToken()}"
            } else {
                "$url?token=${AppApplication.getCurrentUserToken()}"
            }
        }
        return url
    }

    private fun submitTask(task: GuidelineTask) {
        // Reports the task through the user repository once its screen has been opened; the call
        // is bound to this activity's lifecycle.
        val observable = mUserRepo
            .setTaskRead(AppApplication.getCurrentUserToken(), task.id.toString(), task.title, task.bizid.toString(), task.url, "2", task.type)
            .compose(ResultTransformers.schedulerTransformer())
            .bindToLifecycle(this)
        // Both callbacks are empty, so the outcome and any error are dropped and the row is not
        // refreshed.
        observable
            .subscribe(
                { }
            ) { }
    }

    /**
     * Shows the busy indicator, then fetches the server task list; the indicator is dismissed on
     * success and on error, and ErrorCallback handles the error.
     */
    private fun loadGuidelineTasks() = showBusyProgress()
        .also {
            mrRepo.getTaskList(
                AppApplication.getCurrentUserToken()
            )
                .compose(ResultTransformers.schedulerTransformer())
                .map(ResultTransformers.resultsTransformer())
                .doOnError { dismissBusyProgress() }
                .bindToLifecycle(this)
                .subscribe(
                    { list ->
                        dismissBusyProgress()
                        // Only tasks with a nonzero reward become rows, appended in server order
                        // after any rows already in the container.
                        list.forEach { task ->
                            if (task.maili != 0) {
                                // The share-register type gets its own description, repeatable
                                // note and invite label; every other type gets empty texts, which
                                // addTaskView hides, and the default operate label.
                                val targetView = Task(
                                    task.title,
                                    if (task.type == "guide_share_register") "好友通过链接完成注册" else "",
                                    if (task.maili == 0) task.name else "+ ${task.maili}麦粒",
                                    if (task.type == "guide_share_register") "可重复完成" else "",
                                    if (task.type == "guide_share_register") "去邀请" else "做任务",
                                    -1, -1, task.isFinish != 0
                                ) {
                                    // Chosen when the row is clicked, not when it is built: three
                                    // types open a fixed screen and then report the task, and
                                    // every other type opens task.url.
                                    when (task.type) {
                                        "userinfo" -> {
                                            // 完善个人资料
                                            startActivity(Intent(this@TaskGetMailiActivity, UserInfoActivity::class.java))
                                            submitTask(task)
                                        }
                                        "certify" -> {
                                            // 认证
                                            // 去认证
                                            UserCertifyActivity.start(this@TaskGetMailiActivity, "task_center")
                                            submitTask(task)
                                        }
                                        "emr" -> {
                                            val bean = QuickBean(task.url)
                                            startActivity(Intent(mContext, QuickWebLoader::class.java).putExtra("bean", bean))
                                            submitTask(task)
                                        }
                                        else -> {
                                            // Only the weekly type logs an analytics click before
                                            // the page opens.
                                            if (task.type == "weekly") {
                                                AnalyticsEvents.trackEvent(AnalyticsEvents.guideRewardWeeklyClick, "G-有奖任务-阅读周刊点击")
                                            }

                                            // The token is appended only for the external-view
                                            // branch; the webview branch passes task.url as it
                                            // came.
                                            val url = appendToken(task.url)
                                            // Any openType other than "webview" hands the url to
                                            // whichever app handles ACTION_VIEW.
                                            if (task.openType == "webview") {
                                                val bean = QuickBean(task.url)
                                                startActivity(Intent(mContext, QuickWebLoader::class.java).putExtra("bean", bean))
                                            } else {
                                                val intent = Intent(Intent.ACTION_VIEW)
                                                intent.data = Uri.parse(url)
                                                startActivity(intent)
                                            }
                                        }
                                    }
                                }
                                // These rows are appended after the rows already there, so their
                                // position depends on when this response arrives compared with the
                                // translation request.
                                addTaskView(targetView, mBinding.containerLimitTask)
                            }
                        }
                    },
                    ErrorCallback()
                )
        }

    private fun loadTranslateTasks() {
        // Bound with AutoDispose to this activity's lifecycle, so no callback runs once the
        // activity is destroyed.
        mGuidelineRepo.getTranslateTaskList(AppApplication.getCurrentUserToken(), 0, 0, 0, 0, 20)
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<Result2<List<TranslateTask>>>() {
                override fun onSuccess(t: Result2<List<TranslateTask>>) {
                    LogUtil.logDebug("麦粒任务", "--> getTranslateTask 获取指南翻译任务列表 translateTasks onSuccess t = $t")

                    // A Success result adds one row only when the list is non-empty; an Error
                    // result shows its message as a toast.
                    when (t) {
                        is Result2.Success -> {
                            LogUtil.logDebug("麦粒任务", "--> getTranslateTask 获取指南翻译任务列表 translateTasks Data.Success t = ${t.data}")
                            // The list contents are not shown; the row always opens the
                            // translation task list with the same fixed arguments.
                            if (!t.data.isEmpty()) {
                                val targetView = Task(
                                    "指南翻译任务",
                                    "",
                                    "500-1000麦粒",
                                    "",
                                    "去领取",
                                    -1, -1, false
                                ) {
                                    // 进入【指南翻译】任务列表
                                    TranslateTaskActivity.start(0, 0, 0, this@TaskGetMailiActivity)
                                }
                                addTaskView(targetView, mBinding.containerLimitTask)
                            }
                        }
                        is Result2.Error -> {
                            ToastUtils.showShort(t.msg)
                        }
                    }
                }
            })
    }

    /**
     * Clears the container first, so running it again rebuilds the rows instead of repeating them.
     */
    private fun setupTaskList() {
        mBinding.containerLimitTask.removeAllViews()
        val newTask = Task(
            "上传药品说明书",
            "上传APP中未收录的用药说明书",
            "每篇奖励10-20麦粒",
            "可重复完成",
            "去上传",
            -1, -1, false
        ) {
            AnalyticsEvents.trackEvent(AnalyticsEvents.guideRewardUploadDrugClick, "G-有奖任务-上传药品说明书点击")
            // The token and app version are read at click time, so the page gets the current
            // user's token.
            var url = "https://drugs.health.example/native/taskIndex.do?token=${AppApplication.getCurrentUserToken()}&app_name=guide_android&version=${AppUtils.getVersionName(mContext)}"
            val bean = QuickBean(url)
            startActivity(Intent(mContext, QuickWebLoader::class.java).putExtra("bean", bean))
        }
        addTaskView(newTask, mBinding.containerLimitTask)
        val secondTask = Task(
            "纠错药品说明书",
            "提交说明书中的出现错误的内容",
            "奖励1麦粒",
            "可重复完成，\n审核通过后获得奖励",
            "去纠错",
            -1, -1, false
        ) {
            returnToDrugHome()
        }
        addTaskView(secondTask, mBinding.containerLimitTask)

        // Both loads run asynchronously after the two fixed rows are added, so their rows come
        // below those rows in arrival order.
        loadTranslateTasks()
        loadGuidelineTasks()
    }

    /**
     * Inflates one row with attachToParent false and adds it to parent at the end; logging comes
     * first and the rest runs in also.
     */
    private fun addTaskView(task: Task, parent: ViewGroup) = LogUtil.logDebug("麦粒任务", "--> 添加任务布局页面 addTask - task.title = ${task.title} ------start-----").also {
        // The icon depends on the exact title text; any other title, including every server task,
        // gets the default icon.
        val view = layoutInflater.inflate(R.layout.item_guide_task_layout, parent, false)

        // 按照标题设置任务icon
        when (task.title) {
            "指南翻译任务" -> {
                // 指南翻译
                view.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.ic_guide_translate)
            }
            "上传药品说明书" -> {
                // 上传药品说明书
                view.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.ic_upload_drug_instuction)
            }
            "纠错药品说明书" -> {
                // 纠错药品说明书
                view.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.ic_error_correction_drug_instruction)
            }
            else -> view.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.ic_task_default)
        }

        view.findViewById<TextView>(R.id.tv_task_title).text = task.title
        view.findViewById<TextView>(R.id.tv_task_dec).let {
            it.text = task.dec
            // The row is freshly inflated, so an empty text only needs to be hidden and never
            // shown again.
            if (TextUtils.isEmpty(task.dec)) {
                it.gone()
            }
        }
        view.findViewById<TextView>(R.id.tv_task_reward).text = task.reward
        view.findViewById<TextView>(R.id.tv_task_task_dec).let {
            it.text = task.taskDec
            if (TextUtils.isEmpty(task.taskDec)) {
                it.gone()
            }
        }
        view.findViewById<TextView>(R.id.tv_task_schedule).apply {
            // For schedule 2 and total 5 the text reads "(2/5)" after the prefix; -1 hides the
            // line.
            if (task.schedule == -1) {
                gone()
            } else {
                text = "进度 (${task.schedule}/${task.total})"
                visible()
            }
        }.run {
            view.findViewById<TextView>(R.id.textTaskOperate).run {
                text = task.operate
                LogUtil.logDebug("麦粒任务", "--> 添加任务布局页面 addTask operate - task.operate = ${task.operate}")
                LogUtil.logDebug("麦粒任务", "--> 添加任务布局页面 addTask operate - task.schedule = ${task.schedule}, task.total = ${task.total}")
                LogUtil.logDebug("麦粒任务", "--> 添加任务布局页面 addTask operate - task.isFinished = ${task.isFinished}")
                // Green when progress is complete and the pair is not -1/-1: 3/3 turns green,
                // -1/-1 stays default.
                if (task.schedule == task.total && (task.total != -1 || task.schedule != -1)) {
                    background = ContextCompat.getDrawable(this@TaskGetMailiActivity, R.drawable.shape_btn_bg_green_white_l)
                    setTextColor(ContextCompat.getColor(this@TaskGetMailiActivity, R.color.white))
                }
                // Checked after the green case, so a finished task always ends up with the gray
                // style.
                if (task.isFinished) {
                    background = ContextCompat.getDrawable(this@TaskGetMailiActivity, R.drawable.shape_btn_bg_white_gray_l)
                    setTextColor(ContextCompat.getColor(this@TaskGetMailiActivity, R.color.white))
                    isClickable = false
                }
                // An empty operate label hides the whole button.
                if (TextUtils.isEmpty(task.operate)) {
                    gone()
                }
                // setOnClickListener makes the view clickable again, so the isFinished check
                // inside the listener is what keeps finished rows from running their action.
                setOnClickListener {
                    if (!task.isFinished) {
                        task.runFunc()
                    }
                }
            }
        }

        parent.addView(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.obtain().appComponent.inject(this)
        mBinding = ActivityTaskGetMailiBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        setHeaderTitle("获取麦粒")
        // Reads the optional "from" extra; a missing extra leaves source null.
        intent.extras?.run {
            source = getString("from")
        }

        setupTaskList()
    }

    companion object {
        /**
         * Starts this screen for a result; returnToDrugHome answers with RESULT_OK.
         */
        fun start(act: Activity, requestCode: Int) {
            act.startActivityForResult(Intent(act, TaskGetMailiActivity::class.java), requestCode)
        }
    }

    private fun returnToDrugHome() {
        // Sent only within this app's package and only to receivers registered at runtime, not
        // those declared in the manifest.
        val intent = Intent("action_open_drug_home")
        intent.setPackage(AppApplication.instance.packageName)
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY)
        mContext.sendBroadcast(intent)
        // Sets the result before finish so the caller of start receives RESULT_OK with this Intent
        // as data.
        setResult(RESULT_OK, Intent(mContext, MainActivity::class.java))
        finish()
    }

    /**
     * Adds nothing to ErrorHandler; errors get its default handling.
     */
    private class ErrorCallback : ErrorHandler<Throwable>()
}
