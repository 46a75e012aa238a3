package cn.dorvebex.guideline.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.DailySingleTaskStatusInfo
import cn.dorvebex.message.bean.PushTypeSwitchListBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import config.PathConfig
import config.Prefs
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import network.RxUtil
import observer.SimpleObserver
import org.json.JSONException
import org.json.JSONObject
import repo.UserRepo
import tools.CommonHelper
import tools.LogUtil
import util.AppUtil

class GuidelineTaskCenterV1Activity : BaseActivity() {
    private var launcherIconPath: String? = null
    lateinit var commonHelper: CommonHelper
    lateinit var userRepo: UserRepo
    private var isCertified = false
    private var isReadVipGuide = false
    private var downloadCount = "0"
    private var cashCount = "0"

    /**
     * The icon is written once into the cache directory and reused after that. Any failure is only
     * printed, and launcherIconPath stays set even then.
     */
    private fun ensureLauncherIconCached(context: Context) {
        try {
            val cachePath = PathConfig.getCachePath()
            launcherIconPath = cachePath.toString() + "/ic_launcher.png"
            val file = File(launcherIconPath)
            if (!file.exists()) {
                file.createNewFile()
                val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
                val fos = FileOutputStream(file)
                // This is the text after the last dot, upper-cased: "ic_launcher.png" gives "PNG".
                // So the PNG branch is taken and the JPEG branch is not reached for this path.
                val suffix = launcherIconPath!!.substring(launcherIconPath!!.lastIndexOf(".") + 1).uppercase(Locale.getDefault())
                if (!suffix.endsWith("PNG")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)
                } else {
                    // PNG is lossless, so Android ignores the quality value of 50 here.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos)
                }
                fos.flush()
                fos.close()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun addDailyReadVipGuideTask() {

        getGuidelineRepo().addReadVipGuideTask(AppApplication.getCurrentUserToken(), AppUtil.getVerName(AppApplication.app))
            .compose(RxUtil.ioToMain())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@GuidelineTaskCenterV1Activity)))
            .subscribe(object : SimpleObserver<String>() {
                override fun onSuccess(t: String) {
                    LogUtil.d(logTag, "--> 添加每日任务-阅读VIP指南 addDailyReadVipGuideTask onSuccess t = $t")
                    val list = DailySingleTaskStatusInfo.getDailySingleTaskStatusInfo(t)
                    // "Y" means the task is done but the reward is not yet claimed. "W" means the
                    // reward is claimed. Any other value, null included, shows the "go complete"
                    // state.
                    when (list?.isComplete) {
                        "Y" ->
                            dailyReadVipGuideTask =
                                TaskItem(
                                    taskType = "阅读VIP指南",
                                    taskName = "阅读任意1篇VIP指南",
                                    taskNameHint = "累计10%每日任务奖励进度",
                                    taskValue = "每日可完成一次\n(仅VIP用户可完成)",
                                    taskBtnValue = "领取奖励",
                                    completeCount = list.completeCount,
                                    totalCount = list.totalCount,
                                    false,
                                    ReceiveRewardAction(this@GuidelineTaskCenterV1Activity)
                                )
                        "W" ->{
                            isReadVipGuide = true
                            // commit() writes synchronously. After ioToMain this runs on the main
                            // thread, and the flag is on disk before the row is built.
                            val editor = Prefs.settings.edit()
                            editor.putBoolean("isReadVipGuide", true)
                            editor.commit()
                            LogUtil.d(logTag, "--> addTask 阅读VIP指南 完成任务且领取奖励后 isReadVipGuide = ${isReadVipGuide}")
                            dailyReadVipGuideTask =
                                TaskItem(
                                    taskType = "阅读VIP指南",
                                    taskName = "阅读任意1篇VIP指南",
                                    taskNameHint = "累计10%每日任务奖励进度",
                                    taskValue = "每日可完成一次\n(仅VIP用户可完成)",
                                    taskBtnValue = "今日已完成",
                                    completeCount = list.completeCount,
                                    totalCount = list.totalCount,
                                    true,
                                    ReadVipNoOpAction
                                )
                                }
                        else ->
                            dailyReadVipGuideTask =
                                TaskItem(
                                    taskType = "阅读VIP指南",
                                    taskName = "阅读任意1篇VIP指南",
                                    taskNameHint = "累计10%每日任务奖励进度",
                                    taskValue = "每日可完成一次\n(仅VIP用户可完成)",
                                    taskBtnValue = "去完成",
                                    completeCount = list!!.completeCount,
                                    totalCount = list.totalCount,
                                    false,
                                    ReadExplainAction(this@GuidelineTaskCenterV1Activity)
                                )
                    }
                    val container = findViewById<LinearLayout>(R.id.containerDailyTask)
                    addTaskView(dailyReadVipGuideTask,container)
                }
            })
    }

    /**
     * The timestamp is sent in whole seconds.
     */
    private fun checkPushTypeSwitchList() {
        getPushRepo().getPushTypeSwitchList(
            AppApplication.getCurrentUserid(),
            (System.currentTimeMillis() / 1000).toString() + ""
        ).compose(RxUtil.ioToMain())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@GuidelineTaskCenterV1Activity)))
            .subscribe(object :
                SimpleObserver<String>() {
                override fun onSuccess(s: String) {
                    LogUtil.d(
                        logTag,
                        "--> pushTypeSwitchList 列表 - onSuccess s = $s"
                    )
                    try {
                        // An empty body or a non-empty err_msg ends the check without touching the
                        // checkbox or requesting the notice.
                        if (TextUtils.isEmpty(s)) return
                        val obj = JSONObject(s)
                        if (!TextUtils.isEmpty(obj.optString("err_msg"))) {
                            LogUtil.d(
                                logTag,
                                "--> pushTypeSwitchList onSuccess - err_msg = " + obj.optString("err_msg")
                            )
                            return
                        }
                        pushSwitchBean = Gson().fromJson(
                            obj.toString(),
                            object :
                                TypeToken<PushTypeSwitchListBean>() {}.type
                        )
                        // Only the second subscription entry, index 1, drives the sign-in reminder
                        // checkbox.
                        val subscription =
                            pushSwitchBean?.dataList?.subscriptions!![1]
                        if (subscription.switchFlg == 1) {
                            findViewById<CheckBox>(R.id.cdNoticeToSign).isChecked =
                                true
                        } else {
                            // The same pattern formats and parses, so the milliseconds are
                            // dropped. The difference is always a whole number of seconds.
                            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            val sTime = sdf.format(Date(System.currentTimeMillis()))
                            // If no date was stored, the default is "now", so diff becomes 0.
                            val sTimeString = Prefs.settings.getString("days60_sign_task_date", sTime)
                            val sd = sdf.parse(sTimeString)
                            val ed = sdf.parse(sTime)
                            LogUtil.d(logTag, "eTime=$ed")
                            val diff = ed.time - sd.time //时间差
                            // This splits diff into days, hours, minutes and seconds for the log
                            // only. For example, 90,061,000 ms gives 1 d 1 h 1 m 1 s.
                            val day = diff / (1000 * 60 * 60 * 24)
                            val hour =
                                diff / (1000 * 60 * 60) - day * 24 //计算差多少小时
                            val min = diff / (1000 * 60) - day * 24 * 60 - hour * 60 //计算差多少分钟
                            val s1 =
                                (diff - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000) / 1000 //计算差多少秒
                            LogUtil.d(
                                logTag,
                                "差距(秒): " + diff / 1000
                            )
                            LogUtil.d(
                                logTag,
                                day.toString() + " d " + hour + " h " + min + " m " + s1 + " s"
                            )
                            //距记录日期不足60天时不处理
                            if (diff != 0L && diff < 60L * 24 * 60 * 60 * 1000) return
                            requestSignNotice()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtil.d(
                        logTag,
                        "--> pushTypeSwitchList onError - e = $e"
                    )
                }
            })
    }

    private fun addDailyShareGuideTask() {
        LogUtil.d(TAG, "--> 添加每日任务-分享指南 addTheDailyTask token = " + AppApplication.getCurrentUserToken())
        getGuidelineRepo().addShareGuideTask(AppApplication.getCurrentUserToken(), AppUtil.getVerName(AppApplication.app)).compose(RxUtil.ioToMain())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@GuidelineTaskCenterV1Activity)))
            .subscribe(object : SimpleObserver<String>() {
                override fun onSuccess(t: String) {
                    LogUtil.d(logTag, "--> 添加每日任务-分享指南 addTheDailyTask onSuccess t = $t")
                    val list: DailySingleTaskStatusInfo? = DailySingleTaskStatusInfo.getDailySingleTaskStatusInfo(t)
                    // The states are the same as in addDailyReadVipGuideTask: "Y" means the reward
                    // is claimable, "W" means it is claimed and the flag is persisted, and
                    // anything else means not done.
                    when (list?.isComplete) {
                        "Y" ->
                            dailyShareGuideTask =
                                TaskItem(
                                    taskType = "分享指南",
                                    taskName = "将指南分享给微信好友/朋友圈共2篇",
                                    taskNameHint = "累计10%每日任务奖励进度",
                                    taskValue = "每日可完成一次",
                                    taskBtnValue = "领取奖励",
                                    completeCount = list.completeCount,
                                    totalCount = list.totalCount,
                                    false,
                                    ShareRewardAction(this@GuidelineTaskCenterV1Activity)
                                )
                        "W" ->{
                            isSharedGuide = true
                            // commit() persists isSharedGuide synchronously, as with
                            // isReadVipGuide.
                            val editor = Prefs.settings.edit()
                            editor.putBoolean("isSharedGuide", true)
                            editor.commit()
                            LogUtil.d(logTag, "--> 添加每日任务-分享指南 addTheDailyTask 今日已完成 isSharedGuide = ${isSharedGuide}")
                            dailyShareGuideTask =
                                TaskItem(
                                    taskType = "分享指南",
                                    taskName = "将指南分享给微信好友/朋友圈共2篇",
                                    taskNameHint = "累计10%每日任务奖励进度",
                                    taskValue = "每日可完成一次",
                                    taskBtnValue = "今日已完成",
                                    completeCount = list.completeCount,
                                    totalCount = list.totalCount,
                                    true,
                                    ShareNoOpAction
                                )
                                }
                        else ->
                            dailyShareGuideTask =
                                TaskItem(
                                    taskType = "分享指南",
                                    taskName = "将指南分享给微信好友/朋友圈共2篇",
                                    taskNameHint = "累计10%每日任务奖励进度",
                                    taskValue = "每日可完成一次",
                                    taskBtnValue = "去完成",
                                    completeCount = list!!.completeCount,
                                    totalCount = list.totalCount,
                                    false,
                                    ShareExplainAction(this@GuidelineTaskCenterV1Activity)
                                )
                    }
                    val container = findViewById<LinearLayout>(R.id.containerDailyTask)
                    addTaskView(dailyShareGuideTask,container)
                }

                override fun onError(e: Throwable) {
                    // The VIP guide row is requested only after the share request ends, so the
                    // share row goes into the container first. A failed share request still leads
                    // to the VIP row being requested.
                    addDailyReadVipGuideTask()
                }

                override fun onEnd() {
                    super.onEnd()
                    addDailyReadVipGuideTask()
                }
            })
    }

    /**
     * The cast needs imageView4's parent to be a FrameLayout, or it throws ClassCastException.
     */
    private fun resetTopMargin(){
            val w: View = findViewById(R.id.imageView4)
            val layoutParams = w.layoutParams as FrameLayout.LayoutParams
        // The margin is changed on the existing params object and takes effect at the next layout
        // pass.
        layoutParams.topMargin = 0
    }

}
