/*
 * Resolves the signed-in user's token and certification status. getToken reads the token from
 * ConfigPreferences and, if none is stored, falls back to the LocalDataStore user and copies its
 * fields back into preferences. checkCertify fetches user info through UserRepo and records the
 * last fetched CertifyStatus in certifyStatus.
 */
package app.util4

import app.collect.UserRepo
import app.common.prefs.ConfigPreferences
import app.result.Result2
import app.storage.LocalDataStore
import cn.dorvebex.guideline.model.UserInfo
import android.text.TextUtils
import model2.CertifyStatus

class UserManager(
    private val appDAO: LocalDataStore,
    private val userRepo: UserRepo
) {
    private var certifyStatus: CertifyStatus? = null
    fun checkCertify(token: String): io.reactivex.Observable<CertifyStatus> {
        return if(certifyStatus!=null){
            certifyUser(token)
        }else{
            certifyUser(token)
        }

    }

    /**
     * The body runs on each subscription. A stored token is emitted as is. Otherwise the current
     * user's token is used, and a missing user or an empty token ends in an error.
     */
    fun getToken() = io.reactivex.Single.create<String> { emitter ->

        val token = ConfigPreferences.userConfig.getString("user_token", "")

        if (TextUtils.isEmpty(token)) {
            val userInfo = appDAO.getCurrentUser()
            if (userInfo == null || TextUtils.isEmpty(userInfo.token)) {
                emitter.onError(Throwable("userinfo or token is null"))
            } else {
                // Before emitting, the user's fields are written to preferences so that the next
                // call finds the token directly.
                saveUserInfo(userInfo)
                val editor = ConfigPreferences.userConfig.edit()
                editor.putString("user_id", userInfo.userid)
                editor.putString("user_nick", userInfo.nick)
                editor.putString("user_token", userInfo.token)
                editor.putString("user_email", userInfo.email)
                editor.putString("user_avatar", userInfo.avatar)
                editor.apply()
                emitter.onSuccess(userInfo.token)
            }
        } else {
            emitter.onSuccess(token!!)
        }

    }

    private fun certifyUser(token: String): io.reactivex.Observable<CertifyStatus> {
        return userRepo.fetchUserInfo(token)
            .map { resource ->
                if(resource is Result2.Success){
                    certifyStatus = resource.data.certifyStatus
                    resource.data.certifyStatus
                }else{
                    CertifyStatus.UN_CERTIFY
                }
            }
    }

    /**
     * Writes the profile fields, including the profile-complete flag and the profession branch id,
     * under fixed keys.
     */
    private fun saveUserInfo(userInfo: UserInfo) {
        ConfigPreferences.userConfig.edit().apply {
            putString("user_id", userInfo.userid)
            putString("user_nick", userInfo.nick)
            putString("user_avatar", userInfo.avatar)
            putString("user_token", userInfo.token)
            putString("user_mobile", userInfo.mobile)
            putString("user_email", userInfo.email)
            putInt("is_user_profile_complete", userInfo.is_user_profile_complete)
            putInt("user_profession_branchid", userInfo.user_profession_branchid)
            apply()
        }
    }
}
