/*
 * Builds the user-certification request for screens that pick images, posts it with the chosen
 * qualification and ID files, and reports the outcome. Subclasses supply the repository, card
 * type, error display and success callback. uploadUserInfo shows the busy indicator, copies
 * UserInfo into a flat parameter map, then subscribes to the repository call. Either result branch
 * dismisses the indicator before calling onUploadSuccess or showError.
 */
package cn.dorvebex.account.certify

import android.text.TextUtils
import cn.dorvebex.account.model.UserInfo
import cn.dorvebex.android.common.base.BaseChooseImageActivity
import cn.dorvebex.android.util.RxUtil
import cn.dorvebex.guideline.my.repo.UserRepo
import cn.util.LogUtil
import cn.util.bindLifecycle
import java.io.File

abstract class BaseUserInfoUploadActivity : BaseChooseImageActivity() {
    
    /**
     * Get UserRepo for upload API
     */
    abstract fun getUserRepo(): UserRepo
    
    /**
     * Show error message
     */
    abstract fun showError(message: String)
    
    /**
     * Get card type for upload
     */
    abstract fun getCardType(): Int
    
    /**
     * Common upload logic for user info
     */
    open fun uploadUserInfo(
        userInfo: UserInfo,
        spreadFrom: String,
        qualificationFiles: List<File>,
        idFile: File
    ) {
        // The indicator is dismissed in both subscribe callbacks, so every path that reaches the
        // subscription closes it again.
        showBusyProgress()
        
        // The timestamp is in whole seconds: 1700000000123 ms divides down to 1700000000.
        val params = mutableMapOf<String, Any>(
            "timestamp" to (System.currentTimeMillis() / 1000),
            "source" to "app",
            "resource" to "app",
            "card_type" to getCardType(),
            "user_id" to userInfo.userId
        )
        
        // Add optional fields
        if (!TextUtils.isEmpty(userInfo.mobile) && userInfo.mobileFlag == 0 && 
            TextUtils.isDigitsOnly(userInfo.mobile)) {
            // Mobile numbers can exceed the Int range
            params["mobile"] = userInfo.mobile.toLong()
        }
        
        // Email is sent only when emailFlag is 0, the same flag test that mobile uses.
        if (userInfo.emailFlag == 0) {
            params["email"] = userInfo.email
        }
        
        params["name"] = userInfo.name
        params["job_type"] = userInfo.jobType
        
        // Gender is converted only when it is a non-empty digit string, so "1" becomes 1 while ""
        // or "M" leave the key out rather than reaching toInt.
        if (!TextUtils.isEmpty(userInfo.gender) && TextUtils.isDigitsOnly(userInfo.gender)) {
            params["gender"] = userInfo.gender.toInt()
        }
        
        params["title"] = userInfo.title.title1
        params["title2"] = userInfo.title.title2
        params["company_address"] = userInfo.companyAddress
        params["officetel"] = userInfo.officeTel
        params["zipcode"] = userInfo.zipcode
        
        params["certify"] = userInfo.certify
        params["certify_flg"] = userInfo.certifyFlag
        
        // Company: either company4 or company_other
        if (TextUtils.isEmpty(userInfo.company.companyOther)) {
            // company1 to company3 go out in both branches; only the last level differs, with
            // company4 sent when companyOther is empty and company_other sent otherwise.
            params["company1"] = userInfo.company.company1
            params["company2"] = userInfo.company.company2
            params["company3"] = userInfo.company.company3
            params["company4"] = userInfo.company.company4
        } else {
            params["company1"] = userInfo.company.company1
            params["company2"] = userInfo.company.company2
            params["company3"] = userInfo.company.company3
            params["company_other"] = userInfo.company.companyOther
        }
        
        // School: either school2 or school_other
        if (TextUtils.isEmpty(userInfo.school.schoolOther)) {
            // The school key always carries school1; school2 is replaced by school_other when
            // schoolOther is non-empty.
            params["school"] = userInfo.school.school1
            params["school2"] = userInfo.school.school2
        } else {
            params["school"] = userInfo.school.school1
            params["school_other"] = userInfo.school.schoolOther
        }
        
        LogUtil.log("school", "userinfo.school.school1=${userInfo.school.school1}" +
                "userinfo.school.school2 =${userInfo.school.school2}")
        
        // Profession
        params["profession"] = userInfo.profession.profession1
        params["profession2"] = userInfo.profession.profession2
        // A null profession3 is left out of the map instead of being sent as null.
        if (userInfo.profession.profession3 != null) {
            params["profession3"] = userInfo.profession.profession3
        }
        
        // This overwrites the certify value put earlier, so the request always carries "Y".
        params["certify"] = "Y"
        
        params["app_name"] = "guide_android"
        params["from_spread"] = spreadFrom
        
        // The parameter map, qualification files and ID file are passed together in one
        // userCertify call, and bindLifecycle ties the subscription to this activity.
        getUserRepo().userCertify(params, qualificationFiles, idFile)
            .compose(RxUtil.thread())
            .bindLifecycle(this)
            .subscribe(
                { result ->
                    dismissBusyProgress()
                    // A response that arrives but reports failure shows its err text and does not
                    // call onUploadSuccess.
                    if (result.success()) {
                        onUploadSuccess()
                    } else {
                        showError(result.err)
                    }
                },
                { throwable ->
                    throwable.printStackTrace()
                    dismissBusyProgress()
                    // When the throwable has no localized message, the fixed fallback text is
                    // shown instead.
                    showError(throwable.localizedMessage ?: "上传失败")
                }
            )
    }
    
    /**
     * Called when upload succeeds
     */
    abstract fun onUploadSuccess()
}
