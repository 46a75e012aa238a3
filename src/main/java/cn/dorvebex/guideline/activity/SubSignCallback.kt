package cn.dorvebex.guideline.activity

import android.text.TextUtils
import app.network.gson.ApiObserver
import cn.dorvebex.guideline.android.R

class SubSignCallback(
    private val switchType: Int,
    private val activity: GuidelineTaskCenterActivity,
    private val key: String
) :
    ApiObserver<String>() {
    override fun onSuccess(t: String) {
        // With switchType 0 the response is ignored.
        if (switchType == 0) return
        // The key comes from the second subscription, or "sub_sign" if that key is blank. This
        // throws if the bean is null or has fewer than two subscriptions.
        val signKey: String =
            if (TextUtils.isEmpty((activity.pushSwitchList!!.dataList.subscriptions[1]).switchKey)) {
                "sub_sign"
            } else {
                (activity.pushSwitchList!!.dataList.subscriptions[1]).switchKey
            }

        // The toast and reminderClicked are set only for the sign key, and only while
        // notifications are enabled.
        if (key == signKey && activity.isNotificationEnabled()) {
            //签到订阅开关被操作时 提示已经开启
            activity.showToast(activity.getString(R.string.notice_to_sign_open))
            activity.reminderClicked = true
        }
    }

}
