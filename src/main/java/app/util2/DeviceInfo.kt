/*
 * Gives a device id and a lasting uuid through many aliases, each of which ends in one of the two
 * ConfigLoader functions. getDeviceId prefers a saved deviceId preference, then the platform
 * ANDROID_ID, and falls back to getUuid. getUuid creates a random UUID once, stores it in the app
 * preferences and returns the stored value after that.
 */
package app.util2

import android.annotation.SuppressLint
import android.provider.Settings
import android.text.TextUtils
import app.common.prefs.ConfigPreferences
import cn.dorvebex.guideline.AppApplication
import java.util.UUID

/**
 * 设备标识：设备 id（已保存的 deviceId 优先，其次 ANDROID_ID）与本机生成并保存的 uuid
 */
object DeviceInfo {

    /**
     * Puts the object itself in a static field for Java callers.
     */
    @JvmField
    val instance = this

    @JvmField
    val configLoader = ConfigLoader

    @JvmStatic
    fun getDeviceId(): String = ConfigLoader.getDeviceId()

    @JvmStatic
    fun deviceId(): String = ConfigLoader.getDeviceId()

    @JvmStatic
    fun getUniqueId(): String = ConfigLoader.getDeviceId()

    @JvmStatic
    fun getUuid(): String = ConfigLoader.getUuid()

    @JvmStatic
    fun getVid(): String = ConfigLoader.getUuid()

    object ConfigLoader {
        private const val KEY_DEVICE_ID = "deviceId"
        private const val KEY_UUID = "device_uuid"

        @get:JvmName("vidValue")
        val vid: String
            get() = getUuid()

        @SuppressLint("HardwareIds")
        @JvmStatic
        fun getDeviceId(): String {
            // The saved id is only read here and getDeviceId never writes it, so without a saved
            // value ANDROID_ID is looked up on each call.
            val saved = ConfigPreferences.appConfig?.getString(KEY_DEVICE_ID, "")
            if (!TextUtils.isEmpty(saved)) {
                return saved!!
            }
            val androidId = Settings.Secure.getString(
                AppApplication.instance.contentResolver, Settings.Secure.ANDROID_ID
            )
            // A null or empty ANDROID_ID switches to the uuid, so the result is never empty.
            return if (TextUtils.isEmpty(androidId)) getUuid() else androidId
        }

        /**
         * 首次调用时生成并保存，之后一直不变
         */
        @JvmStatic
        @Synchronized
        fun getUuid(): String {
            // @Synchronized makes check-and-create atomic within the process, so two first calls
            // at once store one uuid; apply updates the in-memory preferences at once and writes
            // to disk later.
            val prefs = ConfigPreferences.appConfig
            var uuid = prefs.getString(KEY_UUID, "")
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString()
                prefs.edit().putString(KEY_UUID, uuid).apply()
            }
            return uuid!!
        }

        @JvmStatic
        fun getVid(): String = getUuid()

        @JvmStatic
        fun getDeviceUUID(): String = getUuid()

        @JvmStatic
        fun load(): String = getDeviceId()

        @JvmStatic
        fun getToken(): String = getDeviceId()

        @JvmStatic
        fun getDeviceToken(): String = getDeviceId()

        @JvmStatic
        fun getClientId(): String = getDeviceId()
    }
}
