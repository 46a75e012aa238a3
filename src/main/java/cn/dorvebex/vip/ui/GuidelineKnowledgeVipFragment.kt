/*
 * Shows a purchase screen for knowledge-base VIP packages. It loads the package list through
 * VipPurchaseViewModel, draws one selectable item per package, and turns a confirm click into a
 * payment order for the chosen package and pay method. onActivityCreated sets things up in a fixed
 * order: injection, PaymentManager, state layout, arguments, ViewModel observers, then the package
 * request. After that, the ViewModel's LiveData drives the UI: lists are drawn,
 * loading/content/error switch the state layout, messages become toasts and pay results go to
 * handlePayResult. The binding exists only between onCreateView and onDestroyView.
 */
package cn.dorvebex.vip.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import app.binding.GuidelineKnowledgeVipBinding
import app.collect.UserGoldRepository
import app.collect.UserRepo
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import app.pay2.PaymentManager
import app.util2.AppUtils
import app.util2.DialogHelper
import app.util4.autoDispose
import app.util4.showFragmentToast
import app.vip.VipPurchaseViewModel

import cn.dorvebex.android.account.activity.ViewWebActivity
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.vip.VipInterestsActivity
import cn.dorvebex.vip.bean.DrugVipBean

import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.math.BigDecimal

import vipstatus.VipManager

import statelayout.RetryCallback
import statelayout.StateLayoutManager

/**
 * 指南知识库 VIP 购买 Fragment
 *
 *
 * 数据层：[VipPurchaseViewModel] MVVM 架构
 */
@SensorsDataFragmentTitle(title = "会员中心-知识库会员tab页")
class GuidelineKnowledgeVipFragment : BaseFragment() {

    /**
     * Set by the inject call in onActivityCreated, so nothing may read it before that call.
     */
    lateinit var userRepo: UserRepo
    /**
     * Injected together with userRepo and passed only to the ViewModel factory.
     */
    lateinit var giftRepo: UserGoldRepository

    /**
     * Nullable backing field: set in onCreateView and cleared in onDestroyView so the view tree is
     * not kept past the view's life.
     */
    private var _binding: GuidelineKnowledgeVipBinding? = null
    /**
     * Wraps rlContent and switches it between loading, content and error when the ViewModel's flag
     * LiveData emit.
     */
    private lateinit var mLayoutMgr: StateLayoutManager

    /**
     * Created in initViewModel; every observer and request below needs it, so initViewModel must
     * run before requestVipPackages.
     */
    private lateinit var mVipPackageViewModel: VipPurchaseViewModel
    /**
     * Built from userRepo, attached to this fragment in initViewModel and detached in
     * onDestroyView.
     */
    private lateinit var payUtil: PaymentManager

    /**
     * Launch arguments read in onActivityCreated; place and page travel with every order and every
     * interests-page intent.
     */
    private var from = ""
    private var place = ""
    private var page = ""

    /** 当前选中套餐的有效天数，由 DrugVipBean.length × 30 得出 */
    private var packageLength: Int = 0

    /** 当前选中套餐的支付金额（单位：元），由 DrugVipBean.amount 决定 */
    private var payAmount: Double = 0.0

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding: GuidelineKnowledgeVipBinding
        get() = _binding!!


    /**
     * All setup happens here rather than in onCreateView, so the view and arguments already exist
     * when the listeners are bound.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must come before the next line: userRepo is lateinit and only becomes usable after
        // injection.
        AppComponentHolder.obtain().appComponent.inject(this)
        payUtil = PaymentManager(userRepo)

        // Refreshes user info in the background; both success and error are ignored, and
        // autoDispose ties the call to this fragment.
        userRepo.fetchUserInfo(AppApplication.getCurrentUserToken())
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ }, { })

        // On the error view, the retry button simply repeats requestVipPackages.
        mLayoutMgr = StateLayoutManager.attach(binding.rlContent, object : RetryCallback() {
            override fun setRetryEvent(retryView: View?) {
                retryView?.setOnClickListener { v ->
                    requestVipPackages()
                }
            }
        })

        val bundle = arguments
        // A missing "from" becomes an empty string.
        from = bundle?.getString("from") ?: ""
        // place and page use toString() on a nullable value, so a missing argument becomes the
        // text "null", not an empty string.
        place = bundle?.getString("place").toString()
        page = bundle?.getString("page").toString()

        // Observers are registered before the request, so its first results are not missed.
        initViewModel()
        // 请求数据
        requestVipPackages()

        // 绑定VIP权益跳转
        bindClickListeners()
    }


    /***
     * 绑定点击事件
     */
    private fun bindClickListeners(){
        // The six interest rows open VipInterestsActivity with type 2 and index 0 to 5 in this
        // order: fangan, jibing, sudi, zhenduan, zhenliao, zhiliao.
        binding.includedVipInterest.tvKnowledgeFangan.setOnClickListener { view: View? ->
            startActivity(
                Intent(requireContext(), VipInterestsActivity::class.java)
                    .putExtra("index", 0)
                    .putExtra("type", 2)
                    .putExtra("place", place)
                    .putExtra("page", page)
            )
        }

        binding.includedVipInterest.tvKnowledgeJibing.setOnClickListener { view: View? ->
            startActivity(
                Intent(requireContext(), VipInterestsActivity::class.java)
                    .putExtra("index", 1)
                    .putExtra("type", 2)
                    .putExtra("place", place)
                    .putExtra("page", page)
            )
        }

        binding.includedVipInterest.tvKnowledgeSudi.setOnClickListener { view: View? ->
            startActivity(
                Intent(requireContext(), VipInterestsActivity::class.java)
                    .putExtra("index", 2)
                    .putExtra("type", 2)
                    .putExtra("place", place)
                    .putExtra("page", page)
            )
        }

        binding.includedVipInterest.tvKnowledgeZhenduan.setOnClickListener { view: View? ->
            startActivity(
                Intent(requireContext(), VipInterestsActivity::class.java)
                    .putExtra("index", 3)
                    .putExtra("type", 2)
                    .putExtra("place", place)
                    .putExtra("page", page)
            )
        }

        binding.includedVipInterest.tvKnowledgeZhenliao.setOnClickListener { view: View? ->
            startActivity(
                Intent(requireContext(), VipInterestsActivity::class.java)
                    .putExtra("index", 4)
                    .putExtra("type", 2)
                    .putExtra("place", place)
                    .putExtra("page", page)
            )
        }

        binding.includedVipInterest.tvKnowledgeZhiliao.setOnClickListener { view: View? ->
            startActivity(
                Intent(requireContext(), VipInterestsActivity::class.java)
                    .putExtra("index", 5)
                    .putExtra("type", 2)
                    .putExtra("place", place)
                    .putExtra("page", page)
            )
        }
    }



    /**
     * Holds the open agreement dialog, so its buttons and onDestroyView can dismiss it.
     */
    private var dialog: Dialog? = null

    /**
     * 初始化 Vip Package View Model
     */
    private fun initViewModel() {

        // getLayoutTransition() returns null unless the container has a LayoutTransition, so the
        // layout must provide one or this line throws.
        binding.llPayMethodContainer.getLayoutTransition().setAnimateParentHierarchy(false)
        // Attached before the factory receives payUtil; the matching detach is in onDestroyView.
        payUtil.attachToFragment(this)
        mVipPackageViewModel = ViewModelProviders
            .of(this, VipPurchaseViewModel.VipViewModelFactory(AppApplication.app, userRepo, giftRepo, payUtil))
            .get(VipPurchaseViewModel::class.java)

        // Every observer here uses the activity as lifecycle owner, so they follow the activity's
        // lifecycle, not the fragment view's.
        mVipPackageViewModel.selectedDrugVip.observe(requireActivity(), { drugVipBean ->
            payAmount = drugVipBean.amount.toDouble()
            // Months to days at 30 per month, e.g. length 3 gives 90.
            packageLength = drugVipBean.length * 30
        })

        /**
         * 绑定金额text
         */
        mVipPackageViewModel.amountText.observe(requireActivity(), { it ->
            payAmount = it.toDouble()
            // The button shows only the integer part, e.g. "198.50" becomes "￥198 立即开通".
            if (it.contains(".")) {
                binding.textConfirm.setText("￥" + it.split(".")[0] + " 立即开通")
            } else {
                binding.textConfirm.setText("￥$it 立即开通")
            }
        })
        

        // Confirm requires the agreement box. If it is unchecked, the policy dialog asks first and
        // its agree button runs the same order call.
        binding.textConfirm.setOnClickListener { view ->
            run {
                if (!binding.cbAgreement.isChecked) {
                    val dialog = DialogHelper.createMemberPolicyDialog(
                        context, "请您仔细阅读《会员服务协议》。点击“同意”，表示您已经阅读并同意以上协议",
                        View.OnClickListener { view: View? ->
                            val dialog = this.dialog
                            dialog?.dismiss()
                            // Agreeing also ticks the box, so the next confirm goes straight to
                            // the order.
                            binding.cbAgreement.isChecked = true
                            val type: String =
                                if (binding.cbAliPay.isChecked) "alipay" else "wechat"
                            // Success and error are ignored here; the fragment learns the outcome
                            // only through the ViewModel LiveData observed below.
                            mVipPackageViewModel.createPayOrderDrug(type,
                                AppApplication.getCurrentUserid(),
                                place, page)
                                .compose(ResultTransformers.schedulerTransformer())
                                .autoDispose(requireActivity())
                                .subscribe({ _ -> }, { })
                        },
                        View.OnClickListener { view: View? ->
                            val dialog = this.dialog
                            dialog?.dismiss()
                            // Cancel keeps the box unticked, so nothing is ordered.
                            binding.cbAgreement.isChecked = false
                        })
                    // Stored before show() so the button lambdas and onDestroyView can reach it.
                    this.dialog = dialog
                    dialog?.show()
                    return@setOnClickListener
                }
                // The pay method comes only from cbAliPay: anything other than a ticked Alipay box
                // means "wechat".
                val payType = if (binding.cbAliPay.isChecked) "alipay" else "wechat"
                mVipPackageViewModel.createPayOrderDrug(payType,
                    AppApplication.getCurrentUserid(),
                    place, page)
                    .compose(ResultTransformers.schedulerTransformer())
                    .autoDispose(requireActivity())
                    .subscribe({ _ -> }, { })
            }
        }


        //进入权益页
        binding.tvMoreInterests.setOnClickListener { view ->
            run {
                // The "more interests" link opens the first interest, index 0, with the same type
                // and tracking args as the rows above.
                startActivity(
                    Intent(requireContext(), VipInterestsActivity::class.java)
                        .putExtra("index", 0)
                        .putExtra("type", 2)
                        .putExtra("place", place)
                        .putExtra("page", page)
                )
            }
        }


        //支付宝支付
        binding.rlALiPay.setOnClickListener { v: View? ->
            binding.cbAliPay.isChecked = true
            binding.cbWeChat.isChecked = false
        }
        //微信支付
        binding.rlWeChatPay.setOnClickListener { v: View? ->
            binding.cbAliPay.isChecked = false
            binding.cbWeChat.isChecked = true
        }
        //默认使用WeChatPay支付
        binding.rlWeChatPay.performClick()

        // 观察加载状态变化
        mVipPackageViewModel.enabledLive.observe(requireActivity(), { isLoading ->
            if (isLoading) {
                showBusyDialog()
            } else {
                dismissBusyDialog()
            }
        })
        // Empty or null-length messages are skipped, so only real text is toasted.
        mVipPackageViewModel.messageLive.observe(requireActivity(), { message: String ->
            if (!TextUtils.isEmpty(message)) {
                showFragmentToast(message)
            }
        })
        // Both result streams end in the same handler, so a result from either path is tracked and
        // handled alike.
        mVipPackageViewModel.mailiPayResult.observe(requireActivity(), { payResult: VipPurchaseViewModel.PayResult ->
            handlePayResult(payResult)
        })
        // 观察支付结果
        mVipPackageViewModel.payResult.observe(requireActivity(), { payResult: VipPurchaseViewModel.PayResult ->
            handlePayResult(payResult)
        })

        // 观察套餐列表数据变化
        mVipPackageViewModel.getDrugVipListProperty().observe(requireActivity(), { vipPackageBeans ->
            renderPackages(vipPackageBeans)
        })

        // Any emission, whatever its value, replaces the whole screen with the not-available
        // layout, whose button closes the activity.
        mVipPackageViewModel.emptyState.observe(requireActivity(), { isEmpty ->
            val vipNotAvailableView = layoutInflater.inflate(
                R.layout.activity_vip_not_available,
                binding.rootLayout, false
            )
            binding.rootLayout.removeAllViews()
            binding.rootLayout.addView(vipNotAvailableView)
            vipNotAvailableView.findViewById<View>(R.id.btn)
                .setOnClickListener { view ->
                    val activity = activity
                    if (activity != null) {
                        activity.finish()
                    }
                }
        })


        // Only the emission counts; its payload is ignored. titleLive shows loading, dialogLive
        // shows content and flagLive shows the error view with retry.
        mVipPackageViewModel.titleLive.observe(requireActivity(), { message ->
            mLayoutMgr.showLoading()
        })

        mVipPackageViewModel.dialogLive.observe(requireActivity(), { message ->
            mLayoutMgr.showContent()
        })
        mVipPackageViewModel.flagLive.observe(requireActivity(), { message ->
            mLayoutMgr.showError()
        })

    }

    /**
     * 处理支付结果
     */
    private fun handlePayResult(payResult: VipPurchaseViewModel.PayResult) {
        // Every result is reported, including failures; only result 1 goes on to the success
        // steps.
        trackPayResult(payResult)

        /**
         * 支付成功后回调
         */
        if (payResult.result == 1) {
            // After a successful payment: reset VIP state, broadcast, return RESULT_OK with
            // pay_result true, and finish the host activity.
            VipManager.reset()
            sendPaySuccessBroadcast()
            val data = Intent()
            data.putExtra("pay_result", true)
            data.putExtra("pay_result_reason", "")
            // Only when launched with from "quick" does the caller also get resultData
            // "pay_success".
            if ("quick" == from) {
                data.putExtra("resultData", "pay_success")
            }
            val activity = activity
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK, data)
            }
            val activity2 = this.activity
            if (activity2 != null) {
                activity2.finish()
            }
        }
    }

    /**
     * 发送支付成功广播
     */
    private fun sendPaySuccessBroadcast() {
        // Limited to this app's package, and FLAG_RECEIVER_REGISTERED_ONLY means only receivers
        // registered at runtime get it.
        val intent = Intent("cn.dorvebex.vip.pay.success")
        intent.setPackage(AppApplication.app.packageName)
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY)
        requireContext().sendBroadcast(intent)
    }

    /**
     * 上报确认支付点击事件
     */
    private fun trackPayResult(result: VipPurchaseViewModel.PayResult) {
        // LinkedHashMap keeps the four fields in insertion order for the event.
        val map: MutableMap<String, Any> = LinkedHashMap()
        map.put("channel", result.channel)
        map.put("cat", result.cat)
        map.put("result", result.result)
        map.put("sum", result.sum)
        AnalyticsEvents.trackEventWithParams("diseaseVIP_pay_click", "诊疗知识库VIP购买页-确认支付点击", map)
    }

    /**
     * 选择套餐项时设置选中样式，仅遍历 rootLayout（套餐列表）
     * @param selectedView 被点击的套餐项 View
     * @param rootLayout 套餐列表的父容器 LinearLayout
     */
    private fun selectPackageItem(selectedView: View, rootLayout: ViewGroup) {
        // Clears every sibling first so at most one package item shows as selected.
        for (i in 0 until rootLayout.getChildCount()) {
            rootLayout.getChildAt(i).setSelected(false)
        }
        selectedView.setSelected(true)
        // The tag must be the DrugVipBean set in renderPackages, or this cast throws.
        val bean = selectedView.getTag() as DrugVipBean

        /**
         * 默认为微信支付
         */
        binding.rlWeChatPay.visibility = View.VISIBLE
        // Each package switch resets the pay method to WeChat.
        binding.rlWeChatPay.performClick()

        /**
         * 会员服务协议
         */
        val text = "开通前请阅读《会员服务协议》"
        // Finds where the title starts: "开通前请阅读" is 6 chars, so the span covers indices 6 to 14 (8
        // chars).
        val startIndex = text.indexOf("《会员服务协议》")
        val spannableStringBuilder = SpannableStringBuilder(text)
        spannableStringBuilder.setSpan(
            VipAgreementSpan(),
            startIndex,
            startIndex + "《会员服务协议》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvAgreement.setText(spannableStringBuilder)
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        binding.tvAgreement.setMovementMethod(LinkMovementMethod.getInstance())

        // Called last, after the item, pay method and agreement text are set up.
        mVipPackageViewModel.setDrugVip(bean)
    }


    /**
     * Clickable agreement title: opens the agreement page in ViewWebActivity and is drawn without
     * underline in the button colour.
     */
    inner class VipAgreementSpan : ClickableSpan() {
        @SensorsDataInstrumented
        override fun onClick(widget: View) {
            val intent = Intent(context, ViewWebActivity::class.java)
            val bundle = Bundle()
            bundle.putString("title", "会员服务协议")
            // The page address comes from the string resource vip_url; the title is fixed.
            bundle.putString("url", getString(R.string.vip_url))
            intent.putExtras(bundle)
            startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            // super sets link colour and underline first; both are overridden next.
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(requireContext(), R.color.col_btn)
        }
    }


    /**
     * 渲染套餐列表到 rootLayout（仅套餐，不含支付方式）
     */
    private fun renderPackages(drugVipBeanList: List<DrugVipBean>?) {
        // Clears old items first, so a new list replaces the old one; a null list leaves the
        // container empty.
        val rootLayout = binding.vipPackage
        rootLayout.removeAllViews()
        if (drugVipBeanList == null) return

        for ((index, drugVipBean) in drugVipBeanList.withIndex()) {
            val child = layoutInflater.inflate(R.layout.vip_list_item2, rootLayout, false)
            (child.findViewById<View>(R.id.textPackageTitle) as TextView).text = drugVipBean.subject
            val textPrice = child.findViewById<View>(R.id.textPackagePrice) as TextView
            val ivYearPackage = child.findViewById<View>(R.id.ivYearPackage) as ImageView
            val textMonthPrice = child.findViewById<View>(R.id.textMonthPrice) as TextView
            val textOldPrice = child.findViewById<View>(R.id.oldPrice) as TextView
            // 年度套餐（length = 12）显示标识
            if (drugVipBean.length == 12) {
                ivYearPackage.visibility = View.VISIBLE
            } else {
                ivYearPackage.visibility = View.GONE
            }

            // 计算每日价格并格式化
            val monthPrice = BigDecimal(drugVipBean.amount.toDouble())
            val duration = BigDecimal(drugVipBean.length).multiply(BigDecimal(30))
            // The guard avoids dividing by a zero duration, which would throw; length 0 shows no
            // daily price.
            if (drugVipBean.length != 0) {
                // Rounded half-up to 2 places, e.g. amount 298 and length 12: 298 / 360 =
                // 0.8277..., shown as "0.83元/天".
                textMonthPrice.text = monthPrice.divide(duration, 2, BigDecimal.ROUND_HALF_UP)
                    .toString() + "元/天"
            } else {
                textMonthPrice.text = ""
            }

            // 显示价格
            textPrice.text = buildPriceText(drugVipBean.amount)


            //记录年卡价格
            if (drugVipBean.length == 12) {
                // The yearly package's full amount is saved under price_medkb_pack_year each time
                // the list is drawn.
                ConfigPreferences.userConfig
                    .edit().putString("price_medkb_pack_year", monthPrice.toString()).apply()
            }


            // 设置点击事件
            child.tag = drugVipBean
            // Selects this item, then sends an analytics event only for lengths 1, 3 and 12; other
            // lengths send nothing.
            child.setOnClickListener { view ->
                selectPackageItem(child, rootLayout)
                when (drugVipBean.length) {
                    1 -> AnalyticsEvents.trackEvent(
                        "guide_purchase_drugvip_month_click",
                        "G-临床用药VIP-月度点击"
                    )

                    3 -> AnalyticsEvents.trackEvent(
                        "guide_purchase_drugvip_quarter_click",
                        "G-临床用药VIP-季度点击"
                    )

                    12 -> AnalyticsEvents.trackEvent(
                        "guide_purchase_drugvip_year_click",
                        "G-临床用药VIP-年度点击"
                    )
                }

            }

            // 最后一项设置右侧 margin
            if (index == drugVipBeanList.size - 1) {
                // Only the last item gets the extra right margin.
                val layoutParams = child.layoutParams as LinearLayout.LayoutParams
                layoutParams.rightMargin =
                    resources.getDimensionPixelSize(R.dimen.dim_activity_horizontal_margin)
            }
            rootLayout.addView(child)

            // 自动选中第一个套餐
            if (drugVipBeanList[0] == drugVipBean) {
                child.performClick()
            }
        }


    }


    /**
     * 发起请求获取 VIP 套餐列表
     */
    private fun requestVipPackages() {
        // Request fields: user id, current time in seconds, a fixed module name and the app
        // version.
        val params: MutableMap<String, Any> = HashMap<String, Any>()
        params.put("user_id", AppApplication.getCurrentUserid())
        // 当前时间戳（秒）
        val serverTimestamp = System.currentTimeMillis() / 1000
        params.put("timestamp", serverTimestamp)
        params.put("module", "guide_android")
        params.put("app_version", AppUtils.getVersionName(AppApplication.app))
        // The result is ignored here; the list, loading, empty and error states come back through
        // the ViewModel LiveData.
        mVipPackageViewModel.fetchDrugVipsRaw(
            params,
            AppApplication.getCurrentUserToken()
        )
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ _ ->

            }, {

            }
            )
    }

    /**
     * 构建价格文本，¥符号使用较小字体大小
     */
    private fun buildPriceText(amount: String): SpannableStringBuilder {
        // Drops the fraction, e.g. "198.50" becomes "¥198".
        val priceText = if (amount.contains(".")) {
            amount.split(".")[0]
        } else amount
        val spannable = SpannableStringBuilder("¥$priceText")
        // 设置 ¥符号为较小字体（28px）
        spannable.setSpan(
            AbsoluteSizeSpan(28, false),
            0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is inflated here but listeners are attached later in onActivityCreated.
        _binding = GuidelineKnowledgeVipBinding.inflate(inflater, container, false)
        return binding.rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses an agreement dialog still open, so it does not outlive the view.
        val dialog = this.dialog
        if (dialog != null) {
            dialog.dismiss()
        }
        payUtil.detachFromFragment(this)
        // Cleared last, after steps that may still need the view.
        _binding = null
    }

    companion object {
        /**
         * Puts from, place and page under the same keys onActivityCreated reads.
         */
        fun newInstance(from: String, place: String, page: String): GuidelineKnowledgeVipFragment {
            val fragment = GuidelineKnowledgeVipFragment()
            val args = Bundle()
            args.putString("from", from)
            args.putString("place", place)
            args.putString("page", page)
            fragment.setArguments(args)
            return fragment
        }
    }
}
