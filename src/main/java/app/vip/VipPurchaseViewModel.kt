/*
 * Drives a membership purchase screen: it loads VIP and drug-VIP package lists into LiveData,
 * tracks the package the user selects, and builds payment orders that it passes to PaymentManager.
 * Loads and orders are returned as RxJava Observables for the caller to subscribe to, and their
 * side effects post loading, message and result state to LiveData fields inherited from
 * AppViewModel. Call setVip or setDrugVip before creating an order, because the order builders
 * dereference selectedVip or selectedDrugVip with !! and postPayResult reads amountText. The
 * convertEnabled toggle changes the shown price, the ordered good and amount, and the payment
 * channel.
 */
package app.vip

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData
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
import io.reactivex.Observable

class VipPurchaseViewModel(
    private val app: AppApplication,
    private var vipRepo: UserRepo,
    private val giftRepo: UserGoldRepository,
    private var payMethod: PaymentManager
) : AppViewModel(app) {

    /**
     * Filled only by fetchVips and exposed to observers through getVipList.
     */
    private val vipListLive = MutableLiveData<List<VipBean>>()
    /**
     * Filled by fetchDrugVips or fetchDrugVipsRaw and exposed through getDrugVipListProperty.
     */
    private val drugVipListLive = MutableLiveData<List<DrugVipBean>>()

    val selectedVip = MutableLiveData<VipBean>()
    val selectedDrugVip = MutableLiveData<DrugVipBean>()
    /**
     * Shared by both kinds of package: setVip and setConvertEnabled write the VIP price here,
     * setDrugVip writes the drug amount, and the latest write wins. postPayResult reports whatever
     * this holds as the paid sum.
     */
    val amountText = MutableLiveData<String>()
    /**
     * Receives the data of a successful fetchUserGold result, which setVip then formats into the
     * conversion tip.
     */
    val userName = MutableLiveData<String>()
    val tipText = MutableLiveData<String>()
    /**
     * Seeded by fetchVips from the first package, turned off by setVip for single purchases, and
     * set directly through setConvertEnabled.
     */
    val convertEnabled = MutableLiveData<Boolean>()
    val showPopup = MutableLiveData<Boolean>()

    /**
     * Gets results of orders paid through the "maili" channel; payResult gets all other results.
     */
    val mailiPayResult = MutableLiveData<PayResult>()
    val payResult = MutableLiveData<PayResult>()

    /**
     * Set to true only when a loaded list is empty; nothing in this class resets it to false.
     */
    val emptyState = MutableLiveData<Boolean>()

    /**
     * Holds priceOld minus price of the selected VIP, computed in updateDiscount.
     */
    val discountPrice = MutableLiveData<Int>()


    fun getVipList(): MutableLiveData<List<VipBean>> = vipListLive

    /**
     * Runs two requests in sequence: the gold fetch must succeed before fetchVipPackages is called
     * through flatMap. flagLive is posted true on subscribe.
     */
    fun fetchVips(param: MutableMap<String, Any>, token: String): Observable<Result2<List<VipBean>>> =
        giftRepo.fetchUserGold(token)
            .doOnSubscribe { flagLive.postValue(true) }
            .doOnNext {
                if (it is Result2.Success) userName.postValue(it.data)
                // Throwing here ends the chain before packages are requested; doOnError posts the
                // generic load-failure title and the error then reaches the subscriber.
                if (it is Result2.Error) throw IllegalArgumentException(it.msg)
            }
            .flatMap { vipRepo.fetchVipPackages(param) }
            .doOnNext {
                when (it) {
                is Result2.Success -> {
                    if (it.data.isEmpty()) {
                        emptyState.postValue(true)
                    } else {
                        // Only index 0 can pass this filter, and only if its type is not "buy".
                        // For example, a first package with type "vip" and convertMaili 30 turns
                        // conversion on, while a first package of type "buy" leaves convertEnabled
                        // untouched.
                        it.data.filterIndexed { index, vipBean ->  index == 0 && vipBean.type != "buy" }
                            .forEach {
                                convertEnabled.postValue(it.convertMaili > 0)
                            }
                        vipListLive.postValue(it.data)
                    }
                    // Posted on every successful load, whether the list is empty or not.
                    dialogLive.postValue(true)
                }
                is Result2.Error -> titleLive.postValue(it.msg)
            }
            }
            .doOnError { titleLive.postValue("加载失败") }

    fun setVip(vipBean: VipBean) {
        // setValue updates the value synchronously, so the helpers called below already read the
        // new selection; this also means setVip must run on the main thread.
        selectedVip.setValue(vipBean)
        LogUtil.logDebug("文章", "会员类型" + vipBean.mode)
        // Continuous-deduction packages get a tip that conversion is unsupported and the popup
        // hidden.
        if (!vipBean.isSingle()) {
            tipText.postValue("连续代扣服务暂时不支持麦粒抵现")
            showPopup.setValue(false)
        }
        // A "buy" package cannot use conversion, so an active toggle is switched off and the user
        // is told why.
        if (isBuySingle()) {
            if (convertEnabled.value == true) {
                convertEnabled.setValue(false)
                messageLive.postValue("单篇购买不支持麦粒抵现")
            }
            showPopup.setValue(false)
            tipText.postValue(String.format(app.getString(R.string.vip_maili_single_not_support)))
        } else {
            if (vipBean.convertMaili > 0) {
                // The tip shows the gold value, the package's convertMaili and a tenth of it; for
                // example, convertMaili 30 shows 30 and 3.
                tipText.postValue(String.format(app.getString(R.string.vip_maili_discount_small_pop),
                    userName.value, vipBean.convertMaili, vipBean.convertMaili / 10))
                showPopup.setValue(true)
            } else {
                tipText.postValue(String.format(app.getString(R.string.vip_maili_not_enough_discount_pop)))
                showPopup.setValue(false)
            }
        }
        updatePriceText()
        // Requires priceOld and price of the new selection to convert to Int.
        updateDiscount()
    }

    fun setDrugVip(vipBean: DrugVipBean) {
        selectedDrugVip.setValue(vipBean)
        updateAmountText()
    }

    /**
     * Despite using the generic name, this orders the selected drug package. It differs from
     * createPayOrderDrug only in calling getPaymentData instead of getPaymentInfo.
     */
    fun createPayOrder(
        payType: String,
        userId: String,
        place: String,
        page: String
    ): Observable<Result2<Pair<Int, String>>> {
        // enabledLive stays true until a result, an error or completion posts false again.
        enabledLive.postValue(true)
        val param = HashMap<String, Any>().apply {
            put("timestamp", System.currentTimeMillis() / 1000)
            put("resource", "app")
            put("app_name", "guide_android")
            put("user_id", userId)
            // Requires a prior setDrugVip, otherwise this throws NullPointerException before any
            // request is sent.
            put("good_id", selectedDrugVip.value!!.id)
            put("amount", selectedDrugVip.value!!.amount.toDouble())
            put("pay_channel", payType)
            put("app_version", AppUtils.getVersionName(AppApplication.instance))
            put("vid", DeviceInfo.ConfigLoader.getVid())
        }
        if (!TextUtils.isEmpty(place)) param["trigger_place"] = place
        if (!TextUtils.isEmpty(page)) param["trigger_page"] = page
        return vipRepo.getPaymentData(param)
            .flatMap {
                // On a server error the pay step is skipped and the error is passed on as the next
                // item.
                when (it) {
                    is Result2.Success -> payMethod.pay("pplus", it.data)
                    is Result2.Error -> Observable.just(Result2.Error(it.msg))
                }
            }
            .doOnNext {
                enabledLive.postValue(false)
                messageLive.postValue(when (it) {
                    is Result2.Success -> it.data.second
                    is Result2.Error -> it.msg
                    else -> ""
                })
                // Records a PayResult with result 1 for Success and 0 for Error, always on the
                // non-maili channel and keyed by the drug package id.
                messageLive.postValue(when (it) {
                    is Result2.Success -> {
                        postPayResult(payType, selectedDrugVip.value!!.id, 1, false)
                        it.data.second
                    }
                    is Result2.Error -> {
                        postPayResult(payType, selectedDrugVip.value!!.id, 0, false)
                        it.msg
                    }
                })
            }
            .doOnError {
                // Stream errors are also recorded as a failed payment, so observers of payResult
                // see one outcome whether the failure is a server message or an exception.
                messageLive.postValue(it.localizedMessage)
                enabledLive.postValue(false)
                postPayResult(payType, selectedDrugVip.value!!.id, 0, false)
            }
            .doOnComplete { enabledLive.postValue(false) }
    }

    fun createPayOrderDrug(
        payType: String,
        userId: String,
        place: String,
        page: String
    ): Observable<Result2<Pair<Int, String>>> {
        enabledLive.postValue(true)
        val param = HashMap<String, Any>().apply {
            put("timestamp", System.currentTimeMillis() / 1000)
            put("resource", "app")
            put("app_name", "guide_android")
            put("user_id", userId)
            put("good_id", selectedDrugVip.value!!.id)
            put("amount", selectedDrugVip.value!!.amount.toDouble())
            put("pay_channel", payType)
            put("app_version", AppUtils.getVersionName(AppApplication.instance))
            put("vid", DeviceInfo.ConfigLoader.getVid())
        }
        if (!TextUtils.isEmpty(place)) param["trigger_place"] = place
        if (!TextUtils.isEmpty(page)) param["trigger_page"] = page
        return vipRepo.getPaymentInfo(param)
            .flatMap {
                when (it) {
                    is Result2.Success -> payMethod.pay("pplus", it.data)
                    is Result2.Error -> Observable.just(Result2.Error(it.msg))
                }
            }
            .doOnNext {
                enabledLive.postValue(false)
                messageLive.postValue(when (it) {
                    is Result2.Success -> it.data.second
                    is Result2.Error -> it.msg
                    else -> ""
                })
                messageLive.postValue(when (it) {
                    is Result2.Success -> {
                        postPayResult(payType, selectedDrugVip.value!!.id, 1, false)
                        it.data.second
                    }
                    is Result2.Error -> {
                        postPayResult(payType, selectedDrugVip.value!!.id, 0, false)
                        it.msg
                    }
                })
            }
            .doOnError {
                messageLive.postValue(it.localizedMessage)
                enabledLive.postValue(false)
                postPayResult(payType, selectedDrugVip.value!!.id, 0, false)
            }
            .doOnComplete { enabledLive.postValue(false) }
    }

    fun setConvertEnabled(enable: Boolean) {
        // setValue makes the new flag visible right away to updatePriceText, which then posts
        // convertPrice or price.
        convertEnabled.setValue(enable)
        updatePriceText()
    }

    /**
     * Builds a signed order for a VIP package. A value of -1 for mGoodId or mAmount means the id
     * or price is taken from selectedVip. The order is then adjusted for conversion and cash
     * coupon, sent through getPaymentInfo and paid on "maili" or "pplus".
     */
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
    ): Observable<Result2<Pair<Int, String>>> {
        enabledLive.postValue(true)
        var good_id = if (mGoodId == -1) selectedVip.value!!.id else mGoodId
        // Good 1004 ignores the coupon. Any other good with mAmount -1 subtracts twice the coupon:
        // price "100" with cashCoupon 5 gives "90".
        var amount: String = if (good_id == 1004) {
            when {
                mAmount == -1 -> selectedVip.value!!.price
                else -> mAmount.toString()
            }
        } else {
            when {
                mAmount == -1 -> {
                    when {
                        (cashCoupon > 0) -> {
                            (selectedVip.value!!.price.toInt() - cashCoupon * 2).toString()
                        }
                        else -> selectedVip.value!!.price
                    }
                }
                else -> mAmount.toString()
            }
        }
        var payChannelProxy: String = payType
        // good 1004 is sent without a cash coupon
        var cashCouponValue = cashCoupon
        val param = HashMap<String, Any>().apply {
            if (good_id == 1004) {
                cashCouponValue = 0
                // When conversion is on, the good and the amount are replaced by the package's
                // convert values, which overrides an explicit mAmount too. The channel becomes
                // "maili" only when isMailiEligible holds.
                if (convertEnabled.value == true) {
                    put("convert_flg", "Y")
                    put("convert_maili", selectedVip.value!!.convertMaili)
                    amount = selectedVip.value!!.convertPrice.toString()
                    good_id = selectedVip.value!!.convertChannelId
                    if (isMailiEligible()) payChannelProxy = "maili"
                }
            } else {
                if (convertEnabled.value == true) {
                    put("convert_flg", "Y")
                    put("convert_maili", selectedVip.value!!.convertMaili)
                    // Same coupon rule as above, applied to convertPrice: convertPrice 60 with
                    // cashCoupon 5 gives "50".
                    amount = when {
                        (cashCoupon > 0) -> {
                            (selectedVip.value!!.convertPrice - cashCoupon * 2).toString()
                        }
                        else -> selectedVip.value!!.convertPrice.toString()
                    }
                    good_id = selectedVip.value!!.convertChannelId
                    if (isMailiEligible()) payChannelProxy = "maili"
                }
            }
        }
        // request signature
        val isbj: String = userId + "_" + good_id + "_" + amount + "_" + payType
        // The signature is taken after the conversion rewrite, so it covers the final good_id and
        // amount. It uses the caller's payType, not payChannelProxy. Both the underscore and the
        // comma forms are encrypted, joined with "&" and a fixed suffix, and encrypted again.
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
        // The server receives the proxied channel, which is "maili" only for conversion orders
        // that have nothing left to pay.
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
        if (guideType != 0) {
            param["trigger_resource_type"] = guideType
        }
        // The Long id is narrowed to Int for this test; only a nonzero result adds
        // trigger_resource_id.
        if (guideId.toInt() != 0) {
            param["trigger_resource_id"] = guideId
        }
        // This is 0 for good 1004 and the caller's coupon otherwise.
        param["cash_coupon"] = cashCouponValue
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["vid"] = DeviceInfo.ConfigLoader.getVid()

        return vipRepo.getPaymentInfo(param)
            .flatMap {
                when (it) {
                    is Result2.Success -> payMethod.pay(if (payChannelProxy != "maili") "pplus" else "maili", it.data)
                    is Result2.Error -> Observable.just(Result2.Error(it.msg))
                }
            }
            .doOnNext {
                enabledLive.postValue(false)
                messageLive.postValue(when (it) {
                    is Result2.Success -> it.data.second
                    is Result2.Error -> it.msg
                    else -> ""
                })
                messageLive.postValue(when (it) {
                    is Result2.Success -> {
                        // good_id here is the possibly converted id, so postPayResult only labels
                        // the result "single" when the final id is 1004. The maili flag sends the
                        // result to mailiPayResult.
                        postPayResult(payChannelProxy, good_id, 1, payChannelProxy == "maili")
                        it.data.second
                    }
                    is Result2.Error -> {
                        postPayResult(payChannelProxy, good_id, 0, payChannelProxy == "maili")
                        it.msg
                    }
                })
            }
            .doOnError {
                messageLive.postValue(it.localizedMessage)
                enabledLive.postValue(false)
                postPayResult(payChannelProxy, good_id, 0, payChannelProxy == "maili")
            }
            .doOnComplete { enabledLive.postValue(false) }
    }

    private fun updatePriceText() {
        // Posts an empty string when nothing is selected.
        amountText.postValue(
            if (convertEnabled.value == true) selectedVip.value?.convertPrice?.toString() ?: ""
            else selectedVip.value?.price ?: ""
        )
    }

    private fun updateAmountText() {
        amountText.postValue(selectedDrugVip.value?.amount ?: "")
    }

    private fun isMailiEligible(): Boolean {
        // True only when conversion covers the whole price. For example, convertPrice 0 with
        // convertMaili 50 gives true. With no selection, the first comparison is against null and
        // gives false.
        return (selectedVip.value?.convertPrice == 0) && selectedVip.value?.convertMaili != 0
    }

    private fun isBuySingle(): Boolean {
        return "buy" == selectedVip.value?.type
    }

    /**
     * channelId 1004 is reported as category "single" and every other id as "vip". The sum comes
     * from amountText, which must already hold a value or the !! throws.
     */
    private fun postPayResult(type: String, channelId: Int, result: Int, mailiPay: Boolean) {
        val category = if (channelId == 1004) "single" else "vip"
        PayResult(type, result, category, amountText.value!!)
            .apply {
                if (mailiPay) mailiPayResult.postValue(this) else payResult.postValue(this)
            }

    }


    /**
     * Snapshot of one payment outcome. result is 1 for success and 0 for failure in every call
     * shown here.
     */
    inner class PayResult(
        val channel: String,
        val result: Int,
        val cat: String,
        val sum: String
    )

    /**
     * create ignores modelClass and always returns a VipPurchaseViewModel built from the four
     * stored dependencies.
     */
    class VipViewModelFactory(
        private val app: AppApplication,
        private val vipRepo: UserRepo,
        private val giftRepo: UserGoldRepository,
        private val pay: PaymentManager
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return VipPurchaseViewModel(app, vipRepo, giftRepo, pay) as T
        }
    }

    fun getDrugVipListProperty(): MutableLiveData<List<DrugVipBean>> = drugVipListLive

    /**
     * Loads drug packages straight from getDrugVipPackages without a gold fetch. The token
     * argument is not read.
     */
    fun fetchDrugVips(param: MutableMap<String, Any>, token: String): Observable<Result2<List<DrugVipBean>>>  = vipRepo.getDrugVipPackages(param)
        .doOnSubscribe { flagLive.postValue(true) }
        .doOnNext {
            when (it) {
                is Result2.Success -> {
                    if (it.data.isEmpty()) {
                        emptyState.postValue(true)
                    } else {
                        drugVipListLive.postValue(it.data)
                    }
                    dialogLive.postValue(true)
                }
                is Result2.Error -> {
                    titleLive.postValue(it.msg)
                }
            }
        }
        .doOnError { titleLive.postValue("加载失败") }

    /**
     * Identical to fetchDrugVips except that the list comes from fetchDrugVipList.
     */
    fun fetchDrugVipsRaw(param: MutableMap<String, Any>, token: String): Observable<Result2<List<DrugVipBean>>>  = vipRepo.fetchDrugVipList(param)
        .doOnSubscribe { flagLive.postValue(true) }
        .doOnNext {
            when (it) {
                is Result2.Success -> {
                    // An empty list posts emptyState and leaves the previous drugVipListLive value
                    // in place.
                    if (it.data.isEmpty()) {
                        emptyState.postValue(true)
                    } else {
                        drugVipListLive.postValue(it.data)
                    }
                    dialogLive.postValue(true)
                }
                is Result2.Error -> {
                    titleLive.postValue(it.msg)
                }
            }
        }
        .doOnError { titleLive.postValue("加载失败") }

    private fun updateDiscount() {
        // Posts the saving of the selected VIP: priceOld "128" and price "98" give 30. Throws if
        // nothing is selected or if either field does not convert to Int.
        discountPrice.postValue(selectedVip.value?.priceOld!!.toInt() -
                selectedVip.value?.price!!.toInt())
    }
}
