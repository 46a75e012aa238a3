/*
 * Builds a certification upload for a user profile and reports the outcome through hooks that
 * subclasses supply. The subclass's getCardType and getApi feed the request. uploadUserInfo
 * flattens the profile into a field map, then passes the map and files to the repository's
 * uploadCertification. It shows a busy indicator first and dismisses it in both the success and
 * error callbacks. It then calls onUploadSuccess or showError.
 */
package cn.dorvebex.android.account.certify

import android.text.TextUtils
import app.util4.LogUtil
import app.util4.bindLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseChooseImageActivity
import cn.dorvebex.network.Result
import app.collect.UserRepo
import model2.UserProfile
import java.io.File

/**
 * Subclasses supply the card type, the repository and the two result callbacks.
 */
abstract class BaseUserInfoUploadActivity : BaseChooseImageActivity() {

    /**
     * card type, sent as "card_type"
     */
    abstract fun getCardType(): Int

    /**
     * Supplies the repository whose uploadCertification receives the field map, the qualification
     * files and the ID file.
     */
    abstract fun getApi(): UserRepo

    /**
     * Receives either the server's error text or the thrown exception's message.
     */
    abstract fun showError(msg: String)

    /**
     * Called only when the returned Result reports success.
     */
    abstract fun onUploadSuccess()

    fun uploadUserInfo(
        userInfo: UserProfile,
        spreadFrom: String,
        qualificationFiles: List<File>,
        idFile: File
    ) {
        showBusyProgress()
        val fields = mutableMapOf<String, Any>().apply {
            // The timestamp is in whole seconds, so 12_345 milliseconds becomes 12.
            this["timestamp"] = System.currentTimeMillis() / 1000
            this["source"] = "app"
            this["resource"] = "app"
            this["card_type"] = getCardType()
            this["user_id"] = userInfo.userId
            // Mobile is sent only when it is non-empty, all digits and mobileBindFlag is 0;
            // "13800" with flag 1 is left out of the map.
            if (!TextUtils.isEmpty(userInfo.mobile)
                && userInfo.mobileBindFlag == 0
                && TextUtils.isDigitsOnly(userInfo.mobile)
            ) {
                this["mobile"] = userInfo.mobile
            }
            if (userInfo.bindFlag == 0) {
                this["email"] = userInfo.email
            }
            this["name"] = userInfo.name
            this["job_type"] = userInfo.jobType
            // Gender is converted to an Int only when it is non-empty and numeric, so "1" sends 1
            // and "M" sends nothing.
            if (!TextUtils.isEmpty(userInfo.gender) && TextUtils.isDigitsOnly(userInfo.gender)) {
                this["gender"] = Integer.parseInt(userInfo.gender)
            }
            this["title"] = userInfo.carClassInfo.carClass
            this["title2"] = userInfo.carClassInfo.carClass2
            this["company_address"] = userInfo.signature ?: ""
            this["officetel"] = userInfo.hobby ?: ""
            this["zipcode"] = userInfo.education ?: ""
            this["certify"] = userInfo.address ?: ""
            this["certify_flg"] = userInfo.pinyin ?: ""

            // With no companyOther, up to four company levels are sent; otherwise the fourth level
            // is replaced by company_other.
            if (TextUtils.isEmpty(userInfo.companyInfo.companyOther)) {
                userInfo.companyInfo.sortOrder?.let { this["company1"] = it }
                userInfo.companyInfo.level?.let { this["company2"] = it }
                userInfo.companyInfo.childCount?.let { this["company3"] = it }
                userInfo.companyInfo.status?.let { this["company4"] = it }
            } else {
                userInfo.companyInfo.sortOrder?.let { this["company1"] = it }
                userInfo.companyInfo.level?.let { this["company2"] = it }
                userInfo.companyInfo.childCount?.let { this["company3"] = it }
                this["company_other"] = userInfo.companyInfo.companyOther
            }

            // school2 and school_other are mutually exclusive, chosen by whether schoolOther is
            // empty.
            if (TextUtils.isEmpty(userInfo.schoolInfo.schoolOther)) {
                this["school"] = userInfo.schoolInfo.schoolId
                this["school2"] = userInfo.schoolInfo.schoolId2
            } else {
                this["school"] = userInfo.schoolInfo.schoolId
                this["school_other"] = userInfo.schoolInfo.schoolOther
            }
            run {
                val school1 = userInfo.schoolInfo.schoolId
                val school2 = userInfo.schoolInfo.schoolId2
                LogUtil.logDebug("school", "userinfo.school.school1=${school1}userinfo.school.school2 =$school2")
            }

            this["profession"] = userInfo.professionInfo.firstLevelId
            // The second and third profession levels are added only when non-null.
            userInfo.professionInfo.secondLevelId?.let { this["profession2"] = it }
            if (userInfo.professionInfo.thirdLevelId != null) {
                this["profession3"] = userInfo.professionInfo.thirdLevelId!!
            }

            this["certify"] = "Y"
            this["app_name"] = "guide_android"
            this["from_spread"] = spreadFrom
        }
        getApi().uploadCertification(
            fields,
            qualificationFiles,
            idFile
        )
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                { result: Result<*> ->
                    dismissBusyProgress()
                    // The progress indicator was already dismissed above, so both branches run
                    // with the screen idle.
                    if (result.success()) {
                        onUploadSuccess()
                    } else {
                        showError(result.err)
                    }
                },
                { e: Throwable ->
                    e.printStackTrace()
                    dismissBusyProgress()
                    // A fixed fallback message is used when the exception has no localized
                    // message.
                    showError(e.localizedMessage ?: "上传失败")
                })
    }
}
