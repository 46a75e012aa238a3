/*
 * Collects a drug error report from the user and posts it as a JSON string to ErrorInfoRepository.
 * The drug id arrives as an Intent extra set by Launcher.start, and the phone field is prefilled
 * from the saved user config. The submit menu item checks the content and then the phone before
 * calling submitCorrection. The repository must be injected in onCreate before any submit can run.
 * When the response has a success flag the screen finishes; otherwise the server message or a
 * fallback text is toasted.
 */
package cn.dorvebex.drug.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import app.analytics.AnalyticsEvents
import app.binding.CorrectionBinding
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import app.util2.Encryptor
import app.util4.LogUtil
import app.util4.autoDispose
import app.util4.showToast
import cn.dorvebex.android.api.ErrorInfoRepository
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.json.JSONObject
import javax.inject.Inject

/**
 * 药品纠错
 */
class CorrectionActivity : BaseActivity() {

    /**
     * 药品 id
     */
    private var drugId: String? = null

    /**
     * Assigned by the inject call in onCreate; reading it earlier throws.
     */
    @Inject
    lateinit var mDrugMeddirRepo: ErrorInfoRepository
    private lateinit var mBinding: CorrectionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = CorrectionBinding.inflate(layoutInflater)
        setContentView(mBinding.rootLayout)

        AppComponentHolder.obtain().appComponent.inject(this)

        setHeaderTitle("药品纠错")

        // Null when the screen is started without a drug id, since Launcher.start defaults it to
        // null. In that case JSONObject.put with a null value removes the key, so the drugId field
        // is left out of the payload.
        drugId = intent.getStringExtra("drugId")
        LogUtil.logDebug(TAG, "--> 药品纠错 mDurgId = " + drugId)

        loadUserMobile()
    }

    private fun loadUserMobile() {
        // Falls back to an empty string when no mobile is stored, which leaves the field blank, so
        // the phone check fails until the user fills it.
        val mobile = ConfigPreferences.userConfig.getString("user_mobile", "")
        mBinding.etPhone.setText(mobile)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_correction, menu)
        return true
    }

    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every return path calls trackMenuItem first, so each exit records the tap exactly once;
        // any new branch must do the same.
        val id = item.itemId
        if (id == R.id.submit_correction) {
            val errorContent = mBinding.etErrorContent.text.toString()
            val phone = mBinding.etPhone.text.toString()
            // Content is checked before phone, so with both empty only the content prompt shows;
            // both branches consume the event without submitting.
            if (TextUtils.isEmpty(errorContent)) {
                showToast("请输入反馈内容")
                SensorsDataAutoTrackHelper.trackMenuItem(this, item)
                return true
            } else if (TextUtils.isEmpty(phone)) {
                showToast("请输入联系方式")
                SensorsDataAutoTrackHelper.trackMenuItem(this, item)
                return true
            }
            // 提交数据
            submitCorrection(errorContent, phone)
            SensorsDataAutoTrackHelper.trackMenuItem(this, item)
            return true
        }
        val handled = super.onOptionsItemSelected(item)
        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return handled
    }

    private fun submitCorrection(msg: String, phone: String) {
        AnalyticsEvents.trackEvent(
            "drug_detail_corect_submit",
            "G-临床用药-药品说明书-纠错提交"
        )

        showBusyProgress()
        val obj = JSONObject()
        val now = System.currentTimeMillis()
        obj.put("time", now)
        // The same now value feeds time and key, so both describe one instant; key is
        // Encryptor.encrypt of the user id concatenated with that millisecond value.
        obj.put("key", Encryptor.encrypt(AppApplication.getUserId() + now))
        obj.put("user", AppApplication.getUserId())
        obj.put("device", "android")
        obj.put("errorContent", msg)
        obj.put("contact", phone)
        obj.put("app", "guide")
        val pi = packageManager.getPackageInfo(packageName, 0)
        obj.put("version", pi.versionName)
        obj.put("deviceVersion", Build.DISPLAY)
        obj.put("osVersion", Build.VERSION.SDK_INT)
        obj.put("errorType", "说明书内容错误")
        obj.put("drugId", drugId)

        mDrugMeddirRepo.addErrorInfo(obj.toString())
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({
                dismissBusyProgress()
                // The response is parsed as a JSON string; optBoolean returns false when success
                // is missing, which takes the failure branch.
                val js = JSONObject(it)
                if (js.optBoolean("success")) {
                    showToast("反馈成功")
                    finish()
                } else {
                    showToast(js.optString("message", "失败"))
                }
            }, {
                showToast("提交失败")
                dismissBusyProgress()
            })
    }

    companion object Launcher {
        fun start(context: Context, drugId: String? = null) {
            val intent = Intent(context, CorrectionActivity::class.java)
            intent.putExtra("drugId", drugId)
            context.startActivity(intent)
        }
    }
}
