package app.vip

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.q_2
import app.collect.UserGoldRepository
import app.collect.UserRepo
import app.pay2.PaymentManager
import app.result.Result2
import app.ui2.AppViewModel
import app.util2.AppUtils
import app.util2.DeviceInfo
import app.util2.Encryptor
import app.util4.LogUtil
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.vip.bean.DrugVipBean
import cn.dorvebex.vip.bean.VipBean
import ni.i_2
import nj.Pair

class VipPurchaseViewModel(
    private val app: AppApplication,
    private var vipRepo: UserRepo,
    private val giftRepo: UserGoldRepository,
    private var payMethod: PaymentManager
) : AppViewModel(app) {

    private val vipListLive = q_2<List<VipBean>>()
    private val drugVipListLive = q_2<List<DrugVipBean>>()

    val selectedVip = q_2<VipBean>()
    val selectedDrugVip = q_2<DrugVipBean>()
    val amountText = q_2<String>()
    val userName = q_2<String>()
    val tipText = q_2<String>()
    val convertEnabled = q_2<Boolean>()
    val showPopup = q_2<Boolean>()

    val mailiPayResult = q_2<PayResult>()
    val payResult = q_2<PayResult>()

    val emptyState = q_2<Boolean>()

    val discountPrice = q_2<Int>()


    fun getVipList(): q_2<List<VipBean>> = vipListLive

    fun fetchVips(param: Map<String, Any>, token: String): i_2<Result2<List<VipBean>>> =
        giftRepo.fetchUserGold(token)
            .p { flagLive.l(true) }
            .o {
                if (it is Result2.Success) userName.l(it.data)
                if (it is Result2.Error) throw IllegalArgumentException(it.message)
            }
            .t { vipRepo.fetchVipPackages(param) }
            .o {
                when (it) {
                is Result2.Success -> {
                    if (it.data.isEmpty()) {
                        emptyState.l(true)
                    } else {
                        // Only the first package is checked, and only if it is not a "buy" item.
                        // If the list starts with a "buy" item, convertEnabled is left untouched.
                        it.data.filterIndexed { index, vipBean ->  index == 0 && vipBean.type != "buy" }
                            .forEach {
                                convertEnabled.l(it.convertMaili > 0)
                            }
                        vipListLive.l(it.data)
                    }
                    dialogLive.l(true)
                }
                is Result2.Error -> titleLive.l(it.message)
            }
            }
            .m { titleLive.l("加载失败") }

    fun setVip(vipBean: VipBean) {
        selectedVip.n(vipBean)
        LogUtil.logDebug("文章", "会员类型" + vipBean.mode)
        // Both branches of the if/else below also set tipText and showPopup, and they run after
        // this block.
        if (!vipBean.isSingle()) {
            tipText.l("连续代扣服务暂时不支持麦粒抵现")
            showPopup.n(false)
        }
        // isBuySingle and the update calls below go through selectedVip rather than the vipBean
        // argument, which is why selectedVip is given the bean first.
        if (isBuySingle()) {
            if (convertEnabled.f() == true) {
                convertEnabled.n(false)
                messageLive.l("单篇购买不支持麦粒抵现")
            }
            showPopup.n(false)
            tipText.l(String.format(app.getString(R.string.vip_maili_single_not_support)))
        } else {
            if (vipBean.convertMaili > 0) {
                tipText.l(String.format(app.getString(R.string.vip_maili_discount_small_pop),
                    userName.f(), vipBean.convertMaili, vipBean.convertMaili / 10))
                showPopup.n(true)
            } else {
                tipText.l(String.format(app.getString(R.string.vip_maili_not_enough_discount_pop)))
                showPopup.n(false)
            }
        }
        updatePriceText()
        updateDiscount()
    }

    fun setDrugVip(vipBean: DrugVipBean) {
        selectedDrugVip.n(vipBean)
        updateAmountText()
    }

    fun createPayOrder(
        payType: String,
        userId: String,
        place: String,
        page: String
    ): i_2<Result2<Pair<Int, String>>> {
        enabledLive.l(true)
        val param = HashMap<String, Any>().apply {
            // The timestamp is in whole seconds since the epoch.
            put("timestamp", System.currentTimeMillis() / 1000)
            put("resource", "app")
            put("app_name", "guide_android")
            put("user_id", userId)
            // The !! on the drug package needs selectedDrugVip to yield a non-null value before
            // this is called.
            put("good_id", selectedDrugVip.f()!!.id)
            put("amount", selectedDrugVip.f()!!.amount.toDouble())
            put("pay_channel", payType)
            put("app_version", AppUtils.getVersionName(AppApplication.instance))
            put("vid", DeviceInfo.ConfigLoader.getVid())
        }
        // The trigger fields are sent only when their strings are non-empty.
        if (!TextUtils.isEmpty(place)) param["trigger_place"] = place
        if (!TextUtils.isEmpty(page)) param["trigger_page"] = page
        return vipRepo.fetchPaymentData(param)
            .t {
                when (it) {
                    is Result2.Success -> payMethod.pay("pplus", it.data)
                    is Result2.Error -> i_2.C(Result2.Error(it.message))
                }
            }
            .o {
                enabledLive.l(false)
                messageLive.l(when (it) {
                    is Result2.Success -> it.data.second
                    is Result2.Error -> it.message
                    else -> ""
                })
                messageLive.l(when (it) {
                    is Result2.Success -> {
                        // This reports the drug package id, and the channel is always recorded as
                        // non-maili.
                        postPayResult(payType, selectedDrugVip.f()!!.id, 1, false)
                        it.data.second
                    }
                    is Result2.Error -> {
                        postPayResult(payType, selectedDrugVip.f()!!.id, 0, false)
                        it.message
                    }
                })
            }
            .m {
                messageLive.l(it.localizedMessage)
                enabledLive.l(false)
                postPayResult(payType, selectedDrugVip.f()!!.id, 0, false)
            }
            .k { enabledLive.l(false) }
    }

    fun createPayOrderDrug(
        payType: String,
        userId: String,
        place: String,
        page: String
    ): i_2<Result2<Pair<Int, String>>> {
        enabledLive.l(true)
        val param = HashMap<String, Any>().apply {
            put("timestamp", System.currentTimeMillis() / 1000)
            put("resource", "app")
            put("app_name", "guide_android")
            put("user_id", userId)
            put("good_id", selectedDrugVip.f()!!.id)
            put("amount", selectedDrugVip.f()!!.amount.toDouble())
            put("pay_channel", payType)
            put("app_version", AppUtils.getVersionName(AppApplication.instance))
            put("vid", DeviceInfo.ConfigLoader.getVid())
        }
        if (!TextUtils.isEmpty(place)) param["trigger_place"] = place
        if (!TextUtils.isEmpty(page)) param["trigger_page"] = page
        return vipRepo.fetchPaymentInfo(param)
            .t {
                when (it) {
                    is Result2.Success -> payMethod.pay("pplus", it.data)
                    is Result2.Error -> i_2.C(Result2.Error(it.message))
                }
            }
            .o {
                enabledLive.l(false)
                messageLive.l(when (it) {
                    is Result2.Success -> it.data.second
                    is Result2.Error -> it.message
                    else -> ""
                })
                messageLive.l(when (it) {
                    is Result2.Success -> {
                        postPayResult(payType, selectedDrugVip.f()!!.id, 1, false)
                        it.data.second
                    }
                    is Result2.Error -> {
                        postPayResult(payType, selectedDrugVip.f()!!.id, 0, false)
                        it.message
                    }
                })
            }
            .m {
                messageLive.l(it.localizedMessage)
                enabledLive.l(false)
                postPayResult(payType, selectedDrugVip.f()!!.id, 0, false)
            }
            .k { enabledLive.l(false) }
    }

    fun setConvertEnabled(enable: Boolean) {
        convertEnabled.n(enable)
        updatePriceText()
    }

    fun createMailiPayOrder(
        mGoodId: Int,
        mAmount: Int,
        isUpgrade: Int,
        payType: String,
        userId: String,
        guideId: Long,
        guideType: Int,
        place: String,
        page: String,
        cashCoupon: Int
    ): i_2<Result2<Pair<Int, String>>> {
        enabledLive.l(true)
        // -1 in mGoodId or mAmount means use the selected VIP's id or price. The !! then requires
        // selectedVip to yield a non-null value.
        var good_id = if (mGoodId == -1) selectedVip.f()!!.id else mGoodId
        // Good 1004 is the single-purchase item (postPayResult files it as "single"). Its amount
        // ignores cashCoupon, and cash_coupon is sent as 0 for it.
        var amount: String = if (good_id == 1004) {
            when {
                mAmount == -1 -> selectedVip.f()!!.price
                else -> mAmount.toString()
            }
        } else {
            when {
                mAmount == -1 -> {
                    when {
                        (cashCoupon > 0) -> {
                            (selectedVip.f()!!.price.toInt() - cashCoupon * 2).toString()
                        }
                        else -> selectedVip.f()!!.price
                    }
                }
                else -> mAmount.toString()
            }
        }
        var payChannelProxy: String = payType
        // good 1004 is sent without a cash coupon
        var cashCouponValue = cashCoupon
        // The apply block can swap amount and good_id for their converted values and switch the
        // channel to maili, and the signature below is built afterwards, so it always covers the
        // values actually sent.
        val param = HashMap<String, Any>().apply {
            if (good_id == 1004) {
                cashCouponValue = 0
                if (convertEnabled.f() == true) {
                    put("convert_flg", "Y")
                    put("convert_maili", selectedVip.f()!!.convertMaili)
                    amount = selectedVip.f()!!.convertPrice.toString()
                    good_id = selectedVip.f()!!.convertChannelId
                    // Pay with maili only when the converted price is 0 and some maili is
                    // converted, so the maili covers the whole cost.
                    if (isMailiEligible()) payChannelProxy = "maili"
                }
            } else {
                if (convertEnabled.f() == true) {
                    put("convert_flg", "Y")
                    put("convert_maili", selectedVip.f()!!.convertMaili)
                    // This is the same coupon rule applied to convertPrice. For example,
                    // convertPrice 60 with cashCoupon 5 gives "50".
                    amount = when {
                        (cashCoupon > 0) -> {
                            (selectedVip.f()!!.convertPrice - cashCoupon * 2).toString()
                        }
                        else -> selectedVip.f()!!.convertPrice.toString()
                    }
                    good_id = selectedVip.f()!!.convertChannelId
                    if (isMailiEligible()) payChannelProxy = "maili"
                }
            }
        }
        // request signature
        val isbj: String = userId + "_" + good_id + "_" + amount + "_" + payType
        val mi: String = Encryptor.encrypt(isbj)
        val mi2: String = userId + "," + good_id + "," + amount + "," + payType
        val mi_http: String = Encryptor.encrypt(mi2)
        val encryptStr = mi + "&" + mi_http + "&YOUR_SIGN_KEY"
        val encryptstr: String = Encryptor.encrypt(encryptStr)
        param["user_id"] = userId
        param["timestamp"] = System.currentTimeMillis() / 1000
        param["good_id"] = good_id
        param["resource_id"] = guideId
        param["amount"] = amount
        param["pay_channel"] = payChannelProxy
        param["resource_type"] = guideType
        param["resource"] = "app"
        param["app_name"] = "guide_android"
        param["encryptstr"] = encryptstr
        param["is_upgrade"] = isUpgrade
        if (!TextUtils.isEmpty(place)) {
            param["trigger_place"] = place
        }
        if (!TextUtils.isEmpty(page)) {
            param["trigger_page"] = page
        }
        // The trigger resource fields are omitted when guideType or guideId is 0.
        if (guideType != 0) {
            param["trigger_resource_type"] = guideType
        }
        if (guideId.toInt() != 0) {
            param["trigger_resource_id"] = guideId
        }
        // cash_coupon is always present in the request. It is 0 for good 1004 and otherwise equals
        // the cashCoupon argument.
        param["cash_coupon"] = cashCouponValue
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["vid"] = DeviceInfo.ConfigLoader.getVid()

        return vipRepo.fetchSignedPayInfo(param)
            .t {
                when (it) {
                    is Result2.Success -> payMethod.pay(if (payChannelProxy != "maili") "pplus" else "maili", it.data)
                    is Result2.Error -> i_2.C(Result2.Error(it.message))
                }
            }
            .o {
                enabledLive.l(false)
                messageLive.l(when (it) {
                    is Result2.Success -> it.data.second
                    is Result2.Error -> it.message
                    else -> ""
                })
                messageLive.l(when (it) {
                    is Result2.Success -> {
                        // The channel and good id reported are the ones sent, after any maili
                        // conversion. The result code is 1 for success and 0 for failure.
                        postPayResult(payChannelProxy, good_id, 1, payChannelProxy == "maili")
                        it.data.second
                    }
                    is Result2.Error -> {
                        postPayResult(payChannelProxy, good_id, 0, payChannelProxy == "maili")
                        it.message
                    }
                })
            }
            .m {
                messageLive.l(it.localizedMessage)
                enabledLive.l(false)
                postPayResult(payChannelProxy, good_id, 0, payChannelProxy == "maili")
            }
            .k { enabledLive.l(false) }
    }

    private fun updatePriceText() {
        amountText.l(
            if (convertEnabled.f() == true) selectedVip.f()?.convertPrice?.toString() ?: ""
            else selectedVip.f()?.price ?: ""
        )
    }

    private fun updateAmountText() {
        amountText.l(selectedDrugVip.f()?.amount ?: "")
    }

    private fun isMailiEligible(): Boolean {
        // When selectedVip yields null, both comparisons are against null, so the result is false.
        return (selectedVip.f()?.convertPrice == 0) && selectedVip.f()?.convertMaili != 0
    }

    private fun isBuySingle(): Boolean {
        return "buy" == selectedVip.f()?.type
    }

    private fun postPayResult(type: String, channelId: Int, result: Int, mailiPay: Boolean) {
        // Good 1004, or its converted channel id when that is 1004, is reported as "single". Every
        // other id is reported as "vip".
        val category = if (channelId == 1004) "single" else "vip"
        // amountText must already hold a non-null value, set by updatePriceText or
        // updateAmountText, or the !! throws. This means a package has to be chosen before paying.
        PayResult(type, result, category, amountText.f()!!)
            .apply {
                // A maili payment reports to mailiPayResult, and every other payment reports to
                // payResult.
                if (mailiPay) mailiPayResult.l(this) else payResult.l(this)
            }

    }


    /**
     * As an inner class, each PayResult holds a reference to its view model.
     */
    inner class PayResult(
        val channel: String,
        val result: Int,
        val cat: String,
        val sum: String
    )

    class VipViewModelFactory(
        private val app: AppApplication,
        private val vipRepo: UserRepo,
        private val giftRepo: UserGoldRepository,
        private val pay: PaymentManager
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The factory always builds a VipPurchaseViewModel, whatever modelClass is asked for.
            // The unchecked cast is sound only when that class is requested.
            return VipPurchaseViewModel(app, vipRepo, giftRepo, pay) as T
        }
    }

    fun getDrugVipListProperty(): q_2<List<DrugVipBean>> = drugVipListLive

    fun fetchDrugVips(param: Map<String, Any>, token: String): i_2<Result2<List<DrugVipBean>>>  = vipRepo.fetchDrugVipPackages(param)
        .p { flagLive.l(true) }
        .o {
            when (it) {
                is Result2.Success -> {
                    if (it.data.isEmpty()) {
                        emptyState.l(true)
                    } else {
                        drugVipListLive.l(it.data)
                    }
                    dialogLive.l(true)
                }
                is Result2.Error -> {
                    titleLive.l(it.message)
                }
            }
        }
        .m { titleLive.l("加载失败") }

    fun fetchDrugVipsRaw(param: Map<String, Any>, token: String): i_2<Result2<List<DrugVipBean>>>  = vipRepo.fetchDrugVipList(param)
        .p { flagLive.l(true) }
        .o {
            when (it) {
                is Result2.Success -> {
                    if (it.data.isEmpty()) {
                        emptyState.l(true)
                    } else {
                        drugVipListLive.l(it.data)
                    }
                    dialogLive.l(true)
                }
                is Result2.Error -> {
                    titleLive.l(it.message)
                }
            }
        }
        .m { titleLive.l("加载失败") }

    private fun updateDiscount() {
        // For example, priceOld "198" and price "168" give 30. Both strings must parse as whole
        // numbers, and selectedVip must yield a non-null value.
        discountPrice.l(selectedVip.f()?.priceOld!!.toInt() -
                selectedVip.f()?.price!!.toInt())
    }
}
