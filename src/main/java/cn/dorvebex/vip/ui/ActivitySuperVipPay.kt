/*
 * Runs a membership purchase screen: it reads the good id, price and labels from the launching
 * intent, lets the user pick Alipay or WeChat, creates an order through UserRepo and hands the
 * returned data to PaymentManager. A successful payment resets VipManager and stores RESULT_OK
 * with the good id. It then starts a chain of expiry queries whose branches depend on the good id.
 * Each query either finishes the activity or calls the next query or a dialog, and each dialog
 * finishes the activity when its callback runs. PaymentManager is attached in onCreate after
 * injection, and detached on success and in finish.
 */
package cn.dorvebex.vip.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import cn.dorvebex.android.account.activity.ViewWebActivity
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.binding.VipPayBinding
import app.di.AppComponentHolder
import app.util4.ToastUtils
import app.util4.bindLifecycle
import app.util4.bindUntilDestroy
import app.util4.toPriceSpan
import app.network.gson.ApiObserver
import app.pay2.PaymentManager
import app.collect.UserRepo
import app.result.Result2
import app.util2.DateUtils
import app.util2.DialogHelper
import vipstatus.VipManager

import org.json.JSONObject

import javax.inject.Inject

class ActivitySuperVipPay : BaseActivity() {

    /**
     * Zero means the intent carried no good id, and onCreate then closes the screen. After
     * payment, the value also picks which expiry queries run.
     */
    private var goodId: Int = 0
    /**
     * Price as a string, shown through toPriceSpan and in the subtotal and sent unchanged to
     * createOrder; an empty value counts as missing.
     */
    private var amount: String = ""
    private var title: String = ""
    /**
     * place and page are only passed through to createOrder.
     */
    private var place: String = ""
    private var page: String = ""

    private lateinit var mBinding: VipPayBinding
    /**
     * Sent to createOrder as the payment channel, either "alipay" or "wechat". initViews replaces
     * this default by clicking the WeChat row, so WeChat is what the user sees preselected.
     */
    private var payType: String = "alipay"

    /**
     * Set by inject in onCreate. Every network call here and PaymentManager.obtain read it, so
     * nothing may touch it before injection.
     */
    @Inject
    lateinit var mUserRepo: UserRepo

    /**
     * Bound to this activity in onCreate and released on payment success and in finish.
     */
    private lateinit var mPayUtil: PaymentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = VipPayBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // 获取传递的参数
        goodId = intent.getIntExtra("goodId", 0)
        amount = intent.getStringExtra("amount") ?: ""
        title = intent.getStringExtra("title") ?: ""
        place = intent.getStringExtra("place") ?: ""
        page = intent.getStringExtra("page") ?: ""

        // finish() only asks for the activity to close, and the rest of onCreate still runs; this
        // is why finish checks whether mPayUtil was set.
        if (goodId == 0 || amount.isEmpty()) {
            showToast("未取到会员信息")
            finish()
        }

        // Injection must come before PaymentManager.obtain, which takes mUserRepo; in the reverse
        // order the lateinit would be read uninitialized and throw.
        AppComponentHolder.obtain()
            .appComponent
            .inject(this)

        mPayUtil = PaymentManager.obtain(mUserRepo)
        mPayUtil.attachToActivity(this)

        initViews()
    }

    override fun finish() {
        // Detached here, so leaving without paying releases the dispatcher too. onCreate may
        // finish before mPayUtil is set.
        if (::mPayUtil.isInitialized) mPayUtil.detachFromActivity(this)
        super.finish()
    }

    private fun initViews() {
        setHeaderTitle(title)

        mBinding.vipTitle.text = title

        val tips = String.format("支付则视为您已阅读并同意《会员服务协议》。")
        val position = tips.indexOf("《会员服务协议》")
        val ssb = SpannableStringBuilder(tips)
        // The marker text 《会员服务协议》 is 8 characters, so position + 8 ends the span right after the
        // closing bracket. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
        // link.
        ssb.setSpan(AgreementSpan(), position, position + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mBinding.tvConsign.text = ssb
        // Without LinkMovementMethod the TextView would draw the span but ignore taps on it.
        mBinding.tvConsign.movementMethod = LinkMovementMethod.getInstance()
        mBinding.tvConsign.visibility = View.VISIBLE

        mBinding.textPrice.text = amount.toPriceSpan()
        mBinding.textSum.text = "小计:" + amount

        // The two rows act as one radio group: each click checks its own box, clears the other and
        // sets payType.
        mBinding.rlALiPay.setOnClickListener {
            mBinding.cbAliPay.isChecked = true
            mBinding.cbWeChat.isChecked = false
            payType = "alipay"
        }

        mBinding.rlWeChatPay.setOnClickListener {
            mBinding.cbAliPay.isChecked = false
            mBinding.cbWeChat.isChecked = true
            payType = "wechat"
        }

        // Runs the WeChat listener once, so that the checkboxes and payType agree before the first
        // confirm.
        mBinding.rlWeChatPay.performClick()

        mBinding.textConfirm.setOnClickListener {
            showBusyProgress()

            // The first argument is the current time in seconds; for example, 12,345 ms gives 12.
            // The request also carries the current user id, the good id as a string, the amount,
            // the channel and the pass-through place and page.
            mUserRepo.createOrder(System.currentTimeMillis() / 1000, AppApplication.getCurrentUserid(), "$goodId", amount, payType, place, page)
                .flatMap {
                    // The order reply is a JSON string. A non-empty error_msg is thrown so that it
                    // reaches the error callback as a toast; otherwise the data field goes to pay
                    // with the "pplus" tag. getString throws if data is absent, which also ends in
                    // the error callback.
                    val json = JSONObject(it)
                    val errorMsg = json.optString("error_msg", "")
                    if (errorMsg.isNotEmpty()) {
                        throw IllegalArgumentException(errorMsg)
                    } else {
                        val data = json.getString("data")
                        mPayUtil.pay("pplus", data)
                    }
                }
                .compose(ResultTransformers.schedulerTransformer())
                .bindLifecycle(this)
                .subscribe({
                    // Success does not finish the screen here; closing is left to the expiry chain
                    // started by updateVipStatus. An Error result only shows its message and
                    // leaves the screen open for another try.
                    when (it) {
                        is Result2.Success -> {
                            showToast("支付成功")

                            VipManager.reset()

                            updateVipStatus(goodId)
                            mPayUtil.detachFromActivity(this)

                            // 回传开通结果
                            setResult(RESULT_OK, Intent().apply {
                                // The caller receives RESULT_OK with the purchased good id once
                                // the activity finishes.
                                putExtra("goodId", goodId)
                            })
                            // The activity finishes once the expiry check ends.
                        }

                        is Result2.Error -> {
                            showToast(it.msg)
                        }
                    }
                }, {
                    // Thrown order errors and stream failures land here, and the progress is
                    // dismissed here because no completion follows an error.
                    showToast(it.localizedMessage)
                    dismissBusyProgress()
                }, {
                    // Normal completion clears the progress shown on confirm.
                    dismissBusyProgress()
                })
        }
    }

    /**
     * First step after payment. Status -2 or -1 shows a failure toast and finishes, any status
     * other than 0 finishes quietly, and 0 routes by good id. 50052 goes to checkGuideVipExpire
     * and then a type 1 dialog. 51060 skips to checkDrugVipExpire and a type 3 dialog. 51064 and
     * 100094 run both later queries and end in the three-item dialog. Any other id finishes at
     * once.
     */
    @SuppressLint("AutoDispose")
    private fun updateVipStatus(mGoodId: Int) {
        // This subscription is disposed on ON_DESTROY. The activity finishes when a dialog is
        // dismissed, or when the check ends without one.
        mUserRepo.fetchVipExpireDate(AppApplication.getCurrentUserid(), System.currentTimeMillis() / 1000, 0)
            .compose(ResultTransformers.schedulerTransformer())
            .bindUntilDestroy(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(object : ApiObserver<Result2<Pair<Int, String>>>() {
                override fun onSuccess(t: Result2<Pair<Int, String>>) {
                    when (t) {
                        is Result2.Success -> {
                            // time is the expiry value from this query. It becomes guideVipTime
                            // for every later step and must parse as a Long for the dialogs.
                            val (status, time) = t.data
                            when (status) {
                                -2, -1 -> {
                                    ToastUtils.showShort("查询会员到期时间失败，请稍后再试")
                                    finish()
                                }
                                0 -> {
                                    if (mGoodId == 50052) {
                                        checkGuideVipExpire(mGoodId, time, "")
                                    } else if (mGoodId == 51060) {
                                        checkDrugVipExpire(mGoodId, time, "")
                                    } else if (mGoodId == 51064) {
                                        checkGuideVipExpire(mGoodId, time, "")
                                    } else if (mGoodId == 100094) {
                                        checkGuideVipExpire(mGoodId, time, "")
                                    } else {
                                        finish()
                                    }
                                }
                                else -> finish()
                            }
                        }

                        is Result2.Error -> {
                            ToastUtils.showShort(t.msg)
                            finish()
                        }
                    }
                }

                // Stream failures also finish, so no outcome of this query leaves the screen open
                // without a next step.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    ToastUtils.showShort(e.localizedMessage)
                    finish()
                }
            })
    }

    /**
     * Second query, through getDrugExpireDate. For 51064 and 100094 its time is passed on as
     * drugVipTime. For any other id, which from updateVipStatus can only be 50052, it becomes the
     * second date in a type 1 dialog.
     */
    @SuppressLint("AutoDispose")
    private fun checkGuideVipExpire(mGoodId: Int, guideVipTime: String, knowledgeVipTime: String) {
        mUserRepo.getDrugExpireDate(AppApplication.getCurrentUserid(), System.currentTimeMillis() / 1000)
            .compose(ResultTransformers.schedulerTransformer())
            .bindUntilDestroy(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(object : ApiObserver<Result2<Pair<Int, String>>>() {
                override fun onSuccess(t: Result2<Pair<Int, String>>) {
                    when (t) {
                        is Result2.Success -> {
                            val (status, time) = t.data
                            when (status) {
                                -2, -1 -> {
                                    ToastUtils.showShort("查询会员到期时间失败，请稍后再试")
                                    finish()
                                }
                                0 -> {
                                    if (mGoodId == 51064) {
                                        checkDrugVipExpire(mGoodId, guideVipTime, time)
                                    } else if (mGoodId == 100094) {
                                        checkDrugVipExpire(mGoodId, guideVipTime, time)
                                    } else {
                                        showSuperDialog(1, guideVipTime, time)
                                    }
                                }
                                else -> finish()
                            }
                        }

                        is Result2.Error -> {
                            ToastUtils.showShort(t.msg)
                            finish()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    ToastUtils.showShort(e.localizedMessage)
                    finish()
                }
            })
    }

    /**
     * Like the two earlier queries, this one is disposed on ON_DESTROY.
     */
    private fun checkDrugVipExpire(mGoodId: Int, guideVipTime: String, drugVipTime: String) {
        // Third query, through getKnowledgeVipState. 51064 and 100094 get the three-item dialog
        // with all three times. 51060, the only other id that reaches here, gets a type 3 dialog
        // pairing guideVipTime with this time, and its drugVipTime is empty.
        mUserRepo.getKnowledgeVipState(AppApplication.getCurrentUserid(), System.currentTimeMillis() / 1000)
            .compose(ResultTransformers.schedulerTransformer())
            .bindUntilDestroy(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(object : ApiObserver<Result2<Pair<Int, String>>>() {
                override fun onSuccess(t: Result2<Pair<Int, String>>) {
                    when (t) {
                        is Result2.Success -> {
                            val (status, time) = t.data
                            when (status) {
                                -2, -1 -> {
                                    ToastUtils.showShort("查询会员到期时间失败，请稍后再试")
                                    finish()
                                }
                                0 -> {
                                    if (mGoodId == 51064) {
                                        showDrugVipDialog(guideVipTime, drugVipTime, time)
                                    } else if (mGoodId == 100094) {
                                        showDrugVipDialog(guideVipTime, drugVipTime, time)
                                    } else {
                                        showSuperDialog(3, guideVipTime, time)
                                    }
                                }
                                else -> finish()
                            }
                        }

                        is Result2.Error -> {
                            ToastUtils.showShort(t.msg)
                            finish()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    ToastUtils.showShort(e.localizedMessage)
                    finish()
                }
            })
    }

    /**
     * Both dialog helpers format guideVipTime with DateUtils.formatTimestamp after toLong(), so a
     * non-numeric value throws before any dialog is shown; the other times are passed as received.
     */
    private fun showDrugVipDialog(guideVipTime: String, drugVipTime: String, knowledgeVipTime: String) {
        var dialog: Dialog? = null
        dialog = DialogHelper.createSuperVipThreeItemsDialog(this, DateUtils.formatTimestamp(guideVipTime.toLong(), null), drugVipTime, knowledgeVipTime) {
            // The callback can reach the dialog only through this var, which is assigned once the
            // helper returns. The callback dismisses the dialog and then finishes the activity.
            dialog!!.dismiss()
            finish()
        }
        dialog?.show()
    }

    /**
     * superType is 1 after the second query or 3 after the third. The helper receives it together
     * with the formatted guideVipTime and the raw second time.
     */
    private fun showSuperDialog(superType: Int, guideVipTime: String, secondTime: String) {
        var dialog: Dialog? = null
        dialog = DialogHelper.createSuperVipItemsDialog(this, superType, DateUtils.formatTimestamp(guideVipTime.toLong(), null), secondTime) {
            dialog!!.dismiss()
            finish()
        }
        dialog?.show()
    }

    /**
     * Link on the agreement text. A tap opens ViewWebActivity with a fixed title and the URL from
     * R.string.vip_url, and drawing gives the link its colour without an underline.
     */
    inner class AgreementSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(mContext, ViewWebActivity::class.java)
            intent.putExtras(Bundle().apply {
                putString("title", "会员服务协议")
                putString("url", getString(R.string.vip_url))
            })
            startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false//去除下划线
            ds.color = ContextCompat.getColor(mContext!!, R.color.col_btn) //设置连接文字颜色
        }
    }

    /**
     * The extra keys here must match the ones onCreate reads; a goodId of 0 or an empty amount
     * makes the screen close at once.
     */
    companion object Launcher {
        @JvmStatic
        fun start(context: Context, goodId: Int, amount: String, title: String, place: String, page: String) {
            Intent(context, ActivitySuperVipPay::class.java).let {
                it.putExtra("goodId", goodId)
                it.putExtra("amount", amount)
                it.putExtra("title", title)
                it.putExtra("place", place)
                it.putExtra("page", page)
                context.startActivity(it)
            }
        }
    }
}
