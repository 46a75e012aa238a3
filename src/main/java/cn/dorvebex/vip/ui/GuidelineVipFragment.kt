/*
 * Runs the guideline VIP purchase page. The user picks a package and a pay channel, can look at a
 * discount breakdown, sees a daily limited-time countdown, and places an order. The chosen package
 * reaches the view model through setVip. Both kinds of pay result come back as live data to
 * onPaid, which either closes the activity or starts a chain of expiry-date queries run by the
 * top-level functions at the end of the file. Countdown state lives in
 * ConfigPreferences.userConfig and is reset each day, so countdownDialogDue has to run before
 * startCountdown. The fragment needs the guideId and guideType arguments that newInstance puts in.
 */
package cn.dorvebex.vip.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import app.binding.FragmentGuidelineVipBinding
import app.collect.UserGoldRepository
import app.collect.UserRepo
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import app.network.gson.ApiObserver
import app.pay2.PaymentManager
import app.util2.DateUtils
import app.util2.DialogHelper
import app.util4.autoDispose
import app.vip.VipPurchaseViewModel
import cn.dorvebex.android.account.activity.ViewWebActivity
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.vip.VipExchangeActivity
import cn.dorvebex.vip.bean.VipBean
import repository.GuidelineRepository
import vipstatus.VipManager
import javax.inject.Inject
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * 会员中心的指南会员页：选套餐、选支付方式并付款；联合会员付款后依次查询各会员的到期时间。
 */
class GuidelineVipFragment : BaseFragment() {
    /**
     * Filled by the inject call in onActivityCreated. It stays public because the top-level expiry
     * functions below read it through the fragment.
     */
    @Inject
    lateinit var userRepo: UserRepo

    @Inject
    lateinit var guidelineRepo: GuidelineRepository

    @Inject
    lateinit var giftRepo: UserGoldRepository

    lateinit var binding: FragmentGuidelineVipBinding

    /** 限时优惠倒计时的总时长 */
    val discountTotalMs = 600000L

    /**
     * onDestroyView saves this value when it is above zero. startCountdown then resumes from the
     * saved value instead of the full duration.
     */
    var remainingTime = 0L

    private lateinit var viewModel: VipPurchaseViewModel
    /**
     * The running countdown. It is cancelled before a restart and in onDestroyView, so two timers
     * never tick at once.
     */
    private var countdownTimer: DiscountCountdownTimer? = null
    private var dialog: Dialog? = null
    private var countdownDialog: DiscountCountdownDialog? = null
    private lateinit var discountPopup: DiscountDetailsPopup

    /** 现金券张数，及优惠明细里是否勾选使用 */
    private var cashCouponCount = 0
    /**
     * Starts as true, so coupons are applied until the user unticks them in the discount popup.
     */
    private var cashCouponChecked = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGuidelineVipBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must come before PaymentManager(userRepo) is built. Touching the lateinit repos earlier
        // would throw.
        AppComponentHolder.obtain().appComponent.inject(this)
        val payUtil = PaymentManager(userRepo)
        payUtil.attachToFragment(this)
        viewModel = ViewModelProviders.of(this, VipPurchaseViewModel.VipViewModelFactory(AppApplication.app, userRepo, giftRepo, payUtil))
            .get(VipPurchaseViewModel::class.java)
        // Every observer is bound to viewLifecycleOwner, so updates stop once the view is
        // destroyed and never reach a stale binding.
        viewModel.getVipList().observe(viewLifecycleOwner) { renderPackages(it) }
        viewModel.amountText.observe(viewLifecycleOwner) { binding.textConfirm.text = "￥$it 立即开通" }
        viewModel.messageLive.observe(viewLifecycleOwner) { if (!it.isNullOrEmpty()) showToast(it) }
        // Both the cash result and the maili result count as paid only when result is 1. Any other
        // value leaves the page open.
        viewModel.payResult.observe(viewLifecycleOwner) { if (it.result == 1) onPaid() }
        viewModel.mailiPayResult.observe(viewLifecycleOwner) { if (it.result == 1) onPaid() }

        binding.rlWeChatPay.setOnClickListener { selectChannel(false) }
        binding.rlALiPay.setOnClickListener { selectChannel(true) }
        // WeChat is the default channel until Alipay is tapped.
        selectChannel(false)
        binding.textConfirm.setOnClickListener { confirmOrder() }
        discountPopup = DiscountDetailsPopup(requireActivity(), object : DiscountDetailsPopup.DiscountDetailsListener {
            override fun onMailiToggled(used: Boolean) {
                viewModel.setConvertEnabled(used)
                fillDiscountDetails()
            }

            override fun onCashCouponToggled(used: Boolean) {
                cashCouponChecked = used
                fillDiscountDetails()
            }

            // 弹窗里确认支付即已勾选协议
            override fun onConfirmClick() {
                // Confirming inside the popup ticks the agreement itself and pays at once. This
                // skips the agreement dialog that confirmOrder would show.
                discountPopup.setConfirmed(true)
                binding.cbAgreement.isChecked = true
                pay()
            }

            override fun onDismissed(confirmed: Boolean) {}
        })
        binding.rlDiscountDetails.setOnClickListener {
            // Refreshed before every opening, so the popup matches the current package, coupon
            // choice and maili switch.
            fillDiscountDetails()
            discountPopup.toggleDetails(binding.root, 0.5f, 0, 0)
        }
        binding.tvDialogAd.setOnClickListener { showCountdownDialog() }
        binding.textVipExchange.setOnClickListener { startActivity(Intent(requireContext(), VipExchangeActivity::class.java)) }
        binding.textVipAsGift.setOnClickListener { startActivity(Intent(requireContext(), GiftVipActivity::class.java)) }

        loadPackages()
        loadCashCoupons()
        // Evaluated before startCountdown because it can clear the previous day's remaining time
        // and end flag. The countdown then starts from today's state, not yesterday's.
        val showDialog = countdownDialogDue()
        startCountdown()
        if (showDialog) showCountdownDialog()
    }

    private fun loadPackages() {
        val params = HashMap<String, Any>()
        params["user_id"] = AppApplication.getCurrentUserid()
        params["timestamp"] = System.currentTimeMillis() / 1000
        params["resource_id"] = requireArguments().getLong("guideId")
        params["module"] = "guide_android"
        params["resource_type"] = requireArguments().getInt("guideType")
        // The subscription only triggers the request; both of its handlers are empty.
        viewModel.fetchVips(params, AppApplication.getCurrentUserToken())
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ }, { })
    }

    private fun renderPackages(packages: List<VipBean>?) {
        val group = binding.vipPackage
        // Cleared first so a new emission of the list replaces the rows instead of adding to them.
        group.removeAllViews()
        packages?.forEach { pkg ->
            val item = layoutInflater.inflate(R.layout.vip_list_item2, group, false)
            item.findViewById<TextView>(R.id.textPackageTitle).text = pkg.channel
            item.findViewById<TextView>(R.id.textPackagePrice).text = "¥${pkg.price}"
            //指南年度会员价格：单次购买与连续包年
            if (pkg.length == 12) {
                // Only the twelve-month packages store their price. For example, a single-purchase
                // package priced "198" writes price_guide_pack_year=198, and a renewing one writes
                // price_guide_annually_pack_year.
                ConfigPreferences.userConfig.edit()
                    .putString(if (pkg.isSingle) "price_guide_pack_year" else "price_guide_annually_pack_year", pkg.price).apply()
            }
            item.setOnClickListener {
                // Deselects every row before selecting this one, so only one package is ever shown
                // as chosen.
                for (i in 0 until group.childCount) group.getChildAt(i).isSelected = false
                item.isSelected = true
                showAgreement()
                viewModel.setVip(pkg)
            }
            group.addView(item)
            // The first package is clicked once it has been added. It starts selected, the
            // agreement text appears and the view model gets a package before the user taps
            // anything.
            if (packages[0] == pkg) item.performClick()
        }
    }

    private fun selectChannel(aliPay: Boolean) {
        binding.cbAliPay.isChecked = aliPay
        binding.cbWeChat.isChecked = !aliPay
    }

    /** 未勾选协议时先弹出会员服务协议：同意即勾选并下单，取消则不下单。 */
    private fun confirmOrder() {
        if (binding.cbAgreement.isChecked) {
            pay()
            return
        }
        // Kept in a field so onDestroyView can dismiss it. Agreeing ticks the box and pays;
        // cancelling leaves the box unticked and places no order.
        dialog = DialogHelper.createMemberPolicyDialog(context, "请您仔细阅读《会员服务协议》。点击“同意”，表示您已经阅读并同意以上协议",
            {
                dialog?.dismiss()
                binding.cbAgreement.isChecked = true
                pay()
            },
            {
                dialog?.dismiss()
                binding.cbAgreement.isChecked = false
            })
        dialog?.show()
    }

    private fun showAgreement() {
        val agreement = "开通前请阅读《会员服务协议》"
        // The link span runs from the opening bracket of the agreement title to the end of the
        // text, so only the title is clickable.
        val start = agreement.indexOf("《会员服务协议》")
        val text = SpannableStringBuilder(agreement)
        text.setSpan(AgreementSpan(), start, agreement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvAgreement.text = text
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    /** 现金券张数（每张抵2元，与下单时的计算一致） */
    private fun loadCashCoupons() {
        guidelineRepo.getCashCount()
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe(object : ApiObserver<String>() {
                override fun onSuccess(t: String) {
                    // A response without data or count leaves the count at 0, so no coupon value
                    // is offered.
                    cashCouponCount = JSONObject(t).optJSONObject("data")?.optInt("count", 0) ?: 0
                }
            })
    }

    /** 优惠明细：限时立减（原价-现价）、现金券、麦粒抵现，及下单时的支付金额 */
    private fun fillDiscountDetails() {
        val pkg = viewModel.selectedVip.value ?: return
        val convert = viewModel.convertEnabled.value == true
        // Each coupon is worth 2; for example, 3 checked coupons give 6, and unchecked coupons
        // give 0.
        val couponValue = if (cashCouponChecked) cashCouponCount * 2 else 0
        val reduction = viewModel.discountPrice.value ?: 0
        discountPopup.setPayType(pkg.channel)
        discountPopup.setLimitedTimeReduction(reduction)
        discountPopup.setCashCouponInfo(cashCouponCount, cashCouponCount, cashCouponCount * 2)
        discountPopup.setMailiInfo(viewModel.userName.value?.toIntOrNull() ?: 0, pkg.convertMaili, pkg.convertMaili / 10,
            viewModel.tipText.value ?: "")
        // Example: a reduction of 10, coupons worth 6 and maili on with convertMaili 200 (200 / 10
        // = 20) give a total discount of 36.
        discountPopup.setDiscountAmount(reduction + couponValue + if (convert) pkg.convertMaili / 10 else 0)
        // Without maili the price string is read as a Double and cut to an Int. "98.5" becomes 98,
        // and after coupons worth 6 the popup shows 92.
        discountPopup.setPrice((if (convert) pkg.convertPrice else pkg.price.toDouble().toInt()) - couponValue, 0.0)
    }

    private fun pay() {
        // Without a selected package nothing is ordered and no message is shown.
        if (viewModel.selectedVip.value == null) return
        val args = requireArguments()
        // The channel comes only from the Alipay box; an unticked box means wechat. The coupon
        // count is sent only while coupons are checked.
        viewModel.createMailiPayOrder(-1, -1, 0, if (binding.cbAliPay.isChecked) "alipay" else "wechat",
            AppApplication.getCurrentUserid(), args.getLong("guideId"), args.getInt("guideType"),
            args.getString("place") ?: "", args.getString("page") ?: "", if (cashCouponChecked) cashCouponCount else 0)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ }, { })
    }

    /**
     * 付款成功：联合会员先查指南会员到期时间（ExpiryRouteTwoCallback 接着查其余会员），其余套餐直接关闭页面。
     */
    private fun onPaid() {
        VipManager.reset()
        // The OK result is set before any expiry query, so the caller sees a successful payment
        // even if the page closes later from a dialog.
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra("pay_result", true).putExtra("pay_result_reason", ""))
        val goodId = viewModel.selectedVip.value?.id ?: 0
        // For these four package ids the page stays open until the chained expiry dialogs close
        // it. Every other id finishes the activity at once.
        if (goodId == 50052 || goodId == 51060 || goodId == 51064 || goodId == 100094) {
            userRepo.fetchVipExpireDate(AppApplication.getCurrentUserid(), System.currentTimeMillis() / 1000, 0)
                .compose(ResultTransformers.schedulerTransformer())
                .autoDispose(this)
                .subscribe(ExpiryRouteTwoCallback(goodId, this))
        } else {
            activity?.finish()
        }
    }

    private fun startCountdown() {
        val prefs = ConfigPreferences.userConfig
        // Once the day's countdown has been marked as ended, the bar stays hidden until
        // countdownDialogDue clears the flag on a new day.
        if (prefs.getBoolean("discount_countdown_daily_end", false)) {
            binding.llCountdown.visibility = View.GONE
            return
        }
        binding.llCountdown.visibility = View.VISIBLE
        val left = Ref.LongRef()
        // Resumes from the saved remaining time, or from the full 600000 ms (ten minutes) when
        // nothing is saved for today. The LongRef is handed to the timer together with a 1000 ms
        // step.
        left.element = prefs.getLong("discount_countdown_daily_remainingtime", discountTotalMs)
        countdownTimer = DiscountCountdownTimer(left, this, 1000L).also { it.start() }
    }

    /**
     * 限时优惠弹窗每天弹出一次：新的一天清掉前一天的倒计时状态，当天关闭过（discount_countdown_dialog_showed）则不再弹出。
     */
    private fun countdownDialogDue(): Boolean {
        val prefs = ConfigPreferences.userConfig
        // The local date as yyyy-MM-dd. A stored day that differs, or none at all, counts as a new
        // day.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        if (prefs.getString("discount_countdown_dialog_day", "") != today) {
            // A new day removes every countdown key, so the dialog, the end flag and the remaining
            // time all start fresh.
            prefs.edit().putString("discount_countdown_dialog_day", today)
                .remove("discount_countdown_dialog_showed").remove("discount_countdown_daily_end")
                .remove("discount_countdown_daily_remainingtime").remove("discount_countdown_daily_start_timestamp").apply()
        }
        return !prefs.getBoolean("discount_countdown_dialog_showed", false)
    }

    /** 弹窗关闭时保存了剩余时间，页面上的倒计时从那里接着走 */
    private fun showCountdownDialog() {
        countdownDialog = DiscountCountdownDialog(requireContext(), "", object : DiscountCountdownDialog.CloseListener {
            override fun onClose() {
                // A dialog closed after the view is gone does not restart the timer, which would
                // touch a destroyed binding.
                if (view != null) {
                    // The old timer is cancelled first so the restarted countdown does not run
                    // beside it.
                    countdownTimer?.cancel()
                    startCountdown()
                }
            }
        })
        countdownDialog?.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dialog?.dismiss()
        countdownDialog?.dismiss()
        countdownTimer?.cancel()
        // A remaining time of 0 or less is not written, so any value saved earlier stays.
        if (remainingTime > 0) {
            ConfigPreferences.userConfig.edit().putLong("discount_countdown_daily_remainingtime", remainingTime).apply()
        }
    }

    //会员服务协议
    inner class AgreementSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            startActivity(Intent(context, ViewWebActivity::class.java)
                .putExtra("title", "会员服务协议").putExtra("url", getString(R.string.vip_url)))
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Shows the agreement title in the button colour without the usual link underline.
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(requireContext(), R.color.col_btn)
        }
    }

    companion object {
        fun newInstance(guideId: Long, guideType: Int, drugVipState: Int, from: String, place: String, page: String) =
            GuidelineVipFragment().apply {
                // loadPackages and pay read guideId and guideType from these arguments, and pay
                // also reads place and page; requireArguments throws if they are missing.
                arguments = Bundle().apply {
                    putLong("guideId", guideId)
                    putInt("guideType", guideType)
                    putInt("drugVipState", drugVipState)
                    putString("from", from)
                    putString("place", place)
                    putString("page", page)
                }
            }
    }
}

/** 查用药会员到期时间，结果交给 ExpiryRouteOneCallback（guideTime 为指南会员到期时间）。 */
fun queryPayOrder(fragment: GuidelineVipFragment, orderType: Int, guideTime: String, drugTime: String) {
    // Asks for the drug VIP expiry. The callback also gets guideTime, so the guideline expiry
    // travels along the chain.
    fragment.userRepo.getDrugExpireDate(AppApplication.getCurrentUserid(), System.currentTimeMillis() / 1000)
        .compose(ResultTransformers.schedulerTransformer())
        .autoDispose(fragment)
        .subscribe(ExpiryRouteOneCallback(orderType, fragment, guideTime))
}

/** 查知识库会员到期时间，结果交给 ExpiryRouteThreeCallback。 */
fun queryOrderWithType(fragment: GuidelineVipFragment, orderType: Int, guideTime: String, drugTime: String) {
    fragment.userRepo.getKnowledgeVipState(AppApplication.getCurrentUserid(), System.currentTimeMillis() / 1000)
        .compose(ResultTransformers.schedulerTransformer())
        .autoDispose(fragment)
        .subscribe(ExpiryRouteThreeCallback(orderType, fragment, guideTime, drugTime))
}

/** 两项会员到期时间的弹窗，确定后关闭页面。 */
fun showGuideUpgradeFromPay(fragment: GuidelineVipFragment, type: Int, guideTime: String, secondTime: String) {
    var dialog: Dialog? = null
    // guideTime must be a numeric timestamp string, or toLong throws. dialog is declared first so
    // the confirm lambda can dismiss it.
    dialog = DialogHelper.createSuperVipItemsDialog(fragment.requireContext(), type, DateUtils.formatTimestamp(guideTime.toLong(), null), secondTime) {
        dialog?.dismiss()
        fragment.activity?.finish()
    }
    dialog?.show()
}

/** 指南、用药、知识库三项会员到期时间的弹窗，确定后关闭页面。 */
fun showDrugKnowledgeFromPay(fragment: GuidelineVipFragment, guideTime: String, drugTime: String, knowledgeTime: String) {
    var dialog: Dialog? = null
    // As in the two-item dialog, guideTime must parse as a Long. Confirming closes the dialog and
    // then finishes the activity.
    dialog = DialogHelper.createSuperVipThreeItemsDialog(fragment.requireContext(), DateUtils.formatTimestamp(guideTime.toLong(), null), drugTime, knowledgeTime) {
        dialog?.dismiss()
        fragment.activity?.finish()
    }
    dialog?.show()
}
