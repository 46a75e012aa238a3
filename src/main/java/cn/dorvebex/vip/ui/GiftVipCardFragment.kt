/*
 * Lets the user buy VIP plans as gifts for friends, choose how many and how to pay, and hands the
 * order to the payment flow. The fragment loads the plan list and benefits through GiftViewModel.
 * The view model's LiveData then drives the plan rows, total price, maximum count and an
 * unused-stock prompt, while row clicks and count changes are fed back into it. An order goes to
 * userRepo.chargeVipCoupon, and its "data" object is passed to PaymentManager.pay. The payment
 * manager is attached in onActivityCreated, before any pay call can happen, and detached either
 * after a successful payment or in onDestroyView.
 */
package cn.dorvebex.vip.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.view.PayView
import cn.dorvebex.view.VIPCardTypeView
import cn.dorvebex.vip.bean.GiftVipBean

import com.afollestad.materialdialogs.MaterialDialog
import com.quick.core.util.common.RuntimeUtil
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import vip.GiftViewModel

import app.binding.GiftVipCardBinding

import app.util2.DeviceInfo

import app.util2.AppUtils

import app.analytics.AnalyticsEvents

import app.result.Result2

import app.di.AppComponentHolder

import app.pay2.PaymentManager

import app.collect.UserRepo

import vipstatus.VipManager

import app.util4.autoDispose
import app.util4.forEachChildIndexed
import io.reactivex.Observable

import org.json.JSONObject


import javax.inject.Inject

/**
 * 赠送好友VIP会员-购买页面
 */
@SensorsDataFragmentTitle(title = "我的-赠送好友会员")
class GiftVipCardFragment : BaseFragment() {
    @Inject lateinit var payUtil: PaymentManager
    @Inject lateinit var userRepo: UserRepo
    private lateinit var mGiftViewModel: GiftViewModel
    private var binding: GiftVipCardBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared binding, so view
     * access must stay inside the view's lifetime.
     */
    private val requireBinding: GiftVipCardBinding
        get() = binding!!


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_gift_vip_benefits, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this, onCreateOptionsMenu is never called and the benefits menu item never
        // appears.
        setHasOptionsMenu(true)
        binding = GiftVipCardBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with attachToFragment in onActivityCreated, so leaving without paying releases
        // the dispatcher too.
        payUtil.detachFromFragment(this)
        binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Fills payUtil and userRepo; both are lateinit, so any use before this line throws.
        AppComponentHolder.obtain().appComponent.inject(this)
        val app = AppApplication.app

        // The provider is scoped to this fragment, and the factory supplies the application and
        // userRepo the view model needs.
        mGiftViewModel = ViewModelProviders.of(this, GiftViewModel.Factory(app, userRepo))
            .get(GiftViewModel::class.java)

        // Attached before any pay call; detached after a successful payment or in onDestroyView.
        payUtil.attachToFragment(this)
        // The loads below only react to failure here; their results reach the screen through the
        // LiveData observers registered by observeViewModel.
        bindListeners()
        observeViewModel()

        // 加载VIP列表
        mGiftViewModel.loadVipList(AppApplication.getCurrentUserid())
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe(
                {},
                { showToast("请求失败") }
            )

        // 加载VIP权益
        mGiftViewModel.loadBenefits(AppApplication.getCurrentUserid(), "guide_android")
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe(
                {},
                { showToast("请求失败") }
            )
    }

    override fun onResume() {
        super.onResume()
        // 默认选中 E_CARD 类型
        requireBinding.vipCardTypeView?.setDefaultType(VIPCardTypeView.CardType.E_CARD)
    }

    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menuBenefits) {
            claimGiftCoupon()
        }
        // The click is still passed to super, and its result is returned, so handling the benefits
        // item does not by itself consume the event.
        val result = super.onOptionsItemSelected(item)
        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return result
    }

    /**
     * 获取卡券链接并在网页中打开
     */
    private fun claimGiftCoupon() {
        // The busy dialog is dismissed on both success and error. The timestamp is sent in whole
        // seconds, for example 12345678 ms becomes "12345".
        showBusyDialog()
        userRepo.getCouponUrl(
            (System.currentTimeMillis()/1000).toString(),
            AppApplication.getCurrentUserid(),
            "app",
            "guide_android",
            RuntimeUtil.getVersionName(requireContext())
        ).compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe(
                { r ->
                    dismissBusyDialog()
                    if (r.success()) {
                        // A successful response with an empty url just closes the busy dialog and
                        // opens nothing. A null data on success throws here.
                        if (!TextUtils.isEmpty(r.data!!.url)) {
                            val quickBean = QuickBean(r.data!!.url)
                            quickBean.pageStyle = -1
                            requireContext().startActivity(Intent(requireContext(), QuickWebLoader::class.java)
                                .putExtra("bean", quickBean))
                        }
                    } else {
                        showToast(r.err)
                    }
                },
                {
                    showToast("请求失败")
                    dismissBusyDialog()
                }
            )
    }

    private fun bindGiftVipList(giftVipList: List<GiftVipBean?>?) {
        // The rows are rebuilt from scratch on every list emission. A null list leaves the
        // container empty.
        requireBinding.container.removeAllViews();
        if (null != giftVipList) {
            giftVipList.forEachIndexed { index, vip ->
                if (null != requireBinding.container) {
                    val itemView = layoutInflater.inflate(R.layout.
                    vip_card_time_list_item, requireBinding.container,false)
                    // A null element in the list throws here. The bean is kept in the row's tag.
                    itemView.findViewById<TextView>(R.id.textPackageTitle).text = vip!!.subject
                    itemView.tag = vip
                    itemView.setOnClickListener {
                        mGiftViewModel.selectVip(vip)
                        // Selection is recorded in the view model by bean and shown on screen by
                        // row index.
                        highlightSelected(index, requireBinding.container)
                    }

                    // Only the last row gets a right margin, for example the row at index 2 in a
                    // list of three.
                    if (index == giftVipList.size - 1) {
                        val lp = itemView.layoutParams as LinearLayout.LayoutParams
                        lp.rightMargin = resources.getDimensionPixelSize(R.dimen.dim_activity_horizontal_margin)
                    }
                    requireBinding.container.addView(itemView)
                    // Clicking the first plan after adding it makes it the default selection.
                    // Because == uses equals, a later element equal to the first would also be
                    // clicked.
                    if (giftVipList[0]==vip) {
                        itemView.performClick()
                    }
                }
            }
        }
    }

    private fun bindListeners() {
        // Only the count is forwarded here; the updated total comes back through the amount
        // observer.
        requireBinding.countView.setOnCountChangedListener { newValue ->
            mGiftViewModel.updateCount(newValue)
        }
        requireBinding.textPay.setOnClickListener {
            // With no plan selected, no order is created, yet the confirm-payment event below is
            // still tracked.
            mGiftViewModel.selectedVip().value?.let { vip ->
                createOrder(vip.id)
            }
            AnalyticsEvents.trackEvent("account_gift_vip_confirmpayment", "G-我的-赠送好友VIP-确认支付点击")
        }
    }

    private fun observeViewModel() {
        // The dialog appears each time the view model emits true. Choosing the positive button
        // opens the coupon page through claimGiftCoupon, while the negative button only closes the
        // dialog.
        mGiftViewModel.stockWarning().observe(viewLifecycleOwner, Observer { display ->
            if (display) {
                MaterialDialog.Builder(requireContext())
                    .title("温馨提示")
                    .content("您的库存中含有尚未赠出权益，是否查看后再购买权益？")
                    .positiveText("是")
                    .negativeText("否")
                    .positiveColor(ContextCompat.getColor(requireContext(), R.color.col_btn))
                    .negativeColor(ContextCompat.getColor(requireContext(), R.color.col_text_aux))
                    .onPositive { _, _ ->
                        claimGiftCoupon()
                }.show()
            }
        })

        mGiftViewModel.giftList().observe(viewLifecycleOwner, Observer { plans ->
            bindGiftVipList(plans)
        })

        mGiftViewModel.amount().observe(viewLifecycleOwner, Observer {
            requireBinding.textPriceSum.text = it.toString()
        })

        mGiftViewModel.maxCount().observe(viewLifecycleOwner, Observer { maxCount ->
            requireBinding.countView.setMaxCount(maxCount!!)
        })
    }

    /**
     * 创建订单并发起支付
     */
    private fun createOrder(goodId: Int) {
        showBusyDialog()
        val map = mutableMapOf<String, Any>()
        map["timestamp"] = System.currentTimeMillis() / 1000
        map["resource"] = "app"
        map["app_name"] = "guide_android"
        map["user_id"] = AppApplication.getCurrentUserid()
        map["good_id"] = goodId
        // 支付数量
        map["good_num"] = requireBinding.countView.count
        // 总价
        map["amount"] = mGiftViewModel.amount().value!!.toFloat()
        // 判断支付渠道
        val channel = when (requireBinding.payView.getChannel()) {
            PayView.PayChannel.WECHAT -> "wechat"
            PayView.PayChannel.ALI -> "alipay"
        }
        map["pay_channel"] = channel
        map["app_version"] = AppUtils.getVersionName(AppApplication.app)
        map["vid"] = DeviceInfo.ConfigLoader.getDeviceUUID()
        userRepo.chargeVipCoupon(map).flatMap {
            // The charge response is parsed as JSON. An empty error_msg starts the payment with
            // the "data" object serialised to a string; any other message becomes a Result2.Error
            // without paying. A missing "data" object or malformed JSON throws, which ends in the
            // "支付失败" toast.
            val jsonObject = JSONObject(it)
            val errorMsg = jsonObject.optString("error_msg", "")
            if (TextUtils.isEmpty(errorMsg)) {
                payUtil.pay("pplus", jsonObject.getJSONObject("data").toString())
            } else {
                Observable.just(Result2.Error(errorMsg))
            }
        }.compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe(
                {
                    dismissBusyDialog()
                    when (it) {
                        is Result2.Success -> {
                            showToast("支付成功")
                            // After success, VIP state is reset, the dispatcher is released, and
                            // the activity finishes with RESULT_OK for its caller.
                            VipManager.reset()
                            payUtil.detachFromFragment(this)
                            activity?.setResult(Activity.RESULT_OK)
                            activity?.finish()
                        }
                        is Result2.Error -> showToast(it.msg)
                    }},
                {
                    dismissBusyDialog()
                    showToast("支付失败")
                }
            )
    }

    private fun highlightSelected(index: Int, container: ViewGroup) {
        // Only the row whose position equals index stays selected; every other row is deselected.
        container.forEachChildIndexed { childView, childIndex ->
            childView.isSelected = childIndex == index
        }
    }

}
