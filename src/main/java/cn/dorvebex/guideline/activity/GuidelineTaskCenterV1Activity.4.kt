package cn.dorvebex.guideline.activity

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import b6.UserRepo
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.core.onekeyshare.customizeshare.CustomizedShareDialog
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.mr.model.GuidelineTask
import cn.dorvebex.vip.ui.VipCenterActivity
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import e5.PrefsHolder
import fh.AutoDisposeUtil
import g3.SharePlatform
import h8.Logger
import h8.UserUtil
import h8.ViewUtil
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import w2.Navigator
import w2.RxSchedulers
import x7.ConfirmDialog

class GuidelineTaskCenterV1Activity : BaseActivity() {

    lateinit var userUtil: UserUtil
    lateinit var userRepo: UserRepo
    lateinit var navigator: Navigator

    private var isVip: Boolean = false
    private var isBindWeChat: Boolean = false
    private var isCertified: Boolean = false
    private var isReadVipGuide: Boolean = false
    private var awardShown: Boolean = false
    private var pendingSignKey: String? = null
    private var limitTask: TaskItem? = null
    private lateinit var warmTipDialog: ConfirmDialog

    private lateinit var openSignNoticeDialog: ConfirmDialog

    private var downloadCount: String = "0"
    private var limitTaskProgress: String = "0"
    private var cashCount: String = "0"

    private fun showSignNoticeDialog() {

        val html = getString(R.string.open_sign_notice_content)
        val spanned = Html.fromHtml(html)

        openSignNoticeDialog = ConfirmDialog(this)
        openSignNoticeDialog
            .setTitle(getString(R.string.open_sign_notice_title))
            .setMessage(spanned)
            .setDialogCancelable(false).setPositiveText("开启").setNegativeText("算了")
            .setListener(object : ConfirmDialog.ClickListener {
                override fun onPositiveClick() {
                    showToast(getString(R.string.open_sign_notice_toast))
                    // Accepting only ticks the notice checkbox. Whatever that checkbox triggers
                    // runs from its own listener.
                    findViewById<CheckBox>(R.id.cdNoticeToSign).isChecked = true
                    openSignNoticeDialog.dismiss()
                }

                override fun onCancelClick() {
                    openSignNoticeDialog.dismiss()
                }
            })

        // The timestamp is recorded only when the dialog is actually shown. The format keeps the
        // time of day as well as the date.
        if (!openSignNoticeDialog.isShowing) {
            openSignNoticeDialog.show()
            val currentDateTime = Date(System.currentTimeMillis())
            val currentDateStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentDateTime)
            val editor = PrefsHolder.prefs.edit()
            editor.putString("days60_sign_task_date", currentDateStr)
            editor.commit()
        }
    }

    // ---- 数据加载 ----

    private fun refreshTaskViews() {
        loadDailyTaskStatus()
        loadWechatBindTask()
        initPermanentTasks()
        // Cleared before the two loaders below run, so a refresh rebuilds the limited-time list
        // instead of adding to the old rows.
        val limitList = findViewById<LinearLayout>(R.id.containerLimitTask)
        limitList.removeAllViews()
        loadTranslateTasks()
        loadTasks()
    }

    private fun showShareDialog(shareUrl: String) {
        initShare(mContext)
        var platforms: MutableList<SharePlatform> = ArrayList(2)
        platforms.add(SharePlatform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false))
        platforms.add(SharePlatform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false))

        // pendingSignKey must already be set. Otherwise !! throws here, before the dialog is
        // built.
        var shareDialog = CustomizedShareDialog.Companion.Builder(this).withPlatforms(platforms).setImagePath(pendingSignKey!!)
            .setTitle("临床指南，助力中国医生临床决策")
            .setTitleUrl(shareUrl)
            .setUrl(shareUrl)
            .setText("推荐你一款专业的临床指南查询、下载、阅读APP")
            .setSite(getString(R.string.app_name))
            .setSiteUrl(getString(R.string.app_name))
            .setWxPath("")
            .setIsNetImage("0").create()

        // Gravity BOTTOM plus full display width makes the dialog span the screen edge to edge at
        // the bottom. A null background removes the default window frame.
        var window = shareDialog.getWindow()!!
        window.setBackgroundDrawable(null)
        val lp = window.getAttributes()
        lp.gravity = Gravity.BOTTOM; //可设置dialog的位置
        val m = getSystemService(WINDOW_SERVICE) as WindowManager // 获取屏幕尺寸
        lp.width = m.getDefaultDisplay().getWidth();

        window.setAttributes(lp)
    }

    private fun addTaskView(task: TaskItem, container: ViewGroup) {
        Logger.log(TAG,"--> 添加任务布局页面 addTask - task.title = ${task.title} ------start-----")
        val itemView = layoutInflater.inflate(R.layout.item_guide_task, container, false)

        // Titles are matched as exact strings. Any title not listed, including a reworded one,
        // falls back to the default icon.
        when (task.title) {
            "关注公众号/绑定微信号" -> {
                //绑定微信号
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_gzgzh)
            }
            "完成身份认证" -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_rz)
            }
            "上传药品说明书" -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_ysmscsm)
            }
            "纠错药品说明书" -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_jcypsm)
            }
            "指南翻译任务" -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_yqzp)
            }
            "邀请好友注册" -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_yqhyzc)
            }
            "分享指南" -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_fxzn)
            }
            "阅读推送消息" -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_ydtsxx)
            }
            "阅读VIP指南" -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_ydvipzn)
            }
            else -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_qdjf)
            }
        }

        itemView.findViewById<TextView>(R.id.tvTitle).setText(task.title)
        itemView.findViewById<TextView>(R.id.tvDesc).apply {
            text = task.dec
            // TextUtils.isEmpty treats null like "", so a missing description also hides the row.
            if (TextUtils.isEmpty(task.dec)) {
                ViewUtil.hide(this)
            }
        }
        itemView.findViewById<TextView>(R.id.tvTask).apply { text = task.taskDec }
        itemView.findViewById<TextView>(R.id.tvAward).apply {
            text = task.award
            if (TextUtils.isEmpty(task.award)) {
                ViewUtil.hide(this)
            }
        }
        itemView.findViewById<TextView>(R.id.tvGo).apply {
            // A schedule of -1 marks a task without counted progress, so no "进度 (x/y)" label is
            // shown.
            if (task.schedule == -1) {
                ViewUtil.hide(this)
            } else {
                text = "进度 (${task.schedule}/${task.total})"
                ViewUtil.show(this)
            }
        }
        val tvAction = itemView.findViewById<TextView>(R.id.tvAction)
        tvAction.text = task.operate

        Logger.log(TAG,"--> 添加任务布局页面 addTask operate - task.operate = ${task.operate}")
        Logger.log(TAG,"--> 添加任务布局页面 addTask operate - task.schedule = ${task.schedule}, task.total = ${task.total}")
        Logger.log(TAG,"--> 添加任务布局页面 addTask operate - task.isFinished = ${task.isFinished}")
        // Because schedule equals total here, the second test only rules out both being -1. So 3/3
        // gets the waiting style, while -1/-1 (no progress tracking) does not.
        if(task.schedule == task.total && (task.total != -1 || task.schedule != -1) ) {
            tvAction.background = ContextCompat.getDrawable(this, R.drawable.icon_waitdrawing)
            tvAction.setTextColor(ContextCompat.getColor(this, R.color.white))
        }

        // Runs after the progress check, so a finished task always ends up with the complete
        // style, even when its counts also match.
        if(task.isFinished) {
            tvAction.background = ContextCompat.getDrawable(this, R.drawable.icon_complete)
            tvAction.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvAction.setClickable(false)
        }

        // An empty or null operate string hides the action button entirely. The click listener is
        // still attached, though.
        if (TextUtils.isEmpty(task.operate)) {
            ViewUtil.hide(tvAction)
        }
        tvAction.setOnClickListener { task.runAction() }
        container.addView(itemView)
    }

    private fun showWarmTipDialog() {

        val html = getString(R.string.warm_tip_content)
        val spanned = Html.fromHtml(html)

        val html2 = getString(R.string.warm_tip_content2)
        val spanned2 = Html.fromHtml(html2)

        // Builds three parts: a blank line after the first, then a single line break before the
        // third, unstyled part.
        val builder = SpannableStringBuilder(spanned)
        builder.append("\n\n")
        builder.append(spanned2)
        builder.append("\n")
        builder.append(getString(R.string.warm_tip_content3))

        warmTipDialog = ConfirmDialog(this)
        warmTipDialog.setTitle(getString(R.string.warm_tip_title)).setMessage(builder,3)
            .setDialogCancelable(false).setPositiveText("去开通").setNegativeText("算了")
            .setListener(object : ConfirmDialog.ClickListener {
                override fun onPositiveClick() {
                    VipCenterActivity.start(this@GuidelineTaskCenterV1Activity, 0, 0);
                    warmTipDialog.dismiss()
                }
                override fun onCancelClick() {
                    warmTipDialog.dismiss()
                }
            })

        // Guards against showing the same dialog twice when this is triggered again.
        if (!warmTipDialog.isShowing) {
            warmTipDialog.show()
        }
    }

    private fun refreshDailyTasks() {
        val container = findViewById<LinearLayout>(R.id.containerDailyTask)
        // addTaskView appends to its container, so old rows are removed first to keep a refresh
        // from duplicating them.
        container.removeAllViews()
        initDailyTasks()
    }

    private fun submitTask(task: GuidelineTask) {
        // Fire-and-forget: the result is ignored and errors are only printed. AutoDispose ends the
        // call when the activity's lifecycle ends.
        getGuidelineRepo().submit(
            AppApplication.getCurrentUserToken(),
            task.id.toString(),
            task.title,
            task.bizid.toString(),
            1,
            task.url,
            task.type,
            ""
        )
            .subscribeOn(RxSchedulers.io())
            .`as`(AutoDisposeUtil.bind(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(
                { s ->
                    //不处理结果
                },
                { throwable: Throwable ->
                    throwable.printStackTrace()
                }
            )
    }

    /**
     * 是否是当天的第一次启动
     */
    private fun checkDateFirst(date: Date) {
        //今天
        val todayStr = SimpleDateFormat("yyyy-MM-dd").format(Date())

        //昨天
        val calendar = Calendar.getInstance()
        // Used only as the default for a missing key. On a fresh install the stored date differs
        // from today, so the first call counts as first of the day.
        val yesterdayDate = Date(calendar.getTimeInMillis() - 24 * 60 * 60 * 1000)
        val yesterdayStr = SimpleDateFormat("yyyy-MM-dd").format(yesterdayDate)

        // 首次安装时默认取昨天的日期
        val lastDate = PrefsHolder.prefs.getString(
            "daily_task_date", yesterdayStr
        )
        Logger.log(TAG,"--> checkDateFirst currentDate = $todayStr , lastDate = $lastDate")
        val editor = PrefsHolder.prefs.edit()
        editor.putString("daily_task_date", todayStr)
        // Today's date is written on every call. The flag is true only when the stored date
        // differs, so only the first call of a calendar day sets it.
        if (todayStr != lastDate) {
            editor.putBoolean("daily_task_first", true)
        } else {
            editor.putBoolean("daily_task_first", false)
        }
        // commit() writes synchronously, so the new date and flag are stored before this method
        // returns.
        editor.commit()
    }
}
