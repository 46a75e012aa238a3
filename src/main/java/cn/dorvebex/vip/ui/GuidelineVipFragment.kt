package cn.dorvebex.vip.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.binding.FragmentGuidelineVipBinding
import app.collect.UserGoldRepository
import app.collect.UserRepo
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import app.pay2.PaymentManager
import app.util2.DateUtils
import app.util2.DialogHelper
import app.util4.autoDispose
import app.vip.VipPurchaseViewModel
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.vip.VipExchangeActivity
import cn.dorvebex.vip.bean.VipBean
import repository.GuidelineRepository
import vipstatus.VipManager
import javax.inject.Inject
import kotlin.jvm.internal.Ref

/**
 * 会员中心的指南会员页：选套餐、选支付方式并付款；联合会员付款后依次查询各会员的到期时间。
 */
class GuidelineVipFragment : BaseFragment() {
    @Inject
    lateinit var userRepo: UserRepo

    @Inject
    lateinit var guidelineRepo: GuidelineRepository

    @Inject
    lateinit var giftRepo: UserGoldRepository

    lateinit var binding: FragmentGuidelineVipBinding

    /** 限时优惠倒计时的总时长 */
    val discountTotalMs = 600000L

    var remainingTime = 0L

    private lateinit var viewModel: VipPurchaseViewModel
    private var countdownTimer: DiscountCountdownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGuidelineVipBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AppComponentHolder.obtain().appComponent.inject(this)
        val payUtil = PaymentManager(userRepo)
        payUtil.attachToFragment(this)
        viewModel = ViewModelProviders.of(this, VipPurchaseViewModel.VipViewModelFactory(AppApplication.app, userRepo, giftRepo, payUtil))
            .get(VipPurchaseViewModel::class.java)
        viewModel.getVipList().observe(viewLifecycleOwner) { renderPackages(it) }
        viewModel.amountText.observe(viewLifecycleOwner) { binding.textConfirm.text = "￥$it 立即开通" }
        viewModel.messageLive.observe(viewLifecycleOwner) { if (!it.isNullOrEmpty()) showToast(it) }
        viewModel.payResult.observe(viewLifecycleOwner) { if (it.result == 1) onPaid() }
        viewModel.mailiPayResult.observe(viewLifecycleOwner) { if (it.result == 1) onPaid() }

        binding.rlWeChatPay.setOnClickListener { selectChannel(false) }
        binding.rlALiPay.setOnClickListener { selectChannel(true) }
        selectChannel(false)
        binding.textConfirm.setOnClickListener { pay() }
        binding.textVipExchange.setOnClickListener { startActivity(Intent(requireContext(), VipExchangeActivity::class.java)) }
        binding.textVipAsGift.setOnClickListener { startActivity(Intent(requireContext(), GiftVipActivity::class.java)) }

        loadPackages()
        startCountdown()
    }

    private fun loadPackages() {
        val params = HashMap<String, Any>()
        params["user_id"] = AppApplication.getCurrentUserid()
        params["timestamp"] = System.currentTimeMillis() / 1000
        params["resource_id"] = requireArguments().getLong("guideId")
        params["module"] = "guide_android"
        params["resource_type"] = requireArguments().getInt("guideType")
        viewModel.fetchVips(params, AppApplication.getCurrentUserToken())
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ }, { })
    }

    private fun renderPackages(packages: List<VipBean>?) {
        val group = binding.vipPackage
        group.removeAllViews()
        packages?.forEach { pkg ->
            val item = layoutInflater.inflate(R.layout.vip_list_item2, group, false)
            item.findViewById<TextView>(R.id.textPackageTitle).text = pkg.channel
            item.findViewById<TextView>(R.id.textPackagePrice).text = "¥${pkg.price}"
            item.setOnClickListener {
                for (i in 0 until group.childCount) group.getChildAt(i).isSelected = false
                item.isSelected = true
                viewModel.setVip(pkg)
            }
            group.addView(item)
            if (packages[0] == pkg) item.performClick()
        }
    }

    private fun selectChannel(aliPay: Boolean) {
        binding.cbAliPay.isChecked = aliPay
        binding.cbWeChat.isChecked = !aliPay
    }

    private fun pay() {
        if (viewModel.selectedVip.value == null) return
        val args = requireArguments()
        viewModel.createMailiPayOrder(-1, -1, 0, if (binding.cbAliPay.isChecked) "alipay" else "wechat",
            AppApplication.getCurrentUserid(), args.getLong("guideId"), args.getInt("guideType"),
            args.getString("place") ?: "", args.getString("page") ?: "", 0)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ }, { })
    }

    /**
     * 付款成功：联合会员先查指南会员到期时间（ExpiryRouteTwoCallback 接着查其余会员），其余套餐直接关闭页面。
     */
    private fun onPaid() {
        VipManager.reset()
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra("pay_result", true).putExtra("pay_result_reason", ""))
        val goodId = viewModel.selectedVip.value?.id ?: 0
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
        if (prefs.getBoolean("discount_countdown_daily_end", false)) {
            binding.llCountdown.visibility = View.GONE
            return
        }
        binding.llCountdown.visibility = View.VISIBLE
        val left = Ref.LongRef()
        left.element = prefs.getLong("discount_countdown_daily_remainingtime", discountTotalMs)
        countdownTimer = DiscountCountdownTimer(left, this, 1000L).also { it.start() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        countdownTimer?.cancel()
        if (remainingTime > 0) {
            ConfigPreferences.userConfig.edit().putLong("discount_countdown_daily_remainingtime", remainingTime).apply()
        }
    }

    companion object {
        fun newInstance(guideId: Long, guideType: Int, drugVipState: Int, from: String, place: String, page: String) =
            GuidelineVipFragment().apply {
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
    dialog = DialogHelper.createSuperVipItemsDialog(fragment.requireContext(), type, DateUtils.formatTimestamp(guideTime.toLong(), null), secondTime) {
        dialog?.dismiss()
        fragment.activity?.finish()
    }
    dialog?.show()
}

/** 指南、用药、知识库三项会员到期时间的弹窗，确定后关闭页面。 */
fun showDrugKnowledgeFromPay(fragment: GuidelineVipFragment, guideTime: String, drugTime: String, knowledgeTime: String) {
    var dialog: Dialog? = null
    dialog = DialogHelper.createSuperVipThreeItemsDialog(fragment.requireContext(), DateUtils.formatTimestamp(guideTime.toLong(), null), drugTime, knowledgeTime) {
        dialog?.dismiss()
        fragment.activity?.finish()
    }
    dialog?.show()
}
