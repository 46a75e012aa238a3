/*
 * Signs each request before calling PushSwitchApi, so every caller gets a signed request without
 * building the sign itself.
 */
package cn.dorvebex.android.api

import app.pay.SignUtil
import io.reactivex.Observable
import javax.inject.Inject

/**
 * 消息推送提醒的各类开关：拉取列表与开启/关闭某一类（switchFlg 1 开，0 关）。结果为原始 JSON。
 */
class SwitchRepository @Inject constructor(private val api: PushSwitchApi) {

    /**
     * One SignUtil instance serves every call this repository makes.
     */
    private val signUtil = SignUtil()

    fun fetchSwitchList(userId: String, timestamp: String): Observable<String> =
        api.getSwitchList(userId, timestamp, signUtil.sign(mapOf("user_id" to userId, "timestamp" to timestamp)))

    /**
     * The sign covers the same four values that are sent, so changing a field means changing both
     * lists.
     */
    fun fetchSwitch(userId: String, timestamp: String, switchKey: String, switchFlg: Int): Observable<String> =
        api.setSwitch(
            userId, timestamp, switchKey, switchFlg,
            signUtil.sign(mapOf("user_id" to userId, "timestamp" to timestamp, "switch_key" to switchKey, "switch_flg" to switchFlg))
        )
}
