/*
 * Runs a screen where the user reports a problem with a drug's instruction leaflet and sends the
 * report to the server. There are two modes: the default outdated mode asks for a year and month
 * picked from one shared dropdown popup, and the content-error mode asks for free text. Mode
 * changes write instructionType and the selected flags of two views, and updateSelectionState
 * reads those flags to recolor the buttons and decide whether submit is enabled. submitFeedback
 * logs an analytics event, sends a signed request through drugRepo and closes the screen when the
 * reply has no err_msg.
 */
package cn.dorvebex.drug.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics.AnalyticsEvents
import app.binding.ActivitySubmitDrugErrorBinding
import app.di.AppComponentHolder
import app.fennenor.FenneNorApi
import app.login.SearchResultUtils
import app.network.gson.ApiObserver
import app.newstag.SelectorAdapter
import app.pay.SignUtil
import app.util4.ToastUtils
import app.util2.AppUtils
import app.util2.DeviceInfo
import app.util4.LogUtil

import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import com.uber.autodispose.AutoDispose

import java.util.Calendar

import javax.inject.Inject

import org.json.JSONObject

class CorrectionV2Activity : BaseActivity(), View.OnClickListener {
    private var drugId: String? = null
    private var drugName: String? = null
    private var corporationName: String? = null
    private val yearOptions = mutableListOf<String>()
    private val monthOptions = mutableListOf<String>()
    /**
     * Starts on the outdated type to match initViews, which preselects newInstruction.
     * submitFeedback compares this value against the content-error string to choose which fields
     * go into the report.
     */
    private var instructionType: String = "说明书老旧"

    private lateinit var binding: ActivitySubmitDrugErrorBinding

    companion object {
        fun start(
            context: Context,
            drugId: String?,
            drugName: String?,
            corporationName: String?
        ) {
            // The extra keys must match the ones onCreate reads back. A null argument is stored as
            // a null extra, and getStringExtra then returns null.
            context.startActivity(Intent(context, CorrectionV2Activity::class.java).apply {
                putExtra("drugId", drugId)
                putExtra("drugName", drugName)
                putExtra("corporationName", corporationName)
            })
        }
    }

    /**
     * Filled by appComponent.inject in onCreate, so it is only usable after onCreate has run.
     */
    @Inject
    lateinit var drugRepo: FenneNorApi

    private var popupWindow: PopupWindow? = null
    private var popupView: View? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: SelectorAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySubmitDrugErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 获取注入的API实例
        AppComponentHolder.obtain().appComponent.inject(this)

        setHeaderTitle("说明书纠错")
        drugId = intent.getStringExtra("drugId")
        drugName = intent.getStringExtra("drugName")
        corporationName = intent.getStringExtra("corporationName")
        LogUtil.logInfo(TAG, "--> 说明书纠错 mDrugId = " + drugId + " , mDrugName = " + drugName + " ， mCorporationName = " + corporationName)
        if (!TextUtils.isEmpty(drugName)) {
            // The name may carry HTML markup, so it is reduced to plain text before display and
            // submission. For example, "<em>A</em>" becomes "A".
            drugName = Html.fromHtml(drugName).toString()
        }
        // The option lists must be filled before any dropdown opens. This runs once per activity
        // instance, so the lists never hold duplicates.
        initPickerData()
        initViews()
    }

    private fun initPickerData() {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // Builds 14 entries, from the current year back 13 years, each with a 年 suffix. For a
        // current year Y the list runs "Y年" down to "(Y-13)年".
        for (i in 0..13) {
            yearOptions.add("${currentYear - i}年")
        }
        resources.getStringArray(R.array.month_date).forEach { monthOptions.add(it) }
    }

    private fun initViews() {
        setWin4TransparentStatusBar()
        setHeaderTitle("说明书纠错")
        setHeaderBack()
        binding.apply {
            drugName.text = this@CorrectionV2Activity.drugName
            newInstruction.isSelected = true
            // Runs once at startup so the default mode's colors and submit state are applied
            // before the user touches anything.
            updateSelectionState()
            newInstruction.setOnClickListener(this@CorrectionV2Activity)
            instructionError.setOnClickListener(this@CorrectionV2Activity)
            yearLayout.setOnClickListener(this@CorrectionV2Activity)
            monthLayout.setOnClickListener(this@CorrectionV2Activity)
            submit.setOnClickListener(this@CorrectionV2Activity)
            feedbackContent.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // In content-error mode, submit is enabled only when the trimmed text has at
                    // least 2 characters. For example, "ab " trims to "ab" and enables it, while "
                    // a" does not. In the other mode, updateSelectionState owns the submit state.
                    if (binding.instructionError.isSelected) {
                        val feedbackContent =
                            binding.feedbackContent.text.toString().trim()
                        binding.submit.isEnabled = feedbackContent.length >= 2
                    }
                }
            })
        }
    }

    private fun showDropdown(anchor: View, textView: TextView, list: List<String>) {
        // One popup is created on first use and shared by both the year and month pickers. Its
        // width comes from the anchor that was measured on that first call.
        if (popupWindow == null) {
            popupView = LayoutInflater.from(mContext).inflate(R.layout.selected_pop_layout, null)
            recyclerView = popupView!!.findViewById(R.id.recycler)
            popupWindow = PopupWindow(popupView, anchor.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                isFocusable = true
            }
        }
        if (adapter == null) {
            recyclerView!!.layoutManager = LinearLayoutManager(mContext)
            adapter = SelectorAdapter(this)
            recyclerView!!.adapter = adapter
        }
        // With an empty list, the popup is closed and nothing is shown.
        if (!list.isNullOrEmpty()) {
            adapter!!.setData(list)
        } else {
            popupWindow!!.dismiss()
            return
        }
        // The listener is replaced on every call, so a chosen item goes to the TextView of the
        // picker that opened the popup most recently.
        adapter!!.setListener(object : SelectorAdapter.OnItemSelectedListener {
            override fun onItemSelected(item: String) {
                textView.text = item
                popupWindow!!.dismiss()
                updateSelectionState()
            }
        })

        // Closing a popup that is already showing lets it reopen under the new anchor.
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }

        popupWindow!!.showAsDropDown(anchor, 0, 0) // 控制弹出位置
    }


    /** 提交反馈 */
    private fun submitFeedback() {
        val params = HashMap<String, Any>()
        // The outdated type sends year and month, and the content-error type sends the typed text.
        // For example, drug X from maker Y gives "X-Y-<year>-<month>".
        val isContentError = (instructionType == "说明书内容有误")
        val contents = if (isContentError) {
            if (binding.feedbackContent.text.toString().isEmpty()) {
                ToastUtils.showShort("反馈内容不能为空！")
                return
            }
            "${drugName}-${corporationName}-${binding.feedbackContent.text}"
        } else {
            "${drugName}-${corporationName}-${binding.year.text}-${binding.month.text}"
        }
        params["drug_details"] = drugName.toString()
        // The analytics detail puts the type string in front of the same contents that go to the
        // server.
        params["detail"] = "$instructionType-$contents"

        // 自定义埋点
        AnalyticsEvents.trackEventWithParams(
            "drug_detail_corect_submit",
            "G-临床用药-药品说明书-纠错提交",
            params
        )

        // 网络请求
        val reqMap = HashMap<String, Any>().apply {
            put("user_id", AppApplication.getUserId())
            put("feedback_type", "说明书纠错")
            put("content", contents)
            put("type", "app")
            put("app_id", "YOUR_APP_ID")
            put("app_name", "guide_android")
            put("app_version", AppUtils.getVersionName(mContext.applicationContext))
            put("device_version", Build.VERSION.RELEASE)
            put("phone_maker", Build.MANUFACTURER)
            put("phone_model", Build.MODEL)
            put("uuid", DeviceInfo.ConfigLoader.getUuid())
        }
        // The map is signed first, and the signature and the same map go to fetchWithHeader.
        // AutoDispose ties the subscription to this activity's lifecycle, so results stop arriving
        // once the matching lifecycle event passes.
        drugRepo.fetchWithHeader(SignUtil().sign(reqMap), reqMap)
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(
                AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))
            )
            .subscribeWith(object : ApiObserver<String>() {
                override fun onSuccess(data: String) {
                    val json = JSONObject(data)
                    val err_msg = json.optString("err_msg")
                    // An empty err_msg counts as success. On success the keyboard is hidden and
                    // the screen closes.
                    if (TextUtils.isEmpty(err_msg)) {
                        showToast("反馈成功")
                        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        hideKeyboard(imm)
                        finish()
                    } else {
                        val resultCode = json.optString("result_code")
                        // A reply with result_code "20002" also logs the user out through
                        // SearchResultUtils.logout2 before the error message is shown.
                        if (resultCode == "20002") {
                            SearchResultUtils.logout2(AppApplication.app)
                        }
                        showToast(err_msg)
                    }
                }
            })
    }

    private fun updateSelectionState() {
        // 点击效果
        binding.newInstruction.setTextColor(if (binding.newInstruction.isSelected) Color.WHITE else Color.parseColor("#333333"))
        binding.newInstruction.setBackgroundResource(if (binding.newInstruction.isSelected) R.drawable.shape_4b75fd_none_round8_bg else R.drawable.shape_f8f8f8_none_round8_bg)

        binding.instructionError.setTextColor(if (!binding.instructionError.isSelected) Color.parseColor("#333333") else Color.WHITE)
        binding.instructionError.setBackgroundResource(if (binding.instructionError.isSelected) R.drawable.shape_4b75fd_none_round8_bg else R.drawable.shape_f8f8f8_none_round8_bg)

        // 已选月份时隐藏提示
        if (binding.month.getText().length > 0) {
            binding.select.visibility = View.GONE
        }

        // 说明书相关必须年份和月份都选择才能提交
        if (binding.newInstruction.isSelected) {
            val year = this.binding.year.getText()
            val month = this.binding.month.getText()
            // A year that still reads "选择年份" counts as unselected. Submit needs a real year and
            // any month text.
            binding.submit.isEnabled = (year.length > 0 && !binding.year.text.equals("选择年份") && month.length > 0)
        } else if (binding.instructionError.isSelected) {
            val feedbackContent =
                binding.feedbackContent.getText().toString().trim()
            binding.submit.isEnabled = (feedbackContent.length >= 2)
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (v!!.id == R.id.tvNewInstruction) { // 新说明书|老说明书
            // Tapping the mode that is already active changes nothing but still refreshes the
            // visual state. Switching hides the other mode's input area and updates
            // instructionType.
            if (!binding.newInstruction.isSelected) {
                binding.newInstruction.isSelected = true
                binding.newInstructionLayout.visibility = View.VISIBLE
                binding.instructionError.isSelected = false
                binding.feedbackContent.visibility = View.GONE
                instructionType = "说明书老旧"
            }
            updateSelectionState()
        } else if (v.id == R.id.tvInstructionError) { // 说明书有误
            if (!binding.instructionError.isSelected) {
                binding.newInstruction.isSelected = false
                binding.newInstructionLayout.visibility = View.GONE
                binding.instructionError.isSelected = true
                binding.feedbackContent.visibility = View.VISIBLE
                instructionType = "说明书内容有误"
            }
            updateSelectionState()
        } else if (v.id == R.id.tvSubmit) { // 提交
            submitFeedback()
        } else if (v.id == R.id.rlYear) { // 选择年份
            showDropdown(binding.yearLayout, binding.year, yearOptions)
        } else if (v.id == R.id.rlMonth) { // 选择月份
            showDropdown(binding.monthLayout, binding.month, monthOptions)
        }
        // The click is reported to the Sensors auto-track helper after every branch, including
        // taps that match none of the ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
