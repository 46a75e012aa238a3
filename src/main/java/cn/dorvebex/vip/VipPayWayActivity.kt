/*
 * Runs a checkout screen where the user pays for the VipBean passed in the intent with WeChat,
 * Alipay or maili points. onCreate starts a request that decides whether the maili row is shown.
 * It then reads the intent to build either a VIP summary or a subscription summary, and finally
 * wires the click listeners and preselects WeChat. Confirming runs VIPAsyncTask to fetch payment
 * data; pay() either sends maili orders through PointPayAsyncTask or passes the data to the base
 * class. Every outcome ends in onPayResult, which tracks an event and, on success only, returns
 * the result to the caller and finishes.
 */
package cn.dorvebex.vip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.common.analytics.EventTracker
import cn.dorvebex.vip.api.PayApi
import cn.dorvebex.vip.bean.VipBean
import cn.dorvebex.vip.task.VipStatusTask
import app.util4.LogUtil
import com.afollestad.materialdialogs.MaterialDialog
import org.json.JSONObject
import java.math.BigDecimal

/**
 * 选择支付方式
 */
class VipPayWayActivity : BasePayActivity(), View.OnClickListener {

    private var vipBean: VipBean? = null
    /**
     * Cleared to 0 in processIntent whenever channelId is not 1004, so VIP purchases send zero to
     * the payment request.
     */
    private var guidelineId: Long? = 0L
    private var guidelineTitle: String? = null
    private var guidelineSource: String? = null
    private var guidelineType: Int? = 0
    /**
     * Copied from vipBean.id; the value 1004 selects the subscription layout, and any other value
     * selects the VIP layout.
     */
    private var channelId: Int? = 0
    /**
     * Kept as text; getMailiSum parses it as a BigDecimal, and startPay converts it to a Double
     * for the fetch request.
     */
    private var price: String? = ""
    var mTask: VIPAsyncTask? = null
    /**
     * Sent as "channel" in the payment event: 0 for WeChat and 1 for Alipay. The maili branch
     * never assigns it, so it keeps the value of whichever of those two was last selected.
     */
    private var payChannel = 0
    /**
     * Empty until a row is clicked; initViews clicks the WeChat row so it starts as "wechat".
     * Later code compares it with "maili" to choose the payment path.
     */
    private var payMethod = ""
    /**
     * Assigned only by VIPAsyncTask when the pay type is maili, and read later by pay().
     */
    private var orderId: String? = null               // 麦粒支付返回的订单id

    override fun setVipGroupId(): Int {
        return R.id.vipPackage
    }

    /**
     * Each status maps to a toast or dialog and a tracked result code: 0 for success, 1 for
     * everything else. Non-success outcomes leave the screen open so the user can try again.
     */
    override fun onPayResult(result: String, errMsg: String, extraMsg: String) {
        var isSuccess: Boolean = false
        val evtMap = HashMap<String, Any>()
        evtMap["channel"] = payChannel
        evtMap["sum"] = price.toString()

        when (result) {
            payStatus.success() -> {
                this.onPaySuccess()
                showToast("支付成功")
                isSuccess = true
                evtMap["result"] = 0
            }

            payStatus.cancel() -> {
                showToast("取消支付")
                evtMap["result"] = 1
            }
        // 由于麦粒支付错误信息较多，单独处理
            payStatus.failed() -> {
                if (payMethod == "maili") showMailiFail(errMsg) else showToast("支付失败")
                evtMap["result"] = 1
            }
            payStatus.error() -> {
                showToast(errMsg)
                evtMap["result"] = 1
            }
            payStatus.unknown() -> {
                showToast(errMsg)
                evtMap["result"] = 1
            }
        }

        // Tracked once for every status, including cancel and unknown, after the when block has
        // filled in "result".
        EventTracker.track(EventTracker.payConfirmEvent, "G-支付确认-点击", evtMap)

        // The caller reads "pay_result" through getPayResult, which is true here because isSuccess
        // was set in the success branch.
        if (result == payStatus.success()) {
            val intentPayResult = Intent()
            intentPayResult.putExtra("pay_result", isSuccess)
            intentPayResult.putExtra("pay_result_reason", errMsg)
            setResult(Activity.RESULT_OK, intentPayResult)
            finish()
        }
    }

    override fun showError() {

    }

    /**
     * The layout must be set before processIntent and initViews look up views. The visibility
     * request starts first and updates the maili row whenever its callback arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guideline_pay_way)
        checkMailiVisibility()
        processIntent()
        initViews()
    }

    /**
     * Replaces the stored intent so processIntent reads the new extras and rebuilds the summary.
     * The click listeners set in onCreate stay in place.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        processIntent()
    }

    private fun processIntent() {
        val intent = intent
        // Cast without a null check, so the intent must carry a "vipBean" extra.
        vipBean = intent.getSerializableExtra("vipBean") as VipBean
        channelId = vipBean?.id
        price = vipBean?.price
        guidelineId = intent.getLongExtra("guideline_id", 0)
        guidelineType = intent.getIntExtra("guideline_type", 0)
        guidelineTitle = intent.getStringExtra("title")
        guidelineSource = intent.getStringExtra("source")

        val orderConfirmData = mutableMapOf<String, Any>()
        orderConfirmData["cat"] = vipBean?.channel ?: ""
        EventTracker.track(EventTracker.orderConfirmEvent, "G-订单-确认支付-点击", orderConfirmData)

        val layoutView: View
        // Per the inline comments, 1004 means a subscription purchase. The VIP branch resets the
        // guideline id and type before inflating its layout.
        if (channelId != 1004) {  // vip支付
            guidelineId = 0
            guidelineType = 0
            layoutView = layoutInflater.inflate(R.layout.layout_pay_vip, findViewById(R.id.lContainer) as LinearLayout, false)
            (layoutView.findViewById(R.id.textVipTitle) as TextView).text = vipBean!!.channel
            (layoutView.findViewById(R.id.textPrice) as TextView).text = String.format("¥%s", vipBean!!.price)

            // 处理价格文字大小
            val priceStr = String.format("¥%s", vipBean!!.price)
            // The span uses the pixel text size of the inflated textPrice view. AbsoluteSizeSpan
            // with an int is in pixels, so the appended total matches that view's size.
            val priceSpan = SpannableString(priceStr)
            val textSize = (layoutView.findViewById(R.id.textPrice) as TextView).textSize
            priceSpan.setSpan(AbsoluteSizeSpan(textSize.toInt()), 0, priceSpan.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            (findViewById(R.id.textSum) as TextView).append(priceSpan)

        } else {  // 订阅支付
            // The subscription layout also shows the guideline title and source taken from the
            // intent extras.
            layoutView = layoutInflater.inflate(R.layout.layout_pay_guide, findViewById(R.id.lContainer) as LinearLayout, false)
            (layoutView.findViewById(R.id.textGuideTitle) as TextView).text = guidelineTitle
            (layoutView.findViewById(R.id.textPrice) as TextView).text = String.format("¥%s", price)
            (layoutView.findViewById(R.id.textSource) as TextView).text = guidelineSource

            // 处理价格文字大小
            val priceStr = String.format("¥%s", price)
            val priceSpan = SpannableString(priceStr)
            val textSize = (layoutView.findViewById(R.id.textPrice) as TextView).textSize
            priceSpan.setSpan(AbsoluteSizeSpan(textSize.toInt()), 0, priceSpan.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            (findViewById(R.id.textSum) as TextView).append(priceSpan)
        }

        // 添加，并显示该view
        (findViewById(R.id.lContainer) as LinearLayout).removeAllViews()
        (findViewById(R.id.lContainer) as LinearLayout).addView(layoutView)
    }

    private fun initViews() {
        // performClick at the end runs the WeChat branch of onClick, so a payment method is
        // selected before the user touches anything.
        setToolbarTitle("结算中心")
        (findViewById(R.id.rlWeChatPay) as RelativeLayout).setOnClickListener(this)
        (findViewById(R.id.rlALiPay) as RelativeLayout).setOnClickListener(this)
        (findViewById(R.id.textConfirm) as TextView).setOnClickListener(this)
        // 麦粒按钮
        (findViewById(R.id.rlPointPay) as RelativeLayout).setOnClickListener(this)
        // 默认微信支付
        (findViewById(R.id.rlWeChatPay) as RelativeLayout).performClick()
    }

    /**
     * 选择支付方式和确认支付的点击事件
     */
    override fun onClick(v: View?) {
        // 选择支付方式
        when (v!!.id) {
            // The three checkboxes are set together in every branch to keep exactly one of them
            // checked.
            R.id.rlWeChatPay -> {
                (findViewById(R.id.cbWeChat) as CheckBox).isChecked = true
                (findViewById(R.id.cbAliPay) as CheckBox).isChecked = false
                (findViewById(R.id.cbMailiPay) as CheckBox).isChecked = false
                payMethod = "wechat"
                payChannel = 0
            }

            R.id.rlALiPay -> {
                (findViewById(R.id.cbWeChat) as CheckBox).isChecked = false
                (findViewById(R.id.cbAliPay) as CheckBox).isChecked = true
                (findViewById(R.id.cbMailiPay) as CheckBox).isChecked = false
                payMethod = "alipay"
                payChannel = 1
            }

            R.id.rlPointPay -> {
                (findViewById(R.id.cbWeChat) as CheckBox).isChecked = false
                (findViewById(R.id.cbAliPay) as CheckBox).isChecked = false
                (findViewById(R.id.cbMailiPay) as CheckBox).isChecked = true
                payMethod = "maili"
            }

            // Maili payments first ask for confirmation showing the points cost; other methods
            // start payment at once.
            R.id.textConfirm -> {
                if ("maili" == payMethod) {
                    MaterialDialog.Builder(this)
                            .title("提示")
                            .content("继续支付将要扣除${getMailiSum()}麦粒,是否继续?")
                            .negativeText("取消")
                            .positiveText("确定")
                            .onPositive { _, _ -> startPay() }
                            .show()
                } else
                    startPay()
            }
        }
    }

    // 计算结果为麦粒的数量
    private fun getMailiSum(): String {
        // The points cost is ten times the price, for example "19.9" gives 199.0, which
        // toPlainString prints as "199.0".
        return BigDecimal(price)
                .multiply(BigDecimal(10))
                .toPlainString()
    }

    // 检查麦粒按钮是否可见
    private fun checkMailiVisibility() {
        // The row only changes when the request succeeds. "Y" in maili_show shows it and any other
        // value hides it; on error or exception the row keeps its layout visibility.
        VipStatusTask(object : VipCallback {
            override fun onSuccess(result: String) {
                val json = JSONObject(result)
                val isVisible = "Y" == json.optString("maili_show")
                (findViewById(R.id.rlPointPay) as RelativeLayout).visibility = if (isVisible) View.VISIBLE else View.GONE
            }

            override fun onError(statusCode: String) {

            }

            override fun onException(e: Exception) {

            }
        })
                .execute()
    }

    /**
     * Used for maili failures because their error messages vary; the whole message is shown in a
     * dialog instead of a toast.
     */
    private fun showMailiFail(msg: String) {
        MaterialDialog
                .Builder(this)
                .title("提示")
                .content(msg)
                .positiveText("确定")
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
    }

    /**
     * 如果是麦粒支付，直接提交orderId给服务器即可
     */
    override fun pay(data: String) {
        // 麦粒支付
        if ("maili" == payMethod)
            // Maili skips the base payment flow and submits only the order id saved by
            // VIPAsyncTask.
            PointPayAsyncTask(orderId!!).execute()
        else
        // 否则走父类方法支付
            super.pay(data)
    }

    /**
     * Any running fetch is cancelled first; a cancelled AsyncTask does not run onPostExecute, so
     * only the newest request reaches pay().
     */
    private fun startPay() {
        if (payMethod.isEmpty()) {
            showToast("请选择支付方式")
        } else {
            if (mTask != null)
                mTask!!.cancel(true)
            mTask = VIPAsyncTask(channelId, guidelineId, guidelineType, price?.toDouble(), payMethod)
            mTask!!.execute()
        }
    }

    inner class VIPAsyncTask(var channelId: Int?, var guideId: Long?,
                             var guideType: Int?, var payMoney: Double?,
                             var payType: String?) : AsyncTask<String, Int, String>() {
        /**
         * Read when the task is constructed, which happens on every confirm.
         */
        var userId = AppApplication.getUserId()
        var mException: Exception? = null
        override fun onPreExecute() {
            super.onPreExecute()
            showLoadingDialog()
        }

        override fun doInBackground(vararg arg0: String?): String? {
            try {
                // Any exception is stored, including one thrown by the non-null assertions on the
                // arguments, and null is returned.
                return PayApi.fetchPayInfo(userId, channelId!!, guideId!!, guideType!!, payMoney!!, payType)
            } catch (e: Exception) {
                mException = e
            }

            return null
        }

        override fun onPostExecute(result: String?) {
            hideLoadingDialog()
            LogUtil.logInfo(payTag, result)

            // After an exception the result is null, so the else branch below also shows its
            // failure toast.
            if (mException != null) {
                showToast(mException?.localizedMessage)
            }

            // Both an empty result and the literal text "null" count as a missing response.
            if (!TextUtils.isEmpty(result) && "null" != result) {
                val jsonObject = JSONObject(result)
                val error = jsonObject.optString("error_msg")
                if (!TextUtils.isEmpty(error) && "null" != error) {
                    showToast("获取支付信息失败")
                } else {
                    // 麦粒支付
                    if ("maili" == payType) {
                        // For maili, the order id is taken from the "data" object before the same
                        // "data" is passed on as text.
                        val orderData = jsonObject.optJSONObject("data")
                        orderId = orderData.optString("orderid")
                    }
                    // optString returns the nested "data" object serialized as JSON text, which
                    // pay() receives.
                    val paydata = jsonObject.optString("data")
                    pay(paydata)
                }

            } else {
                showToast("获取支付信息失败")
            }
        }
    }

    /**
     * 麦粒支付
     */
    inner class PointPayAsyncTask(orderId: String) : AsyncTask<String, Int, String>() {

        /**
         * Holds the order id for use in doInBackground, which runs on a background thread.
         */
        var _orderId: String = orderId
        var mException: Exception? = null
        override fun onPreExecute() {
            super.onPreExecute()
            showLoadingDialog()
        }

        override fun doInBackground(vararg arg0: String?): String? {
            try {
                return PayApi.fetchPointPayInfo(_orderId)
            } catch (e: Exception) {
                mException = e
            }

            return null
        }

        override fun onPostExecute(result: String?) {
            LogUtil.logInfo(payTag, result + "")

            hideLoadingDialog()

            // An empty result, a caught exception or the text "null" all report failure with a
            // fixed message.
            if (TextUtils.isEmpty(result) || mException != null || "null" == result) {
                onPayResult(payStatus.failed(), "麦粒支付失败", "")
                return
            }

            val jsonObject = JSONObject(result)
            val error = jsonObject.optString("error_msg")
            val status: String
            val payResult: String

            // A non-empty error_msg other than "null" fails with the server's own message;
            // otherwise the payment counts as a success.
            if (!TextUtils.isEmpty(error) && "null" != error) {
                status = payStatus.failed()
                payResult = error
            } else {
                status = payStatus.success()
                payResult = "麦粒支付成功"
            }

            onPayResult(status, payResult, "")
        }
    }

    /**
     * Builds launch intents and reads results, using the same extra keys as processIntent and
     * onPayResult.
     */
    companion object PayIntentHelper {
        fun newIntent(context: Context,
                      vipBean: VipBean,
                      guidelineTitle: String? = "",
                      guidelineSource: String? = "",
                      guidelineId: Long = 0L,
                      guidelineType: Int = 0): Intent {
            // The defaults let VIP purchases omit the guideline fields; processIntent clears the
            // id and type for VIP purchases anyway.
            val intent = Intent(context, VipPayWayActivity::class.java)
            intent.putExtra("vipBean", vipBean)
            intent.putExtra("guideline_id", guidelineId)
            intent.putExtra("guideline_type", guidelineType)
            intent.putExtra("title", guidelineTitle)
            intent.putExtra("source", guidelineSource)
            return intent
        }

        /**
         *  获取支付结果
         */
        fun getPayResult(intent: Intent?): Boolean {
            // Returns false when the intent is null or does not carry "pay_result".
            return intent?.getBooleanExtra("pay_result", false) ?: false
        }

    }
}
