/*
 * Lets the user pick a professional identity as the first certification step and passes the user
 * record on to the matching edit screen. onCreate reads the token from user prefs and reads the
 * user and spread source from the launch extras. It then marks the first step indicator, wires the
 * identity buttons and, if no user came with the extras, loads one from the repository
 * asynchronously. Each identity button writes a type into the user record, forwards the record and
 * spread source to the doctor or student edit screen, and finishes this screen. onActivityResult
 * finishes with result 101 when the user already counts as certified or when the returned result
 * code is 101.
 */
package cn.dorvebex.account.certify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.dorvebex.account.model.UserInfo2
import cn.dorvebex.android.api.ApiResult
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.di.InjectorHolder
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.common.util.AppPrefs
import cn.dorvebex.guideline.my.repo.UserRepository

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import io.reactivex.functions.Consumer

import javax.inject.Inject

import cn.util.bindLifecycle
import cn.util.showToast
import cn.dorvebex.android.rx.RxUtil

class UserCertifyActivity : BaseActivity() {

    /**
     * Read from user prefs on create; it is the empty string when the key is absent.
     */
    private var userToken: String? = null
    private var userInfo: UserInfo2? = null
    /**
     * Kept non-null: a missing or null "spread_from" extra becomes "", so the Bundles built below
     * always carry a string.
     */
    private var spreadFrom: String = ""

    @Inject
    internal lateinit var mUserRepo: UserRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_user_certify)
        InjectorHolder.getInstance().getAppComponent().inject(this)
        // Used as the Context for the Intents built in the navigation code.
        mContext = this

        val prefs = AppPrefs.userPrefs
        val sp = prefs
        userToken = sp.getString("user_token", "")

        val intent = intent
        val bd = intent.extras
        if (bd != null) {
            // The nullable cast makes a missing key give null, which is what triggers loadUserInfo
            // below.
            userInfo = bd.getSerializable("dorvebex_user") as UserInfo2?
            spreadFrom = bd.getString("spread_from") ?: ""
        }

        initStepIndicator()
        bindClickListeners()
        // The user is only fetched when the caller did not pass "dorvebex_user". Until the request
        // returns, userInfo stays null and the navigation helpers do nothing.
        if (userInfo == null) {
            loadUserInfo()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // a user who is already certified or has certification data goes straight back
        if (userInfo != null) {
            if (userInfo!!.certifyFlag.equals("Y")) {
                setResult(101)
                finish()
                return
            } else if (!TextUtils.isEmpty(userInfo!!.certifyStatus)) {
                setResult(101)
                finish()
                return
            }
        }
        // Reached only when neither check above finished; a 101 from the child marks the local
        // record certified and passes 101 on to this screen's caller.
        if (resultCode == 101) {
            userInfo!!.certifyFlag = "Y"
            setResult(resultCode)
            finish()
        }
    }

    private fun initStepIndicator() {
        setHeaderTitle("选择身份")
        setWin4TransparentStatusBar()

        // Highlights the first step of the indicator: its label, line and dot.
        findViewById<TextView>(R.id.textUserIdentity).isSelected = true
        findViewById<View>(R.id.vLine0).isSelected = true
        findViewById<ImageView>(R.id.icDot0).isSelected = true
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.icDoctor).setOnClickListener { v ->
            userInfo?.userType = "doctor"
            navigateToDoctorInfo()
            // The tracking call still runs after finish(), because finish() does not stop the rest
            // of the lambda.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // This and the next three buttons reuse the doctor edit screen and differ only in the
        // userType string.
        findViewById<TextView>(R.id.icNurse).setOnClickListener { v ->
            userInfo?.userType = "nurse"
            navigateToDoctorInfo()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        findViewById<TextView>(R.id.icPharmacists).setOnClickListener { v ->
            userInfo?.userType = "apothecary"
            navigateToDoctorInfo()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        findViewById<TextView>(R.id.icTechnicians).setOnClickListener { v ->
            userInfo?.userType = "technician"
            navigateToDoctorInfo()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        findViewById<TextView>(R.id.icOther).setOnClickListener { v ->
            userInfo?.userType = "other"
            navigateToDoctorInfo()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        findViewById<TextView>(R.id.icStudent).setOnClickListener { v ->
            if (null == userInfo) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return@setOnClickListener
            }
            userInfo!!.userType = "student"
            val bd = Bundle()
            bd.putSerializable("dorvebex_user", userInfo)
            bd.putString("spread_from", spreadFrom)
            val intent = Intent(mContext, StudentCertifyUserInfoEditActivity::class.java)
            intent.putExtras(bd)
            startActivity(intent)
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    private fun navigateToDoctorInfo() {
        if (null == userInfo) return
        val bd = Bundle()
        bd.putSerializable("dorvebex_user", userInfo)
        bd.putString("spread_from", spreadFrom)
        val intent = Intent(mContext, DoctorCertifyUserInfoEditActivity::class.java)
        intent.putExtras(bd)
        startActivity(intent)
        // Finishing removes this screen from the back stack, so pressing back in the edit screen
        // does not return here.
        finish()
    }

    private fun loadUserInfo() {
        showBusyProgress()
        val map = AppApplication.getCurrentUserToken()
        mUserRepo.getUserInfo(map)
            .compose(RxUtil.thread())
            .bindLifecycle(this)
            .subscribe({ result ->
                dismissBusyProgress()
                when (result) {
                    is ApiResult.SuccessResult<*> -> {
                        // Only the field is set and no views change; from now on the identity
                        // buttons can navigate.
                        userInfo = (result as ApiResult.SuccessResult<UserInfo2>).data
                    }
                    is ApiResult.ErrorResult -> {
                        showToast(this@UserCertifyActivity, (result as ApiResult.ErrorResult).message)
                    }
                }
            }, Consumer<Throwable> {
                dismissBusyProgress()
                // On a thrown error userInfo stays null, so the buttons keep doing nothing but
                // tracking.
                showToast(this@UserCertifyActivity, "获取用户信息失败")
            })
    }

    companion object {

        /**
         * Only "spread_from" is put in the extras, so a screen opened this way always loads the
         * user in onCreate; a null spreadFrom ends up as "".
         */
        fun start(context: Context, spreadFrom: String?) {
            val intent = Intent(context, UserCertifyActivity::class.java)
            val bd = Bundle()
            bd.putString("spread_from", spreadFrom)
            intent.putExtras(bd)
            context.startActivity(intent)
        }
    }

}
