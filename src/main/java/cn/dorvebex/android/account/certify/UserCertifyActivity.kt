/*
 * Lets the user pick a professional role and passes the profile on to the matching info-edit
 * screen. The profile comes either from the "dorvebex_user" extra or, if that is missing, from a
 * network fetch started in onCreate. Click handlers do nothing until the profile is set. Each role
 * click writes a role string into the profile's pinyin field, starts the doctor or student edit
 * activity and finishes this screen. onActivityResult closes the screen with result 101 when the
 * profile is already certifying or certified, or when the child returned 101.
 */
package cn.dorvebex.android.account.certify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.binding.AccountUserCertifyBinding
import app.di.AppComponentHolder
import javax.inject.Inject
import model2.CertifyStatus
import model2.UserProfile
import app.common.prefs.ConfigPreferences
import app.collect.UserRepo
import app.result.Result2
import app.util4.bindLifecycle
import app.util4.showToast

class UserCertifyActivity : BaseActivity() {

    private var userToken: String? = null
    /**
     * Defaults to an empty string, so a missing or null "spread_from" extra is forwarded as "" and
     * never as null.
     */
    private var spreadFrom = ""
    /**
     * Null until the extra or the fetch supplies it; while null, every click handler skips
     * navigation and only records the click.
     */
    private var user: UserProfile? = null

    private lateinit var mBinding: AccountUserCertifyBinding

    @Inject
    lateinit var mUserRepo: UserRepo

    companion object {
        /**
         * Only spread_from is passed here, so no "dorvebex_user" extra arrives and onCreate fetches
         * the profile from the network.
         */
        fun start(context: Context, spreadFrom: String?) {
            val intent = Intent(context, UserCertifyActivity::class.java)
            val bundle = Bundle()
            bundle.putString("spread_from", spreadFrom)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = AccountUserCertifyBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // Injection has to run before loadUserInfo, which uses mUserRepo, so it stays ahead of the
        // fetch below.
        AppComponentHolder.obtain().getAppComponent().inject(this)
        mContext = this
        userToken = ConfigPreferences.userConfig.getString("user_token", "")
        val bundle = intent.extras
        if (bundle != null) {
            // Casting to the nullable UserProfile makes a missing extra yield null instead of
            // throwing, which then triggers loadUserInfo.
            user = bundle.getSerializable("dorvebex_user") as UserProfile?
            spreadFrom = bundle.getString("spread_from") ?: ""
        }

        // The buttons are wired before the fetch, so taps that land before the result arrives hit
        // a null user and are ignored.
        initView()
        bindClickListeners()
        if (user == null) {
            loadUserInfo()
        }
    }

    private fun bindClickListeners() {
        mBinding.icDoctor.setOnClickListener { view -> onDoctorClick(view) }
        mBinding.icNurse.setOnClickListener { view -> onNurseClick(view) }
        mBinding.icPharmacists.setOnClickListener { view -> onApothecaryClick(view) }
        mBinding.icTechnicians.setOnClickListener { view -> onTechnicianClick(view) }
        mBinding.icOther.setOnClickListener { view -> onOtherClick(view) }
        mBinding.icStudent.setOnClickListener { view -> onStudentClick(view) }
    }

    @SensorsDataInstrumented
    private fun onDoctorClick(view: View) {
        // Inside apply, pinyin is the profile's own field, and openDoctorInfoEdit resolves to this
        // activity. The chosen role is written onto the shared profile object before
        // openDoctorInfoEdit serializes it into the intent.
        user?.apply {
            pinyin = "doctor"
            openDoctorInfoEdit()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onNurseClick(view: View) {
        user?.apply {
            pinyin = "nurse"
            openDoctorInfoEdit()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onApothecaryClick(view: View) {
        user?.apply {
            pinyin = "apothecary"
            openDoctorInfoEdit()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onTechnicianClick(view: View) {
        user?.apply {
            pinyin = "technician"
            openDoctorInfoEdit()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onOtherClick(view: View) {
        user?.apply {
            pinyin = "other"
            openDoctorInfoEdit()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onStudentClick(view: View) {
        // The student path builds its intent inline instead of calling openDoctorInfoEdit,
        // targeting the student edit screen with the same two extras.
        user?.let { currentUser ->
            currentUser.pinyin = "student"
            val bundle = Bundle()
            bundle.putSerializable("dorvebex_user", currentUser)
            bundle.putString("spread_from", spreadFrom)
            val intent = Intent(mContext, StudentCertifyUserInfoEditActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            // Finishing here removes the selection screen, so going back from the edit screen
            // skips it.
            finish()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Shared by the five non-student roles; each sets pinyin first, so the role reaches the doctor
     * edit screen inside the serialized profile.
     */
    private fun openDoctorInfoEdit() {
        if (user == null) {
            return
        }
        val bundle = Bundle()
        bundle.putSerializable("dorvebex_user", user)
        bundle.putString("spread_from", spreadFrom)
        // mContext was assigned to this activity in onCreate.
        val intent = Intent(mContext, DoctorCertifyUserInfoEditActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    private fun initView() {
        setHeaderTitle("选择身份")
        // Highlights the first step of the progress indicator (text, line and dot) to show role
        // selection as the current step.
        mBinding.textUserIdentity.isSelected = true
        mBinding.vLine0.isSelected = true
        mBinding.icDot0.isSelected = true
    }

    private fun loadUserInfo() {
        // Both the result callback and the error callback dismiss this progress, so it never stays
        // up after the request ends.
        showBusyProgress()
        val token = AppApplication.getCurrentUserToken()
        // The request is made with the application's current token, not with userToken read in
        // onCreate. bindLifecycle ties the subscription to this activity's lifecycle.
        mUserRepo.fetchUserInfo(token)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                { result: Result2<*> -> onUserInfoResult(result) },
                { throwable: Throwable -> onUserInfoError(throwable) },
            )
    }

    private fun onUserInfoResult(result: Result2<*>) {
        dismissBusyProgress()
        when (result) {
            is Result2.Success<*> -> {
                // Only a Success result sets user; an Error result shows its message and leaves
                // user null, so the role buttons stay inert.
                user = result.data as UserProfile?
            }

            is Result2.Error -> {
                showToast(result.msg)
            }
        }
    }

    private fun onUserInfoError(throwable: Throwable) {
        dismissBusyProgress()
        showToast("获取用户信息失败")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A profile that is already certifying, or already certified, closes this screen
        // with result 101 whatever the child returned.
        val currentUser = user
        if (currentUser != null) {
            // Calling equals on the literal handles a null certifying value as a non-match.
            if ("Y".equals(currentUser.certifying)) {
                setResult(101)
                finish()
                return
            }
            if (currentUser.certifyStatus == CertifyStatus.CERTIFIED) {
                setResult(101)
                finish()
                return
            }
        }
        // Example: certifying is null, the status is not CERTIFIED and the child returns 101, so
        // the profile is marked "Y" and 101 is passed on to this screen's caller.
        if (resultCode == 101) {
            user!!.certifying = "Y"
            setResult(resultCode)
            finish()
        }
    }
}
