/*
 * Runs the drug-VIP purchase tab: it asks VipPurchaseViewModel for the packages, draws each one as
 * a selectable card, and lets the user pick Alipay or WeChat and place an order once the
 * membership agreement is accepted. onCreateView inflates the binding. onActivityCreated then
 * injects dependencies, builds PaymentManager, creates the state layout, reads the arguments,
 * wires the ViewModel observers and starts the package request, in that order, because each step
 * uses what an earlier one created. Selecting a card hands its bean to the ViewModel. The
 * ViewModel's LiveData then drive the confirm button text, the loading/empty/content states and,
 * when payment succeeds, the result returned to the host activity.
 */
package cn.dorvebex.vip.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import app.analytics.AnalyticsEvents
import app.binding.FragmentGuidelineDrugVipBinding
import app.di.AppComponentHolder
import app.util4.bindToLifecycle
import app.pay2.PaymentManager
import app.common.prefs.ConfigPreferences
import app.collect.UserGoldRepository
import app.collect.UserRepo
import statelayout.RetryCallback
import statelayout.StateLayoutManager
import app.util2.AppUtils
import app.util2.DialogHelper
import app.vip.VipPurchaseViewModel
import vipstatus.VipManager

import cn.dorvebex.android.account.activity.ViewWebActivity
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.vip.VipInterestsActivity
import cn.dorvebex.vip.bean.DrugVipBean

import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle

import java.math.BigDecimal
import javax.inject.Inject

/**
 * Build instances through newInstance, whose place and page arguments are forwarded to order
 * creation and to every VipInterestsActivity launch.
 */
@SensorsDataFragmentTitle(title = "会员中心-用药会员tab页")
class GuidelineDrugVipFragment : BaseFragment() {
    @Inject lateinit var userRepo: UserRepo
    @Inject lateinit var giftRepo: UserGoldRepository
    private lateinit var mVipPackageViewModel: VipPurchaseViewModel
    // binding 是底层的、可空的（nullable）属性，是 Fragment 生命周期内对 View Binding 对象的唯一来源
    private var _binding: FragmentGuidelineDrugVipBinding? = null
    /**
     * Holds the agreement dialog so its own buttons and onDestroyView can dismiss it; each
     * unchecked confirm click replaces it with a new one.
     */
    private var dialog: Dialog? = null
    /**
     * Assigned in onActivityCreated before initViewModel runs, because several observers call it
     * as soon as they fire.
     */
    private lateinit var mLayoutMgr: StateLayoutManager
    private var place: String = ""
    private var page: String = ""

    // 支付工具类
    private lateinit var payUtil: PaymentManager

    // 透出一个不可空的 binding 属性，并在你确知当前正处于 View 的生命周期有效期（onCreateView 和 onDestroyView 之间）时使用。
    private val binding get() = _binding!!
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Injection has to come first, since PaymentManager and the ViewModel factory both use
        // userRepo and giftRepo.
        AppComponentHolder.obtain().appComponent.inject(this)
        payUtil = PaymentManager(userRepo)
        // Fetches user info bound to this fragment's lifecycle; neither the result nor the error
        // is used here.
        userRepo.fetchUserInfo(AppApplication.getCurrentUserToken()).compose(ResultTransformers.schedulerTransformer()).bindToLifecycle(this).subscribe({

        }, {

        })

        mLayoutMgr = StateLayoutManager.create(binding.contentLayout, object : RetryCallback() {
            override fun setRetryEvent(retryView: View?) {
                // Tapping the retry view re-sends the package request.
                retryView?.setOnClickListener { requestVipOrder() }
            }
        })
        // A missing argument becomes the text "null" here, not an empty string, because toString
        // is called on a null String?.
        place = this.arguments?.getString("place").toString()
        page = this.arguments?.getString("page").toString()
        // initViewModel must run before requestVipOrder: the request goes through
        // mVipPackageViewModel, and its results need observers already in place.
        initViewModel()
        requestVipOrder()
        bindClickListeners()
    }

    private fun initViewModel() {
        // Disabling parent-hierarchy animation keeps the container's layout transition from also
        // animating its ancestors.
        binding.payMethodContainer.layoutTransition.setAnimateParentHierarchy(false)
        // Paired with detachFromFragment in onDestroyView.
        payUtil.attachToFragment(this)
        mVipPackageViewModel = ViewModelProviders.of(this, VipPurchaseViewModel.VipViewModelFactory(AppApplication.app, userRepo, giftRepo, payUtil),).get(VipPurchaseViewModel::class.java)
        // Months are counted as 30 days, so a package with length 3 sets selectedDays to 90.
        mVipPackageViewModel.selectedDrugVip.observe(viewLifecycleOwner) { bean: DrugVipBean ->
            price = bean.amount.toDouble()
            selectedDays = bean.length * 30
        }
        // Shows only the integer part without rounding, so "199.90" becomes "￥199 立即开通". This also
        // overwrites price, and a null value throws at the !!.
        mVipPackageViewModel.amountText.observe(requireActivity()) { s: String? ->
            price = s!!.toDouble()
            if (s.contains(".")) {
                val first = s.split(".")[0]
                binding.textConfirm.text =
                    "￥$first 立即开通"
            } else {
                binding.textConfirm.text =
                    "￥$s 立即开通"
            }
        }
        binding.textConfirm.setOnClickListener { v: View? ->
            // 点击确认支付
            AnalyticsEvents.trackEvent(
                    "guide_purchase_drugvip_confirm_click",
                    "G-临床用药VIP-确认支付点击"
                )
            // Without the agreement ticked, the order is placed only after the user presses the
            // dialog's agree button, which also ticks the box.
            if (!binding.agreementCheckBox.isChecked) {
                val confirmClickListener =
                    View.OnClickListener {
                        dialog?.dismiss()
                        binding.agreementCheckBox.isChecked = true
                        mVipPackageViewModel.createPayOrder(
                            if (binding.aliPayCheckBox.isChecked) "alipay" else "wechat",
                            AppApplication.getCurrentUserid(),
                            place,
                            page
                        ).compose(ResultTransformers.schedulerTransformer()).bindToLifecycle(this@GuidelineDrugVipFragment).subscribe({

                        }, {

                        })
                    }
                val cancelClickListener =
                    View.OnClickListener {
                        dialog?.dismiss()
                        binding.agreementCheckBox.isChecked = false
                    }
                dialog =
                    DialogHelper.createMemberPolicyDialog(
                        this.context,
                        "请您仔细阅读《会员服务协议》。点击“同意”，表示您已经阅读并同意以上协议",
                        confirmClickListener,
                        cancelClickListener,
                    )
                dialog?.show()
            } else {
                // With the agreement already ticked, the order is created straight away using the
                // same channel rule.
                mVipPackageViewModel.createPayOrder(
                    if (binding.aliPayCheckBox.isChecked) "alipay" else "wechat",
                    AppApplication.getCurrentUserid(),
                    place,
                    page
                ).compose(ResultTransformers.schedulerTransformer()).bindToLifecycle(this@GuidelineDrugVipFragment).subscribe({

                }, {

                })
            }
        }
        binding.tvMoreInterests.setOnClickListener {
                startActivity(Intent(this.requireContext(), VipInterestsActivity::class.java).putExtra("index", 0).putExtra("type", 3).putExtra("place", place).putExtra("page", page))
            }
        // The two handlers keep the Alipay and WeChat boxes mutually exclusive.
        binding.aliPayRootLayout.setOnClickListener {
                binding.aliPayCheckBox.isChecked = true
                binding.weChatCheckBox.isChecked = false
            }
        binding.weChatPayLayout.setOnClickListener {
                binding.aliPayCheckBox.isChecked = false
                binding.weChatCheckBox.isChecked = true
            }
        // WeChat is the default channel when the screen opens.
        binding.weChatPayLayout.performClick()
        mVipPackageViewModel.enabledLive.observe(requireActivity()) { busy: Boolean ->
                    if (busy) {
                        // The ViewModel emits true while a request is running, and false to close
                        // the busy dialog.
                        showBusyDialog()
                    } else {
                        dismissBusyDialog()
                    }
                }
        mVipPackageViewModel.messageLive.observe(requireActivity()) { s: String? ->
                    if (!TextUtils.isEmpty(s)) {
                        showToast(s!!)
                    }
                }
        // Both payment-result streams go through the same handler; a null emission throws at the
        // !!.
        mVipPackageViewModel.mailiPayResult.observe(requireActivity()) { a1: VipPurchaseViewModel.PayResult? ->
                    handlePayResult(a1!!)
                }
        mVipPackageViewModel.payResult.observe(requireActivity()) { a1: VipPurchaseViewModel.PayResult? ->
                    handlePayResult(a1!!)
                }
        // Every new list rebuilds all the package cards.
        mVipPackageViewModel.getDrugVipListProperty().observe(requireActivity()) { list: List<DrugVipBean>? ->
                    renderPackages(list)
                }
        // Whatever value it carries, an emission replaces the whole root layout with the
        // unavailable view.
        mVipPackageViewModel.emptyState.observe(requireActivity()) { empty -> showUnavailableView(empty) }
        // Each of these three streams only switches the state layout when it emits; the values are
        // ignored.
        mVipPackageViewModel.titleLive.observe(requireActivity()) { mLayoutMgr.showLoading() }
        mVipPackageViewModel.dialogLive.observe(requireActivity()) { mLayoutMgr.showContent() }
        mVipPackageViewModel.flagLive.observe(requireActivity()) { mLayoutMgr.showEmpty() }
    }

    private fun handlePayResult(payResult: VipPurchaseViewModel.PayResult) {
        // Every result is tracked, but only result == 1 goes on to finish the activity.
        trackPayResult(payResult)
        if (payResult.result == 1) {
            //成功
            VipManager.reset()
            sendPaySuccessBroadcast()
            // The caller receives RESULT_OK with pay_result true and an empty reason before the
            // activity finishes.
            val localIntent1 = Intent()
            localIntent1.putExtra("pay_result", true)
            localIntent1.putExtra("pay_result_reason", "")
            activity?.setResult(Activity.RESULT_OK, localIntent1)
            activity?.finish()
        }
    }

    private fun sendPaySuccessBroadcast() {
        val intent = Intent("cn.dorvebex.vip.pay.success")
        // setPackage restricts delivery to this app, and FLAG_RECEIVER_REGISTERED_ONLY means only
        // receivers registered at runtime get it.
        intent.setPackage(AppApplication.app.packageName)
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY)
        requireContext().sendBroadcast(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the fragment framework adds the returned root to the
        // container.
        _binding = FragmentGuidelineDrugVipBinding.inflate(inflater, container, false)
        return binding.rootRelativeLayout
    }

    private fun renderPackages(list: List<DrugVipBean>?) {
        val vipPackage = binding.vipPackage
        // Clears the old cards first. A null list leaves the row empty and clicks nothing, so
        // nothing gets selected.
        vipPackage.removeAllViews()
        list?.forEachIndexed { i, listBean ->
            val view =
                layoutInflater.inflate(R.layout.vip_list_item2, vipPackage, false)
            (view.findViewById<View>(R.id.textPackageTitle) as TextView).text =
                listBean.subject
            val price = view.findViewById<TextView>(R.id.textPackagePrice)
            //年度套餐角标
            val iv_yearPackage = view.findViewById<ImageView>(R.id.ivYearPackage)
            //日均
            val textMonthPrice = view.findViewById<TextView>(R.id.textMonthPrice)
            //原价
            val textOldPrice = view.findViewById<TextView>(R.id.oldPrice)
            // A length of 12 months marks the yearly package and shows its badge.
            if (listBean.length == 12) {
                iv_yearPackage.visibility = View.VISIBLE
            } else {
                iv_yearPackage.visibility = View.GONE
            }
            val s = listBean.amount.toDouble()
            val amount = BigDecimal(s)
            // The number of days, with 30 days per month. For length 1 and amount 30, the card
            // reads "1.00元/天".
            val date = BigDecimal(listBean.length).multiply(BigDecimal(30))
            if (listBean.length != 0) {
                // Rounds half up to 2 decimals, and a month counts as 30 days:
                // amount 365 with length 12 gives 365 / 360 = 1.0138…, shown as "1.01元/天".
                textMonthPrice.text = "${amount.divide(date, 2, BigDecimal.ROUND_HALF_UP)}元/天"
            } else {
                // BigDecimal.divide would throw ArithmeticException on a zero divisor, so a
                // zero-length package shows no per-day price.
                textMonthPrice.text = ""
            }
            val drugPricePackYear = listBean.amount
            // Fills the card's price view (a local that shadows the price field) with the
            // integer-part text from formatPriceSpan.
            price.text = formatPriceSpan(drugPricePackYear)
            //用药年度会员价格
            if (listBean.length == 12) {
                // Saves the yearly package amount to user config, where it is read outside this
                // fragment.
                ConfigPreferences.userConfig.edit().putString("price_drug_pack_year", amount.toString()).apply()
            }
            // selectPackageView reads this tag to know which bean the card stands for.
            view.tag = listBean
            view.setOnClickListener { view1: View ->
                selectPackageView(view, vipPackage)
                // Only lengths of 1, 3 and 12 months send an analytics event; any other length
                // sends nothing.
                when (listBean.length) {
                    1 -> {
                        AnalyticsEvents.trackEvent(
                            "guide_purchase_drugvip_month_click",
                            "G-临床用药VIP-月度点击"
                        )
                    }
                    3 -> {
                        AnalyticsEvents.trackEvent(
                            "guide_purchase_drugvip_quarter_click",
                            "G-临床用药VIP-季度点击"
                        )
                    }
                    12 -> {
                        AnalyticsEvents.trackEvent(
                            "guide_purchase_drugvip_year_click",
                            "G-临床用药VIP-年度点击"
                        )
                    }
                    else -> {
                    }
                }
            }
            // Only the last card gets the horizontal margin on its right edge.
            if (i == list.size - 1) {
                val params = view.layoutParams
                (params as LinearLayout.LayoutParams).rightMargin =
                    resources.getDimensionPixelSize(R.dimen.dim_activity_horizontal_margin)
            }
            vipPackage.addView(view)
            // The first package is selected through performClick. This runs the full click path,
            // including setDrugVip and the analytics event, just as a user tap would.
            if (list[0] == listBean) {
                view.performClick()
            }
        }
    }

    private fun bindClickListeners() {
        // Each interest entry opens VipInterestsActivity with type 3 and its own index, from 0 to
        // 8 in the order below.
        binding.drugVipInterest.drugChaoshuoming.setOnClickListener {
            startActivity(Intent(this.requireContext(), VipInterestsActivity::class.java).putExtra("index", 0).putExtra("type", 3).putExtra("place", place).putExtra("page", page))
        }
        binding.drugVipInterest.drugGangongneng.setOnClickListener {
            startActivity(Intent(this.requireContext(), VipInterestsActivity::class.java).putExtra("index", 1).putExtra("type", 3).putExtra("place", place).putExtra("page", page))
        }
        binding.drugVipInterest.drugPeiwu.setOnClickListener {
            startActivity(Intent(this.requireContext(), VipInterestsActivity::class.java).putExtra("index", 2).putExtra("type", 3).putExtra("place", place).putExtra("page", page))
        }
        binding.drugVipInterest.drugPuru.setOnClickListener {
            startActivity(Intent(this.requireContext(), VipInterestsActivity::class.java).putExtra("index", 3).putExtra("type", 3).putExtra("place", place).putExtra("page", page))
        }
        binding.drugVipInterest.drugRenchen.setOnClickListener {
            startActivity(Intent(this.requireContext(), VipInterestsActivity::class.java).putExtra("index", 4).putExtra("type", 3).putExtra("place", place).putExtra("page", page))
        }
        binding.drugVipInterest.drugShengongneng.setOnClickListener {
            startActivity(Intent(this.requireContext(), VipInterestsActivity::class.java).putExtra("index", 5).putExtra("type", 3).putExtra("place", place).putExtra("page", page))
        }
        binding.drugVipInterest.drugVip.setOnClickListener {
            startActivity(Intent(this.requireContext(), VipInterestsActivity::class.java).putExtra("index", 6).putExtra("type", 3).putExtra("place", place).putExtra("page", page))
        }
        binding.drugVipInterest.drugYaowu.setOnClickListener {
            startActivity(Intent(this.requireContext(), VipInterestsActivity::class.java).putExtra("index", 7).putExtra("type", 3).putExtra("place", place).putExtra("page", page))
        }
        binding.drugVipInterest.drugYongyao.setOnClickListener {
            startActivity(Intent(this.requireContext(), VipInterestsActivity::class.java).putExtra("index", 8).putExtra("type", 3).putExtra("place", place).putExtra("page", page))
        }
    }

    private var price = 0.0
    private var selectedDays = 0

    private fun showUnavailableView(empty: Boolean) {
        // Swaps everything under the root layout for the unavailable layout; its button finishes
        // the host activity.
        val toBeVerifiedView =
            (layoutInflater.inflate(R.layout.activity_vip_not_available, binding.rootRelativeLayout, false))
        binding.rootRelativeLayout.removeAllViews()
        binding.rootRelativeLayout.addView(toBeVerifiedView)
        val btn = toBeVerifiedView.findViewById<View>(R.id.btn)
        btn.setOnClickListener {
            activity?.finish()
        }
    }

    private fun selectPackageView(childView: View, view: ViewGroup) {
        // Clears selection on every card first, so exactly one card ends up selected.
        for (v in (0 until view.childCount).map { view.getChildAt(it) }) {
            v.isSelected = false
        }
        childView.isSelected = true
        val drugVip = childView.tag as DrugVipBean
        binding.weChatPayLayout.visibility = View.VISIBLE
        // Each package change resets the channel to WeChat, even if the user had picked Alipay.
        binding.weChatPayLayout.performClick()

        //用药会员-协议
        val agreement = "开通前请阅读《会员服务协议》"
        val booty = "《会员服务协议》"
        // The link is found by position. For this text it starts at index 6 and covers 8
        // characters, 《 and 》 included.
        val agreementIntBooty = agreement.indexOf(booty)
        val spannableString = SpannableStringBuilder(agreement)
        spannableString.setSpan(AgreementSpan(), agreementIntBooty, agreementIntBooty + booty.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,)
        binding.tvAgreement.text = spannableString
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod.
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        
        //记录选中的用药会员套餐
        mVipPackageViewModel.setDrugVip(drugVip)
    }

    /**
     * Drops the fractional part without rounding, so "365.50" becomes "¥365".
     */
    private fun formatPriceSpan(price: String): SpannableStringBuilder {
        val realPrice = if (price.contains(".")) {
            price.split(".")[0]
        } else {
            price
        }
        val string = "¥$realPrice"
        val spannableString = SpannableStringBuilder(string)
        // Only the currency sign at index 0 is sized, to 28 px since dip is false.
        spannableString.setSpan(AbsoluteSizeSpan(28, false), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    private fun requestVipOrder() {
        val post: MutableMap<String, Any> = HashMap()
        post["user_id"] = AppApplication.getCurrentUserid()
        // The timestamp is sent in seconds, not milliseconds.
        post["timestamp"] = System.currentTimeMillis() / 1000
        post["module"] = "guide_android"
        post["app_version"] = AppUtils.getVersionName(context)
        mVipPackageViewModel.fetchDrugVips(post, AppApplication.getCurrentUserToken()).compose(ResultTransformers.schedulerTransformer()).bindToLifecycle(this).subscribe({

        }, {

        })
    }

    private fun trackPayResult(result: VipPurchaseViewModel.PayResult) {
        // A LinkedHashMap keeps the parameters in the order they are inserted.
        val eventParams: MutableMap<String, Any> = LinkedHashMap()
        eventParams["channel"] = result.channel
        eventParams["cat"] = result.cat
        eventParams["result"] = result.result
        eventParams["sum"] = result.sum
        AnalyticsEvents.trackEventWithParams(
            AnalyticsEvents.payChannelAndroidClick,
            "G-支付确认-点击",
            eventParams
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses any open agreement dialog and detaches PaymentManager before the binding is
        // cleared; after this line, binding must not be read until onCreateView runs again.
        dialog?.dismiss()
        payUtil.detachFromFragment(this)
        _binding = null
    }

    //用药会员协议富文本
    inner class AgreementSpan : ClickableSpan() {
        /**
         * Opens the membership agreement page in ViewWebActivity, passing the title and URL as
         * extras.
         */
        override fun onClick(widget: View) {
            val intent = Intent(context, ViewWebActivity::class.java)
            val bundle = Bundle()
            bundle.putString("title", "会员服务协议")
            bundle.putString("url", getString(R.string.vip_url))
            intent.putExtras(bundle)
            startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Drops the default link underline and uses the button color instead of the default
            // link color.
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(requireContext(), R.color.col_btn)
        }
    }

    companion object {
        /**
         * Stores place and page in the arguments, which onActivityCreated reads back.
         */
        fun newInstance(place: String, page: String): GuidelineDrugVipFragment {
            val fragment = GuidelineDrugVipFragment()
            val bundle = Bundle()
            bundle.putString("place", place)
            bundle.putString("page", page)
            fragment.arguments = bundle
            return fragment
        }
    }
}
