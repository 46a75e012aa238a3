/*
 * Keeps one process-wide cached VIP state for the current user, fetched through UserRepo and
 * mirrored into the is_guideline_vip_user preference. The state lives in the companion, so every
 * caller shares it. checkVip answers from the cache once a response has been handled and otherwise
 * fetches; reset clears the cache so the next call fetches again. The response callback only
 * updates the cache, while the error and completion callbacks deliver isVip and expireDate to the
 * caller's BiConsumer.
 */
package vipstatus

import androidx.lifecycle.LifecycleOwner
import app.collect.UserRepo
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import app.result.Result2
import app.util4.bindLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.AppApplication
import io.reactivex.functions.BiConsumer
import javax.inject.Inject

class VipManager private constructor() {

    @Inject
    lateinit var mUserRepo: UserRepo

    init {
        // Field injection fills mUserRepo here, before any caller can reach checkVip.
        AppComponentHolder.obtain().appComponent.inject(this)
    }

    companion object VipCompanion {
        /**
         * Cached result; vipLoaded decides whether checkVip may answer from these without a
         * request.
         */
        private var isVip = false
        private var vipLoaded = false
        private var expireDate = ""

        @Volatile
        private var instance: VipManager? = null

        // 获取 VipManager 的单例
        @JvmStatic
        fun getInstance(): VipManager {
            // The volatile field lets the unlocked first read see a published instance; the second
            // check inside the lock keeps two threads from each constructing one.
            return instance ?: synchronized(VipManager::class.java) {
                instance ?: VipManager().also { instance = it }
            }
        }

        // 重置状态
        @JvmStatic
        fun reset() {
            // The preference is rewritten to false as well, so it agrees with the cleared cache.
            vipLoaded = false
            isVip = false
            expireDate = ""
            val sp = ConfigPreferences.userConfig.edit()
            sp.putBoolean("is_guideline_vip_user", isVip)
            sp.apply()
        }
    }

    // 检查 VIP 状态
    fun checkVip(vipConsumer: BiConsumer<Boolean, String>, owner: LifecycleOwner) {
        // A cached answer is delivered synchronously before this method returns, whereas a fetch
        // delivers later from a callback.
        if (vipLoaded) {
            vipConsumer.accept(isVip, expireDate)
            return
        }

        // The request below sends this user id, the current time in whole seconds (12_345_678 ms
        // gives 12_345) and 1 as third argument.
        val userId = AppApplication.getCurrentUserid()

        // 使用 repo 层方法
        mUserRepo.fetchVipExpireDate(userId, System.currentTimeMillis() / 1000, 1)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(owner).subscribe(
            { result: Result2<Pair<Int, String>> ->
                handleVipResponse(result)
            },
            { error ->
                handleVipError(vipConsumer, error)
            },
            {
                // Completion reports whatever the cache holds, normally the state
                // handleVipResponse has just stored.
                deliverCurrent(vipConsumer)
            }
        )
    }

    // 处理 VIP 会员信息的响应
    private fun handleVipResponse(result: Result2<Pair<Int, String>>) {
        // Marked loaded even for a Result2.Error, so that outcome stays cached until reset; its
        // message then becomes expireDate, e.g. Error("x") caches (false, "x").
        vipLoaded = true
        when (result) {
            is Result2.Success -> {
                val kv = result.data
                expireDate = kv.second
                // Only code 0 counts as VIP; (-1, d) stores false yet keeps d as expireDate.
                isVip = kv.first == 0
            }
            is Result2.Error -> {
                expireDate = result.msg
                isVip = false
            }
        }
        val sp = ConfigPreferences.userConfig.edit()
        sp.putBoolean("is_guideline_vip_user", isVip)
        sp.apply()
    }

    // 处理错误
    private fun handleVipError(vipConsumer: BiConsumer<Boolean, String>, error: Throwable) {
        // vipLoaded stays false so the next checkVip retries; expireDate keeps its previous value,
        // which the consumer receives.
        vipLoaded = false
        isVip = false
        val sp = ConfigPreferences.userConfig.edit()
        sp.putBoolean("is_guideline_vip_user", isVip)
        sp.apply()
        vipConsumer.accept(isVip, expireDate)
    }

    // 完成后调用
    private fun deliverCurrent(vipConsumer: BiConsumer<Boolean, String>) {
        vipConsumer.accept(isVip, expireDate)
    }
}
