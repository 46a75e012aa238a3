/*
 * Shows one coupon task, reading push messages, built from the current user's push-task progress.
 * onCreate injects the repository, binds the layout and calls loadTasks. loadTasks fetches the
 * progress with the user's token, turns it into a Task and renders one row for it, tying the
 * subscription to this activity's lifecycle. Tapping the row's button runs the task's action and
 * reports the click to the analytics helper.
 */
package cn.dorvebex.guideline.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.binding.GuidelineTaskCouponBinding
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.PushTaskInfo
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.di.AppComponentHolder
import javax.inject.Inject
import app.collect.UserRepo
import app.util4.LogUtil
import app.util4.hide
import app.util4.show

class TaskGetCouponActivity : BaseActivity() {
    /**
     * Set in onCreate before loadTasks uses it; reading it earlier throws.
     */
    private lateinit var mBinding: GuidelineTaskCouponBinding

    @Inject
    lateinit var mUserRepo: UserRepo

    /**
     * Null when the launching intent has no extras or no "from" entry.
     */
    private var fromSource: String? = null

    companion object {
        /**
         * No extras are added here, so fromSource is null when the activity is opened this way.
         */
        fun start(context: Context) {
            val intent = Intent(context, TaskGetCouponActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before loadTasks, because mUserRepo is lateinit and is read there.
        AppComponentHolder.obtain().appComponent.inject(this)
        mBinding = GuidelineTaskCouponBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setHeaderTitle("获取下载券")
        fromSource = intent.extras?.getString("from")
        loadTasks()
    }

    private fun loadTasks() {
        // Clearing first stops repeated loads from stacking duplicate rows.
        mBinding.containerPermanentTask.removeAllViews()
        val token = AppApplication.getCurrentUserToken()
        // An error from the request, resultTransformer or buildReadPushTask goes to the error
        // lambda below instead of renderTask.
        mUserRepo.getPushTaskInfo(token)
            .map(ResultTransformers.resultTransformer())
            .map { pushTaskInfo -> buildReadPushTask(pushTaskInfo) }
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ task -> renderTask(task) }, { e ->
                LogUtil.logInfo("获取下载券", "--> 获取任务信息失败: ${e.message}")
                // The container stays empty after a failure, because it was cleared before the
                // request.
                Toast.makeText(this, "任务加载失败，请稍后重试", Toast.LENGTH_SHORT).show()
            })
    }

    private fun buildReadPushTask(
        result: PushTaskInfo
    ): Task {
        // schedule comes from readCompleted and total is fixed at 6, so readCompleted = 3 renders
        // "(3/6)". isFinished keeps its false default.
        return Task(
            title = "阅读推送消息", dec = "6天累计打开推送消息6次（每天仅可完成1次）", reward = "奖励1张下载劵",
            taskDec = "每周期可完成一次，\n6天为一周期", operate = "去完成",
            schedule = result.readCompleted, total = 6, func = {
                startActivity(Intent(mContext, ReadPushActivity::class.java))
            })
    }

    private fun renderTask(task: Task) {
        addTaskView(task, mBinding.containerPermanentTask)
    }

    /**
     * A schedule of -1 means no progress is shown. operate and func are mutable, so a holder can
     * swap the button text or the action.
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
        fun runAction() {
            func()
        }
    }

    /**
     * 添加任务局布视图
     */
    private fun addTaskView(task: Task, parent: ViewGroup) {
        LogUtil.logInfo("获取下载券", "--> 添加任务布局页面 addTask - task.title = ${task.title} ------start-----")
        // Inflated without attaching so that the parent's layout params apply. The row is attached
        // only at the end through addView.
        val v = layoutInflater.inflate(R.layout.item_guide_task_layout, parent, false)
        // The icon is chosen by an exact title match, so changing the title text in
        // buildReadPushTask falls back to the default icon.
        if (task.title == "阅读推送消息") {
            v.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.ic_read_push_msg)
        } else {
            v.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.ic_task_default)
        }
        v.findViewById<TextView>(R.id.tv_task_title).text = task.title
        val taskDecView = v.findViewById<TextView>(R.id.tv_task_dec)
        taskDecView.text = task.dec
        if (TextUtils.isEmpty(task.dec)) {
            taskDecView.hide()
        }
        v.findViewById<TextView>(R.id.tv_task_reward).text = task.reward
        val taskTaskDecView = v.findViewById<TextView>(R.id.tv_task_task_dec)
        taskTaskDecView.text = task.taskDec
        if (TextUtils.isEmpty(task.taskDec)) {
            taskTaskDecView.hide()
        }
        val taskScheduleView = v.findViewById<TextView>(R.id.tv_task_schedule)
        // -1 is the sentinel for "no progress": the schedule view is hidden and no text is set.
        if (task.schedule == -1) {
            taskScheduleView.hide()
        } else {
            taskScheduleView.text = "进度 (${task.schedule}/${task.total})"
            taskScheduleView.show()
        }
        val taskOperateView = v.findViewById<TextView>(R.id.textTaskOperate)
        taskOperateView.text = task.operate
        LogUtil.logInfo("获取下载券", "--> 添加任务布局页面 addTask operate - task.operate = ${task.operate}")
        LogUtil.logInfo(
            "获取下载券",
            "--> 添加任务布局页面 addTask operate - task.schedule = ${task.schedule}, task.total = ${task.total}"
        )
        LogUtil.logInfo("获取下载券", "--> 添加任务布局页面 addTask operate - task.isFinished = ${task.isFinished}")
        // A full count, for example 6/6, restyles the button. The second clause stops a -1/-1 task
        // from matching, since its two values are also equal.
        if (task.schedule == task.total && !(task.total == -1 && task.schedule == -1)) {
            taskOperateView.background =
                ContextCompat.getDrawable(this, R.drawable.shape_btn_bg_green_white_l)
            taskOperateView.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
        // Applied after the full-count style, so a finished task's gray background replaces the
        // green one.
        if (task.isFinished) {
            taskOperateView.background =
                ContextCompat.getDrawable(this, R.drawable.shape_btn_bg_white_gray_l)
            taskOperateView.setTextColor(ContextCompat.getColor(this, R.color.white))
            taskOperateView.isClickable = false
        }
        // Hiding the button on empty text still leaves the listener below attached.
        if (TextUtils.isEmpty(task.operate)) {
            taskOperateView.hide()
        }
        taskOperateView.setOnClickListener {
            onTaskClick(task, it)
        }
        parent.addView(v)
    }

    @SensorsDataInstrumented
    private fun onTaskClick(task: Task, view: View) {
        // The action runs before the click is tracked, so an exception in func skips the tracking
        // call.
        task.runAction()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
