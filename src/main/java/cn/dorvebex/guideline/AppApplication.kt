/*
 * Holds process-wide setup and shared state. onCreate first fills the static handles, then
 * initialises preferences, reads the version name and the API base URL, and finally builds the
 * dependency component with that URL and injects this object. A lifecycle callback keeps a list of
 * live activities so that exitApp can finish them. The user id, token and nick are read from
 * ConfigPreferences.userConfig on every call, never cached.
 */
package cn.dorvebex.guideline

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import app.network.gson.GsonConverterFactory
import app.util2.AppInitializer
import com.quick.core.application.FrmApplication
import di.AppComponentImpl

/**
 * 应用入口：保存全局实例，初始化配置与存储目录，提供当前用户信息
 */
class AppApplication : FrmApplication() {

    /**
     * Each activity stays in this list from onActivityCreated until onActivityDestroyed; exitApp
     * is what uses it.
     */
    private val activities = mutableListOf<Activity>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        app = this
        context = applicationContext
        appContext = applicationContext
        ConfigPreferences.init(this)
        AppInitializer.init(this)
        // If the package is not found or versionName is null, appVersion becomes "" rather than
        // null.
        appVersion = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        // This must be set before the component is built below, because the builder is given this
        // value.
        baseUrl = readBaseUrl()
        val component = AppComponentImpl.builder()
            .baseUrl(baseUrl)
            .converterFactory(GsonConverterFactory.create())
            .build()
        AppComponentHolder.obtain().setAppComponent(component)
        component.inject(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }
        })
    }

    /**
     * 接口根地址：系统属性 guideline.base_url 优先，其次清单 meta-data guideline.base_url，否则取默认值
     */
    private fun readBaseUrl(): String {
        // An empty property is treated the same as a missing one and falls through to the
        // manifest.
        System.getProperty(BASE_URL_KEY)?.let { if (it.isNotEmpty()) return it }
        try {
            val info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            // metaData is null when the manifest declares no meta-data; the ?. chain then falls
            // through to the default.
            info.metaData?.getString(BASE_URL_KEY)?.let { if (it.isNotEmpty()) return it }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return DEFAULT_BASE_URL
    }

    companion object {
        const val BASE_URL_KEY = "guideline.base_url"
        const val DEFAULT_BASE_URL = "https://api.guideapp.example/"

        /**
         * Reading any of these lateinit values before onCreate has run throws
         * UninitializedPropertyAccessException. instance and app hold the same object, and so do
         * context and appContext.
         */
        lateinit var instance: AppApplication
        lateinit var app: AppApplication
        lateinit var context: Context
        lateinit var appContext: Context

        @JvmField
        var appVersion: String = ""

        /** Retrofit 的根地址 */
        @JvmField
        var baseUrl: String = DEFAULT_BASE_URL

        /**
         * Returns absent both when userConfig is null and when the stored value is null, so
         * callers never receive null.
         */
        private fun userString(key: String, absent: String = ""): String =
            ConfigPreferences.userConfig?.getString(key, absent) ?: absent

        /** "0" while nobody is logged in, as the callers (and BaseAdApi, PdfDownloadHelper) read it. */
        @JvmStatic
        fun getUserId(): String = userString("user_id", "0")

        @JvmStatic
        fun getCurrentUserid(): String = getUserId()

        @JvmStatic
        fun getLoginUserId(): String = getUserId()

        @JvmStatic
        fun getAppId(): String = getUserId()

        @JvmStatic
        fun getAppType(): String = getUserId()

        /**
         * Returns "" when no token is stored, because absent defaults to the empty string.
         */
        @JvmStatic
        fun getUserToken(): String = userString("user_token")

        @JvmStatic
        fun getCurrentUserToken(): String = getUserToken()

        @JvmStatic
        fun getToken(): String = getUserToken()

        @JvmStatic
        fun getSessionToken(): String = getUserToken()

        @JvmStatic
        fun getAppKey(): String = getUserToken()

        /**
         * The JvmName keeps this getter from clashing on the JVM with the getUserToken() function,
         * which already has that signature.
         */
        @get:JvmName("userToken")
        val userToken: String
            get() = getUserToken()

        @JvmStatic
        fun getUserNick(): String = userString("user_nick")

        @JvmStatic
        fun getCurrentUserNick(): String = getUserNick()

        /**
         * 关闭所有界面并结束进程
         */
        @JvmStatic
        fun exitApp() {
            // The loop runs over a copy so that removals made by onActivityDestroyed cannot change
            // the list being iterated.
            val open = ArrayList(instance.activities)
            for (activity in open) {
                activity.finish()
            }
            instance.activities.clear()
            // The process is killed right after the finish requests, so the activities' onDestroy
            // may never run.
            android.os.Process.killProcess(android.os.Process.myPid())
        }

        /**
         * 打开 VIP 购买页，from/place/page 为来源埋点
         */
        @JvmStatic
        fun enterPayPage(context: Context, from: String, place: String, page: String) {
            val intent = Intent()
            // The VIP screen is named by a class-name string, so it is looked up only at run time;
            // if the class is absent, startActivity throws ActivityNotFoundException.
            intent.component = ComponentName(context, "cn.dorvebex.vip.ui.VipCenterActivity")
            // guideId is sent as a Long and guideType as an Int, both fixed at zero; the receiving
            // screen must read them with matching types.
            intent.putExtra("guideId", 0L)
            intent.putExtra("guideType", 0)
            intent.putExtra("from", from)
            intent.putExtra("place", place)
            intent.putExtra("page", page)
            if (context !is Activity) {
                // Starting an activity from a non-Activity context, such as the application,
                // requires FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
