/*
 * Shows the VIP packages on offer for one guide, lets the user pick a package and a payment
 * channel, places an order through VipPurchaseViewModel and handles the Pingpp payment result.
 * onCreate injects dependencies, refreshes user info, builds the state layout, creates the view
 * model with its observers, and only then requests packages, because loadGuideInfo needs the view
 * model. The package LiveData rebuilds the package rows and selects the first one. guideId and
 * guideType are set by loadGuideInfo and reused when the order is created. The checked state of
 * cbAliPay decides the channel both for the order and for the analytics event sent after payment.
 */
package cn.dorvebex.vip.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.vip.VipExchangeActivity
import cn.dorvebex.vip.bean.VipBean
import app.analytics.AnalyticsEvents
import app.binding.VipCenterBinding
import app.collect.UserGoldRepository
import app.collect.UserRepo
import app.di.AppComponentHolder
import app.pay2.PaymentManager
import app.result.Result2
import app.util4.bindLifecycle
import app.util4.forEachChild
import app.vip.VipPurchaseViewModel
import com.afollestad.materialdialogs.MaterialDialog
import com.pingplusplus.android.Pingpp
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import javax.inject.Inject
import vipstatus.VipManager
import statelayout.RetryCallback
import statelayout.StateLayoutManager

/**
 * VIP 购买页
 * 步骤一：选择套餐
 * 步骤二：支付订单
 */
class VipActivity : BaseActivity() {
    /**
     * Injected in onCreate. It is used right away for the user-info request and is then handed to
     * PaymentManager and to the view-model factory, so nothing may read it before inject(this)
     * runs.
     */
    @Inject
    lateinit var userRepo: UserRepo

    @Inject
    lateinit var giftRepo: UserGoldRepository
    /**
     * Created in observeViewModel, and every later call depends on it, including loadGuideInfo and
     * the retry handler.
     */
    private lateinit var viewModel: VipPurchaseViewModel
    /**
     * Switches rlContent between its loading, empty and content views. The LiveData observers call
     * it, so it must be created before observeViewModel registers them.
     */
    private lateinit var layoutMgr: StateLayoutManager

    // 共用参数
    private var guideId: Long = 0L
    /**
     * Starts at 0 and is refreshed from the intent on every load. onPayClicked sends whatever
     * value the latest load stored.
     */
    private var guideType: Int = 0

    /**
     * Inflated first in onCreate. After showNotAvailable replaces the content view, its views are
     * no longer on screen.
     */
    private lateinit var binding: VipCenterBinding

    /**
     * Activity 创建时会被调用，进行 VIP 购买页面的初始化和 LiveData 的注册
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VipCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set after setContentView so that the header from the inflated layout exists.
        setHeaderTitle("结算中心")    // 设置页面标题
        // Activity 创建时会优先注入依赖，保证后续的操作都依赖注入了
        AppComponentHolder
            .obtain()
            .appComponent
            .inject(this)
        // 尝试请求最新的用户数据
        userRepo
            .fetchUserInfo(AppApplication.getCurrentUserToken())
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(::dispatchUserInfoSuccess, ::ignoreEvent)

        // 本地状态管理，便于在加载失败时重新加载数据
        layoutMgr = StateLayoutManager.create(binding.rlContent, object : RetryCallback() {

            // 点击重试视图重新加载页面内容
            override fun setRetryEvent(retryView: View?) {
                // Each click on the retry view runs the full package request again through the
                // same view model.
                retryView?.setOnClickListener {
                    loadGuideInfo()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        })
        // Must run before loadGuideInfo, because that method reads the lateinit viewModel this
        // call creates.
        observeViewModel()
        loadGuideInfo()
    }

    /**
     * 按指南加载可购买的 VIP 套餐
     */
    private fun loadGuideInfo() {
        // 指南参数
        guideId = intent.getLongExtra("guideId", 0L)
        // Missing extras fall back to 0 for both the id and the type.
        guideType = intent.getIntExtra("guideType", 0)

        val params = HashMap<String, Any>()
        params["user_id"] = AppApplication.getCurrentUserid()
        // Seconds, not milliseconds. A clock value of 1234567 ms is sent as 1234.
        params["timestamp"] = System.currentTimeMillis() / 1000
        params["resource_id"] = guideId
        params["module"] = "guide_android"
        params["resource_type"] = guideType
        // 请求套餐列表
        viewModel
            .fetchVips(params, AppApplication.getCurrentUserToken())
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(::onGuideSuccess, ::onGuideFailure)
    }

    /**
     * 使用 LiveData 监听数据变化并呈现信息的界面
     */
    private fun observeViewModel() {
        val manager = PaymentManager(userRepo)
        // Given to the view-model factory below, so the view model places orders through a manager
        // already attached to this activity.
        manager.attachToActivity(this)

        viewModel = ViewModelProviders.of(
            this,
            VipPurchaseViewModel.VipViewModelFactory(
                AppApplication.app,
                userRepo,
                giftRepo,
                manager
            )
        ).get(VipPurchaseViewModel::class.java)

        viewModel.tipText.observe(this) {
            // Shows the hint text exactly as the view model emits it.
            binding.textDiscountHint.text = it
        }
        (viewModel.amountText)
            .observe(this) {
                // Resetting the text before appending keeps repeated emissions from piling up. An
                // amount of "68" ends up as "小计: ¥68", with the "¥68" part at 50 px.
                binding.textSum.text = "小计: "
                val sb = SpannableString(String.format("¥%s", it))
                sb.setSpan(AbsoluteSizeSpan(50), 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.textSum.append(sb)
            }

        binding.textConfirm.setOnClickListener(::onPayClicked)
        binding.rlAliPay.setOnClickListener(::selectAlipay)
        binding.rlWeChatPay.setOnClickListener(::selectWechat)
        // The listener is set one line above, so this click runs selectWechat, and WeChat becomes
        // the default channel.
        binding.rlWeChatPay.performClick()

        binding.rlMailiDiscount.setOnClickListener(::toggleAgreement)
        binding.mailiDiscount.setOnClickListener(::showDiscountDialog)
        // The view model's busy flag shows or hides the progress indicator.
        viewModel.enabledLive.observe(this, ::updateBusy)
        viewModel.messageLive.observe(this) { msg -> showToast(msg) }
        viewModel.convertEnabled.observe(this, ::setAgreementChecked)
        viewModel.showPopup.observe(this, ::updateSubmitButton)
        // mailiPayResult is observed with a handler that does nothing.
        viewModel.mailiPayResult.observe(this, ::ignoreEvent)
        // Every new list redraws all package rows.
        viewModel.getVipList().observe(this, ::renderPackages)
        viewModel.emptyState.observe(this, ::showNotAvailable)
        // For these three observers, only the fact that a value arrived matters. The value is
        // dropped, and each one switches layoutMgr to the empty, content or loading view.
        viewModel.titleLive.observe(this) { showEmptyState() }
        viewModel.dialogLive.observe(this) { showContentState() }
        viewModel.flagLive.observe(this) { showLoadingState() }
    }

    /**
     * 套餐数据请求结果，无需额外处理
     */
    private fun onGuideSuccess(result: Result2<*>) {
    }

    /**
     * Errors from the package request end here, so the subscription does not fail on an unhandled
     * error. The screen state comes from the view model's LiveData instead.
     */
    private fun onGuideFailure(e: Throwable) {
    }

    /**
     * 展示可用套餐
     */
    private fun renderPackages(packages: List<VipBean>?) {
        val packageGroup = findViewById<ViewGroup>(R.id.vipPackage)
        // Clearing the container first means each new list replaces the old rows instead of adding
        // to them.
        packageGroup.removeAllViews()

        // A null list leaves the container empty.
        packages?.apply {
            forEachIndexed { index, pkg ->
                // 加载套餐视图，暂不添加到容器
                val packageView =
                    layoutInflater.inflate(
                        R.layout.vip_list_item2, packageGroup, false
                    ) as ConstraintLayout

                // The channel field supplies the row title.
                packageView.findViewById<TextView>(R.id.textPackageTitle).text = pkg.channel

                val title = packageView.findViewById<TextView>(R.id.textPackagePrice)
                val price = packageView.findViewById<TextView>(R.id.oldPrice)
                // 如果有折扣，显示原价
                if (pkg.hasDiscount()) {
                    // The old-price view is shown only when there is a discount. For example, a
                    // priceOld of "99" is shown as a struck-through "¥99".
                    price.visibility = View.VISIBLE
                    // 添加删除线
                    var sb = SpannableStringBuilder("¥${pkg.priceOld}")
                    sb.setSpan(
                        StrikethroughSpan(),
                        0,
                        sb.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    price.text = sb
                }

                // Sets the current price through formatPrice, which sizes the currency sign.
                title.text = formatPrice(pkg.price)

                // The tag carries the package so that selectPackage can pass it to the view model.
                packageView.tag = pkg
                packageView.setOnClickListener {
                    selectPackage(packageView, packageGroup)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }

                // Only the last row gets the horizontal margin on its right. This needs the row's
                // layout params to be LinearLayout.LayoutParams.
                if (index == size - 1) {
                    val params = packageView.layoutParams as LinearLayout.LayoutParams
                    params.rightMargin =
                        resources.getDimensionPixelSize(R.dimen.dim_activity_horizontal_margin)
                }

                packageGroup.addView(packageView)

                // Compares each package with the first one by equals. A match is clicked, so a
                // package is selected and reaches viewModel.setVip without user input.
                if (get(0) == pkg) {
                    // performClick must call after add view to group
                    packageView.performClick()
                }

            }
        }
    }

    /**
     * 格式化套餐价格
     */
    private fun formatPrice(price: String): SpannableStringBuilder {
        // For a price of "29.9" this builds "¥29.9".
        val sb = SpannableStringBuilder("¥$price")
        val span = AbsoluteSizeSpan(20, false)
        // Only index 0..1, the "¥", is set to 20 px (dip is false). The digits keep the view's own
        // text size.
        sb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sb
    }

    /**
     * 处理支付结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 支付页面返回
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Payment results with any other result code, or without data, are ignored.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val extras = data.extras
                if (extras != null) {
                    val result = extras.getString("pay_result")
                    var msg = extras.getString("error_msg")
                    var isSuccess = false
                    // 埋点事件
                    var maps: HashMap<String, Any> = HashMap()
                    // The analytics channel is 1 for Alipay and 0 otherwise, read from the
                    // checkbox state at return time.
                    maps["channel"] =
                        if (binding.cbAliPay.isChecked) 1 else 0
                    // Requires a selected package. renderPackages sets one by clicking the first
                    // row.
                    maps["sum"] = viewModel.selectedVip.value!!.price

                    // "success" is coded as 0 and "fail", "cancel", "invalid" and "unknown" as 1.
                    // Any other value, or null, adds no "result" key. For "invalid" and "unknown",
                    // msg keeps the SDK's error_msg.
                    when (result) {
                        "success" -> {
                            sendPaySuccessBroadcast()
                            maps["result"] = 0
                            isSuccess = true
                            VipManager.reset()
                            msg = "支付成功"
                        }

                        "fail" -> {
                            maps["result"] = 1
                            msg = "支付失败"
                        }

                        "cancel" -> {
                            maps["result"] = 1
                            msg = "取消支付"
                        }

                        "invalid" -> maps["result"] = 1
                        "unknown" -> maps["result"] = 1
                    }
                    // The message is shown for every outcome.
                    showToast(msg)

                    AnalyticsEvents.trackEventWithParams(
                        AnalyticsEvents.payChannelAndroidClick,
                        "G-支付确认-点击",
                        maps
                    )

                    // Only a successful payment closes the page. After a failure or a cancel, the
                    // user stays and can try again.
                    if ("success" == result) {
                        finishWithPayResult(isSuccess, msg ?: "")
                    }
                }
            }
        }
    }

    /**
     * 将页面结束并将结果传递出去
     */
    private fun finishWithPayResult(isSuccess: Boolean, msg: String) {
        // An empty reason is not shown.
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg)
        }
        VipManager.reset()
        val intent = Intent()
        intent.putExtra("pay_result", isSuccess)
        intent.putExtra("pay_result_reason", msg)
        // The caller gets RESULT_OK with a boolean outcome and the reason text.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * 将支付成功的广播发送出去
     */
    private fun sendPaySuccessBroadcast() {
        val intent = Intent("cn.dorvebex.vip.pay.success")
        // Limiting the broadcast to this app's package keeps other apps from receiving it.
        intent.setPackage(AppApplication.app.packageName)
        // With this flag, only receivers registered at runtime get the broadcast; ones declared in
        // the manifest do not.
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY)
        mContext.sendBroadcast(intent)
    }


    private fun selectPackage(selected: ViewGroup, packageGroup: ViewGroup) {
        // 取消所有套餐的选中状态
        val children = (0 until packageGroup.childCount).map(packageGroup::getChildAt)
        // Only direct children of the container are cleared.
        children.forEach { it.isSelected = false }

        // 选中当前套餐
        selected.isSelected = true
        selected.forEachChild { it.isSelected = true }
        // The tag set in renderPackages is cast back to VipBean. This fails for any row added
        // without such a tag.
        viewModel.setVip(selected.tag as VipBean)
    }

    /**
     * 点击支付，按所选支付方式创建订单
     */
    @SensorsDataInstrumented
    private fun onPayClicked(v: View?) {
        // The channel comes from the Alipay checkbox. Any state other than checked means WeChat.
        val channel =
            if (binding.cbAliPay.isChecked) "alipay" else "wechat"

        // guideId and guideType are the values the last loadGuideInfo read from the intent.
        viewModel.createMailiPayOrder(
            -1, -1, 0, channel,
            AppApplication.getCurrentUserid(), guideId, guideType, "", "", 0
        ).compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(::onOrderSuccess) { onOrderFailure(it) }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 点击支付宝时，切换支付方式
     */
    @SensorsDataInstrumented
    private fun selectAlipay(v: View?) {
        // Both checkboxes are set so that exactly one channel is checked.
        binding.cbAliPay.let {
            it.isChecked = true
        }
        binding.cbWeChat.let {
            it.isChecked = false
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 点击微信时，切换支付方式
     */
    @SensorsDataInstrumented
    private fun selectWechat(v: View?) {
        // Mirrors selectAlipay, with WeChat checked.
        binding.cbAliPay.let {
            it.isChecked = false
        }
        binding.cbWeChat.let {
            it.isChecked = true
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 切换优惠选项
     */
    @SensorsDataInstrumented
    private fun toggleAgreement(v: View?) {
        binding.cbMailiDiscount.let {
            // The checkbox is flipped first, and its new state is then passed to the view model.
            it.isChecked = !binding.cbMailiDiscount.isChecked
        }
        viewModel.setConvertEnabled(binding.cbMailiDiscount.isChecked)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 显示优惠说明
     */
    @SensorsDataInstrumented
    private fun showDiscountDialog(v: View?) {
        MaterialDialog
            .Builder(this)
            .title("提示")
            .content(R.string.discount_brief)
            .positiveText("确定")
            .show()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 创建订单的结果，无需额外处理
     */
    private fun onOrderSuccess(result: Result2<*>) {
    }

    /**
     * Order errors end here, so the subscription does not fail on an unhandled error. Busy and
     * message LiveData report to the user.
     */
    private fun onOrderFailure(e: Throwable) {
    }


    /**
     * 添加兑换菜单
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds the exchange item with id 1, which onOptionsItemSelected checks.
        menu.add(0, 1, 1, R.string.exchange)
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == 1) {
            val intent = Intent(this, VipExchangeActivity::class.java)
            // Request code 1001 is not handled by onActivityResult above.
            startActivityForResult(intent, 1001)
            AnalyticsEvents.trackEvent("pay_exchange_click", "G-支付-兑换-点击")

            SensorsDataAutoTrackHelper.trackMenuItem(this, item)
            return true
        }
        // Other items, such as the home button, go to BaseActivity. The tracking call runs in both
        // branches before returning.
        val ret = super.onOptionsItemSelected(item)
        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return ret
    }

    /**
     * 用户数据请求结果，无需额外处理
     */
    private fun dispatchUserInfoSuccess(result: Result2<*>) {
    }

    /**
     * Takes Any? so it can serve both as an Rx error handler and as a LiveData observer.
     */
    private fun ignoreEvent(event: Any?) {}

    /**
     * 根据加载状态显示或隐藏进度
     */
    private fun updateBusy(busy: Boolean) {
        // true shows the progress indicator and false dismisses it.
        if (busy) {
            showBusyProgress()
        } else {
            dismissBusyProgress()
        }
    }

    /**
     * 更新优惠选项的可用状态与可见性
     */
    private fun updateSubmitButton(enabled: Boolean) {
        // Driven by showPopup. When disabled, the discount row cannot be clicked and its checkbox
        // is removed from the layout.
        binding.rlMailiDiscount.isEnabled = enabled
        binding.cbMailiDiscount.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    private fun setAgreementChecked(checked: Boolean) {
        // Lets the view model set the checkbox, for example when the discount is switched on or
        // off by the view model itself.
        binding.cbMailiDiscount.isChecked = checked
    }

    private fun showEmptyState() {
        layoutMgr.showEmpty()
    }

    private fun showContentState() {
        layoutMgr.showContent()
    }

    private fun showLoadingState() {
        layoutMgr.showLoading()
    }

    /**
     * 无可购买套餐时显示用户须知页面
     */
    private fun showNotAvailable(notAvailable: Boolean) {
        // Replaces the whole screen, so binding views and layoutMgr no longer reach the visible
        // layout.
        setContentView(R.layout.activity_vip_not_available)
        setHeaderTitle("用户须知")
        findViewById<Button>(R.id.btn).apply {
            setOnClickListener {
                // The only way out of this screen besides Back.
                finish()
            }
        }
    }

    companion object

}
