/*
 * Sells a single guideline: it reads price, guideline id and type, title and source from the
 * launching intent, and on confirm hands the selected package plus those values to
 * VipPayWayActivity under request code 1000. When that screen returns RESULT_OK, it opens
 * PayResultActivity if getPayResult reported false, then finishes either way. A
 * LoadingAndRetryManager wraps the content layout, and showError switches it to the retry view.
 * Its retry button shows loading and calls loadData. processIntent runs in onCreate before any
 * click can happen, so the values are set before they go into the payment intent.
 */
package cn.dorvebex.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.common.util.EventTracker
import cn.dorvebex.vip.bean.VipPackage
import cn.util.empty_page.LoadingAndRetryManager
import cn.util.empty_page.OnLoadingAndRetryListener

class GuidelineSinglePayActivity : BasePayActivity(), View.OnClickListener {
    /**
     * These fields are filled only by processIntent. A missing string extra leaves null, and a
     * missing id or type leaves 0.
     */
    private var mPrice: String? = null
    private var mGuidelineId: Long = 0L
    private var mGuidelineType: Int = 0
    private var mTitle: String? = null
    private var mSource: String? = null
    /**
     * Assigned in onCreate, so calling showError or pressing retry before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLayoutMgr: LoadingAndRetryManager

    protected override fun showError() {
        mLayoutMgr.showRetry()
    }

    companion object {
        /**
         * The extra keys here must match the ones processIntent reads.
         */
        fun newIntent(context: Context, title: String, source: String, price: String, guidelineId: Long, guidelineType: Int): Intent {
            val intent = Intent(context, GuidelineSinglePayActivity::class.java)
            intent.putExtra("price", price)
            intent.putExtra("guideline_id", guidelineId)
            intent.putExtra("guideline_type", guidelineType)
            intent.putExtra("title", title)
            intent.putExtra("source", source)
            return intent
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guideline_single_pay)
        mLayoutMgr = LoadingAndRetryManager.generate(findViewById<RelativeLayout>(R.id.rl_content), object : OnLoadingAndRetryListener() {
            override fun setRetryEvent(view: View?) {
                val textMsg = view?.findViewById<TextView?>(R.id.textMsg)
                val retry = view?.findViewById<TextView?>(R.id.id_btn_retry)
                textMsg?.setText("出错了，请重试")
                retry?.setText("重试")
                retry?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mLayoutMgr.showLoading()
                        loadData()
                    }
                })
            }
        })
        // Extras are read before the views are wired and the content is shown.
        this.processIntent()
        this.initViews()
        mLayoutMgr.showContent()
    }

    protected override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without setIntent, the intent property would still return the first intent, and
        // processIntent would reread the old extras.
        this.setIntent(intent)
        this.processIntent()
    }

    private fun processIntent() {
        this.mPrice = intent.getStringExtra("price")
        this.mGuidelineId = intent.getLongExtra("guideline_id", 0L)
        this.mGuidelineType = intent.getIntExtra("guideline_type", 0)
        this.mTitle = intent.getStringExtra("title")
        this.mSource = intent.getStringExtra("source")
    }

    override fun setVipGroupId(): Int {
        return R.id.vipPackage
    }

    override fun onClick(v: View?) {
        // The non-null assertion throws if a null view is passed.
        when (v!!.id) {
            R.id.textConfirm -> {
                    // getSelectedPackage is called twice; the second call is asserted non-null on
                    // the basis of the first check.
                    if (this.getSelectedPackage() == null) {
                        this.showToast("请选择要购买的项目")
                    } else {
                        val vip: VipPackage = this.getSelectedPackage()!!
                        val intent = VipPayWayActivity.PayIntentHelper.newIntent(this, vip, this.mTitle, this.mSource, this.mGuidelineId, this.mGuidelineType)
                        // Request code 1000 is the one onActivityResult checks.
                        this.startActivityForResult(intent, 1000)
                    }
                }
        }
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK. A cancelled or other result keeps this screen open.
        if (requestCode == 1000 && resultCode == -1) {
            val payResult: Boolean = VipPayWayActivity.PayIntentHelper.getPayResult(data)
            if (!payResult) {
                this.startActivity(Intent(this, PayResultActivity::class.java))
            }
            // The screen closes after any OK result, whatever getPayResult returned.
            this.finish()
        }
    }

    private fun initViews() {
        this.setHeaderTitle("指南购买")
        this.setHeaderBack()
        (this.findViewById<View>(R.id.textConfirm) as TextView).setOnClickListener(this)
        val textExchange = this.findViewById<TextView>(R.id.textExchange) as TextView
        textExchange.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@GuidelineSinglePayActivity, GiftCardForVipActivity::class.java)
                // Request code 1001 is not checked in onActivityResult here, so its result only
                // reaches the superclass.
                this@GuidelineSinglePayActivity.startActivityForResult(intent, 1001)
                EventTracker.sendEvent("pay_exchange_click", "G-支付-兑换-点击")
            }
        })
    }

    protected override fun setCdkeyAndMaili(showCdkey: Boolean, showMaili: Boolean) {
        // The superclass runs first, then the exchange entry's visibility follows showCdkey.
        super.setCdkeyAndMaili(showCdkey, showMaili)
        // The exchange entry is only offered when cdkeys are enabled
        (this.findViewById<View>(R.id.textExchange) as TextView).visibility = if (showCdkey) View.VISIBLE else View.GONE
    }
}
