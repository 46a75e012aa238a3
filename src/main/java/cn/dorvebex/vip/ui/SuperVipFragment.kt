/*
 * Shows a membership purchase screen. It loads a product list from the user repository and spreads
 * its entries over a headline price, fixed price views and inflated cards. It builds how-to-use
 * sections from string arrays, and shows the redeem-code entry only when a signed configuration
 * request allows it. The per-card buttons and the two fixed buy buttons open ActivitySuperVipPay
 * for a result with request code 1. When that result comes back OK, onActivityResult starts a
 * chain of expiry lookups chosen by product id, and each chain ends in a dialog whose button
 * finishes the host activity.
 */
package cn.dorvebex.vip.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import app.analytics.AnalyticsEvents
import app.binding.SuperVipBinding
import app.collect.UserRepo
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.pay.CdkeyApi
import app.result.Result2 as ApiResult
import app.util2.AppUtils
import app.util2.DateUtils
import app.util2.DialogHelper
import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.autoDispose
import app.util4.showFragmentToast
import app.util4.toPriceSpan

import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.network.Result
import cn.dorvebex.vip.PlusExchangeActivity
import cn.dorvebex.vip.VipInterestsActivity
import cn.dorvebex.vip.bean.SuperVip

import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle

import javax.inject.Inject

import org.json.JSONObject

import vipstatus.VipManager

@SensorsDataFragmentTitle(title = "会员中心-指南PLUS会员tab页")
class SuperVipFragment : BaseFragment() {

    /**
     * Backing field for the view binding, set in onCreateView; the binding getter throws if it is
     * read before that.
     */
    private var _binding: SuperVipBinding? = null
    private val binding get() = _binding!!
    /**
     * Headline product, taken from the first list entry. It stays null until loadSuperVipList
     * succeeds, so buttons that read it fall back to id 0 and an empty amount.
     */
    private var superVip: SuperVip? = null
    /**
     * Products shown below the headline, rebuilt on each successful list load. Their positions,
     * not their ids, decide which entry the two fixed buy buttons open.
     */
    private val vipList: MutableList<SuperVip> = mutableListOf()
    /**
     * Forwarded unchanged to every payment and interests screen opened from here.
     */
    private var place : String = ""
    private var page  : String = ""

    /**
     * These point only to the most recently inflated how-to-use section; each addHowToUseSection
     * call replaces them.
     */
    private var templateView: View? = null
    private var titleView: TextView? = null
    private var howToUseView: TextView? = null

    /**
     * Injected in onActivityCreated and used for the product list and every expiry lookup.
     */
    @Inject
    lateinit var mUserRepo: UserRepo

    /**
     * Injected together with mUserRepo and used only for the redeem-code switch request.
     */
    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository

    companion object FACTORY{

        /**
         * Stores both values as fragment arguments so they survive re-creation; onActivityCreated
         * reads them back under the same keys.
         */
        fun newInstance(place : String,page : String) = SuperVipFragment().apply {
            arguments = Bundle().apply {
                putString("place",place)
                putString("page",page)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here, because the fragment manager attaches the returned
        // root.
        _binding = SuperVipBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so prices changed in the stored config show up when the user
        // returns to this screen.
        refreshPrices()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must come before the loads below, which read the lateinit repositories and would throw
        // if they were not yet injected.
        AppComponentHolder.obtain().appComponent.inject(this)
        place = arguments?.getString("place").toString()
        page = arguments?.getString("page").toString()

        // The text sections and click listeners are set up at once. The two loads after them fill
        // in prices and the redeem-code switch later, when their responses arrive.
        loadHowToUseTexts()
        bindClickListeners()
        loadSuperVipList()
        loadPayTypeSwitch()
    }

    /**
     * Buys the headline product; if the list has not arrived yet, it passes id 0 and an empty
     * amount.
     */
    private fun startPayment() {
        // 点击上按钮,请求支付
        ActivitySuperVipPay.start(
            requireContext(), superVip?.id ?: 0,
            superVip?.amount ?: "", "示例超级会员", place, page
        )
    }

    /**
     * Second step for ids that queryGoodExpiry routes here: it queries another expiry state for
     * the current user at the current time in seconds. On code 0, ids 51064 and 100094 go on to
     * queryDrugExpiry with this response's time as the drug time, and any other id shows the
     * type-1 dialog.
     */
    private fun queryVipExpireStatus(goodId: Int, queryGuideTime: String, queryDrugTime: String) {
        mUserRepo.getDrugExpireDate(AppApplication.getCurrentUserid(), System.currentTimeMillis() / 1000)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(object : ApiObserver<ApiResult<Pair<Int, String>>>() {
                override fun onSuccess(t: ApiResult<Pair<Int, String>>) {
                    when (t) {
                        is ApiResult.Success -> {
                            // Codes -2 and -1 show a failure toast; any code other than these and
                            // 0 ends the chain without feedback.
                            val resultCode = t.data.first
                            when (resultCode) {
                                -2, -1 -> ToastUtils.showShort("查询会员到期时间失败，请稍后再试")
                                0 -> {
                                    if (goodId == 51064 || goodId == 100094) {
                                        queryDrugExpiry(goodId, queryGuideTime, t.data.second)
                                    } else {
                                        showExpiryDialog(1, queryGuideTime, t.data.second)
                                    }
                                }
                            }
                        }
                        is ApiResult.Error -> ToastUtils.showShort(t.msg)
                    }
                }
                // A failed request shows the throwable's message as a toast, and no dialog
                // appears, so the activity stays open.
                override fun onError(e: Throwable) { super.onError(e); ToastUtils.showShort(e.localizedMessage) }
            })
    }

    /**
     * Adds a third time. For 51064 and 100094 it already has the guide and drug times and shows
     * the three-time dialog. For 51060, reached directly from queryGoodExpiry with an empty drug
     * time, it shows the type-3 dialog with this response's time in the second slot.
     */
    private fun queryDrugExpiry(goodId: Int, queryGuideTime: String, queryDrugTime: String) {
        mUserRepo.getKnowledgeVipState(AppApplication.getCurrentUserid(), System.currentTimeMillis() / 1000)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(object : ApiObserver<ApiResult<Pair<Int, String>>>() {
                override fun onSuccess(t: ApiResult<Pair<Int, String>>) {
                    when (t) {
                        is ApiResult.Success -> {
                            val resultCode = t.data.first
                            when (resultCode) {
                                -2, -1 -> ToastUtils.showShort("查询会员到期时间失败，请稍后再试")
                                0 -> {
                                    if (goodId == 51064 || goodId == 100094) {
                                        showSecondExpiryDialog(queryGuideTime, queryDrugTime, t.data.second)
                                    } else {
                                        showExpiryDialog(3, queryGuideTime, t.data.second)
                                    }
                                }
                            }
                        }
                        is ApiResult.Error -> ToastUtils.showShort(t.msg)
                    }
                }
                override fun onError(e: Throwable) { super.onError(e); ToastUtils.showShort(e.localizedMessage) }
            })
    }

    /**
     * Only reached for id 50054. Unlike the other steps, this one formats the time itself: the
     * string is parsed as a number and divided by 1000 before formatting, so "5000" becomes 5.
     */
    private fun queryKnowledgeExpiry(queryGuideTime: String) {
        mUserRepo.getVipExpireState(AppApplication.getCurrentUserid(), System.currentTimeMillis() / 1000)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(object : ApiObserver<ApiResult<Pair<Int, String>>>() {
                override fun onSuccess(t: ApiResult<Pair<Int, String>>) {
                    when (t) {
                        is ApiResult.Success -> {
                            when (t.data.first) {
                                -2, -1 -> ToastUtils.showShort("查询会员到期时间失败，请稍后再试")
                                0 -> {
                                    val queryTime = DateUtils.formatTimestamp(t.data.second.toLong() / 1000, null)
                                    showExpiryDialog(2, queryGuideTime, queryTime)
                                }
                            }
                        }
                        is ApiResult.Error -> ToastUtils.showShort(t.msg)
                    }
                }
                override fun onError(e: Throwable) { super.onError(e); ToastUtils.showShort(e.localizedMessage) }
            })
    }

    /**
     * Requests the product list with the current time in seconds and a final argument of 0. It
     * then fills the headline price from the first entry and hands up to four later entries to
     * renderVipItems.
     */
    private fun loadSuperVipList() {
        val expireTs = System.currentTimeMillis() / 1000
        mUserRepo.getSuperVipList(expireTs, AppApplication.getCurrentUserid(), 0)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe(object : ApiObserver<Result<List<SuperVip>>>() {
                override fun onSuccess(t: Result<List<SuperVip>>) {
                    // An empty list shows a retry toast and leaves the earlier prices and vipList
                    // as they were.
                    if (t.data.size > 0) {
                        superVip = t.data[0]
                        // Amounts are strings cut down to whole units before formatting, so "99.9"
                        // is shown as 99.
                        binding.textPrice.text = superVip!!.amount.toDouble().toInt().toString().toPriceSpan()
                        // The old price is shown struck through, with a per-year suffix.
                        val s = "￥${superVip!!.amountOld.toDouble().toInt()}/年"
                        val spannable = SpannableStringBuilder(s)
                        spannable.setSpan(StrikethroughSpan(), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        binding.l2.text = spannable
                        // Cleared before refilling, so a repeated load does not append duplicates.
                        vipList.clear()
                        // Index 0 already fed the main price above, and index 3 is never shown.
                        // A shorter list adds only the entries it holds; their order decides which
                        // item each fixed view and button gets.
                        t.data.getOrNull(1)?.let { vipList.add(it) }
                        t.data.getOrNull(2)?.let { vipList.add(it) }
                        t.data.getOrNull(4)?.let { vipList.add(it) }
                        t.data.getOrNull(5)?.let { vipList.add(it) }
                        // Worked example: with six entries d0 to d5, vipList becomes d1, d2, d4,
                        // d5, so the lower buy button later opens d2 and the top buy button opens
                        // d5.
                        renderVipItems(vipList)
                    } else {
                        this@SuperVipFragment.showFragmentToast("请求失败,请重试")
                    }
                }
                // The toast uses the throwable's message, and the prices keep whatever they showed
                // before.
                override fun onError(e: Throwable) { super.onError(e); this@SuperVipFragment.showFragmentToast(e.localizedMessage) }
            })
    }

    /**
     * Sends four signed request parameters and uses the answer to decide whether the redeem-code
     * option is shown.
     */
    private fun loadPayTypeSwitch() {
        val map: MutableMap<String, Any> = HashMap()
        map["timestamp"] = (System.currentTimeMillis() / 1000).toString()
        map["resource"] = "app"
        map["app_name"] = "guide_android"
        map["app_version"] = AppUtils.getVersionName(context)
        // signParams receives the map before the sign key is added, so the signature covers only
        // the four entries above.
        map["sign"] = CdkeyApi.signParams(map)

        mGuidelineRepo.queryByMap(map)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe(object : ApiObserver<String>() {
                override fun onSuccess(t: String) {
                    LogUtil.logInfo("支付类型开关", "--> PLUS页 getWholeVipCdkPayTypeData onSuccess t = $t")
                    val jsonObject = JSONObject(t)
                    val payType = jsonObject.optJSONObject("data")
                    val errorMsg = jsonObject.optString("error_msg")
                    // A non-empty error_msg returns early and leaves both redeem-code views at
                    // whatever visibility the layout or an earlier response set.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        LogUtil.logInfo("支付类型开关", "--> PLUS页 getWholeVipCdkPayTypeData onSuccess errorMsg = $errorMsg")
                        return
                    }
                    // Only the exact string "Y" shows the views. A missing data object or field
                    // becomes an empty string and hides them.
                    val cdkeyShow = payType?.optString("cdkey_show") ?: ""
                    if (cdkeyShow == "Y") {
                        binding.tvCdkPayType.visibility = View.VISIBLE
                        binding.textVipExchange.visibility = View.VISIBLE
                    } else {
                        binding.tvCdkPayType.visibility = View.GONE
                        binding.textVipExchange.visibility = View.GONE
                    }
                }
                // On failure both views are hidden, the same as any answer other than "Y".
                override fun onError(e: Throwable) {
                    super.onError(e)
                    binding.tvCdkPayType.visibility = View.GONE
                    binding.textVipExchange.visibility = View.GONE
                }
            })
    }

    /**
     * Adds five sections in this order. Only the last one gets a clickable link, placed on the
     * text "点击查看" inside its body lines.
     */
    private fun loadHowToUseTexts() {
        val guidelineHowToUseTexts = resources.getStringArray(R.array.s_vip_how_to_use_guideline)
        val drugHowToUseTexts = resources.getStringArray(R.array.s_vip_how_to_use_drug)
        val knowledgeHowToUseTexts = resources.getStringArray(R.array.s_vip_how_to_use_knowledge)
        val documentHowToUseTexts = resources.getStringArray(R.array.s_vip_how_to_use_document)
        val dictionaryHowToUseTexts = resources.getStringArray(R.array.s_vip_how_to_use_dictionary)
        addHowToUseSection(guidelineHowToUseTexts, null, null)
        addHowToUseSection(drugHowToUseTexts, null, null)
        addHowToUseSection(knowledgeHowToUseTexts, null, null)
        addHowToUseSection(documentHowToUseTexts, null, null)
        addHowToUseSection(dictionaryHowToUseTexts, "点击查看", "https://dic.vendor.example/index.php")
    }

    /**
     * Each entry is matched by id. 50052 and 51060 get an inflated card with logos, title and
     * prices, which is added to superVipPackage. 50054 and 51064 only write prices into fixed
     * views of the main layout, and their inflated view is never added. Any other id gets a view
     * that is neither filled nor added.
     */
    private fun renderVipItems(vipItems: List<SuperVip>) {
        val parent = binding.superVipPackage
        // Clearing first keeps a repeated load from stacking extra cards.
        parent.removeAllViews()
        for (vip in vipItems) {
            val itemView = layoutInflater.inflate(R.layout.super_vip_list_items, parent, false)
            if (vip.id == 50052) {
                itemView.findViewById<ImageView>(R.id.img_super_vip_item1).setBackgroundResource(R.mipmap.ic_supe_vip_guideline_logo_new)
                itemView.findViewById<ImageView>(R.id.img_super_vip_item2).setBackgroundResource(R.mipmap.ic_supe_vip_drug_logo_new)
                itemView.findViewById<TextView>(R.id.tv_super_vip_item_title).text = "指南+用药"
                val ss = SpannableStringBuilder("￥${vip.amountOld.toDouble().toInt()}")
                ss.setSpan(StrikethroughSpan(), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemView.findViewById<TextView>(R.id.tv_super_vip_old_price).text = ss
                itemView.findViewById<TextView>(R.id.tv_super_vip_price).text = vip.amount.toDouble().toInt().toString().toPriceSpan()
            } else if (vip.id == 51060) {
                itemView.findViewById<ImageView>(R.id.img_super_vip_item1).setBackgroundResource(R.mipmap.ic_supe_vip_guideline_logo_new)
                itemView.findViewById<ImageView>(R.id.img_super_vip_item2).setBackgroundResource(R.mipmap.ic_supe_vip_knowledge_logo_new)
                itemView.findViewById<TextView>(R.id.tv_super_vip_item_title).text = "指南+知识库"
                val ss = SpannableStringBuilder("￥${vip.amountOld.toDouble().toInt()}")
                ss.setSpan(StrikethroughSpan(), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemView.findViewById<TextView>(R.id.tv_super_vip_old_price).text = ss
                itemView.findViewById<TextView>(R.id.tv_super_vip_price).text = vip.amount.toDouble().toInt().toString().toPriceSpan()
            } else if (vip.id == 50054) {
                val ss = SpannableStringBuilder("￥${vip.amountOld.toDouble().toInt()}")
                ss.setSpan(StrikethroughSpan(), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.tvSuperVipOldPrice1.text = ss
                binding.tvSuperVipPrice1.text = vip.amount.toDouble().toInt().toString().toPriceSpan()
            } else if (vip.id == 51064) {
                val ss = SpannableStringBuilder("￥${vip.amountOld.toDouble().toInt()}")
                ss.setSpan(StrikethroughSpan(), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // A zero old price hides the struck-through label instead of showing ￥0.
                if (vip.amountOld.toDouble().toInt() == 0) {
                    binding.l2Top.visibility = View.GONE
                } else {
                    binding.l2Top.visibility = View.VISIBLE
                    binding.l2Top.text = ss
                }
                binding.textPriceTop.text = vip.amount.toDouble().toInt().toString().toPriceSpan()
            }
            itemView.tag = vip
            // Opens payment for this entry with request code 1, the code that onActivityResult
            // checks. The two ids below log an analytics event first. Only added cards can receive
            // the tap.
            itemView.setOnClickListener {
                if (vip.id == 50052) {
                    AnalyticsEvents.trackEvent(
                        "guide_super_guide_drug_buy",
                        "G-超级会员购买页-指南+用药联合VIP-立即开通"
                    )
                }
                if (vip.id == 51060) {
                    AnalyticsEvents.trackEvent(
                        "unionvip_guide_disease_buy",
                        "联合会员购买页-指南+知识库联合VIP-立即开通点击"
                    )
                }
                startActivityForResult(
                    Intent(context, ActivitySuperVipPay::class.java).apply {
                        putExtra("goodId", vip.id)
                        putExtra("amount", vip.amount)
                        putExtra("title", vip.subject)
                        putExtra("place", place)
                        putExtra("page", page)
                    },
                    1
                )
            }
            // The two cards share the row with weight 1 each. The margin is then set on the same
            // params object after addView: to the right of 50052 and to the left of 51060, so the
            // pair leaves a gap between them.
            if (vip.id == 50052 || vip.id == 51060) {
                itemView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f
                )
                parent.addView(itemView)
                if (vip.id == 50052) {
                    (itemView.layoutParams as LinearLayout.LayoutParams).rightMargin =
                        resources.getDimensionPixelSize(R.dimen.margin_normal)
                } else {
                    (itemView.layoutParams as LinearLayout.LayoutParams).leftMargin =
                        resources.getDimensionPixelSize(R.dimen.margin_normal)
                }
            }
        }

        // These listeners are replaced on every render and capture this call's list. The size
        // guards skip clicks when the list is too short for the position used.
        binding.tvOtherBuy.setOnClickListener {
            // Position 1 is the second rendered entry, which is the third entry of the server list
            // by the mapping in loadSuperVipList.
            if (vipItems.size < 2) return@setOnClickListener
            AnalyticsEvents.trackEvent(
                "guide_super_guide_refer_buy",
                "G-超级会员购买页-指南+文献王联合VIP-立即开通"
            )
            startActivityForResult(
                Intent(context, ActivitySuperVipPay::class.java).apply {
                    putExtra("goodId", vipItems[1].id)
                    putExtra("amount", vipItems[1].amount)
                    putExtra("title", vipItems[1].subject)
                    putExtra("place", place)
                    putExtra("page", page)
                },
                1
            )
        }
        binding.textBuyTop.setOnClickListener {
            // Position 3 exists only when the server list had at least six entries.
            if (vipItems.size < 4) return@setOnClickListener
            AnalyticsEvents.trackEvent(
                "unionvip_guide_drug_disease_buy",
                "联合会员购买页-指南+用药+知识库联合VIP-立即开通点击"
            )
            startActivityForResult(
                Intent(context, ActivitySuperVipPay::class.java).apply {
                    putExtra("goodId", vipItems[3].id)
                    putExtra("amount", vipItems[3].amount)
                    putExtra("title", vipItems[3].subject)
                    putExtra("place", place)
                    putExtra("page", page)
                },
                1
            )
        }
    }

    /**
     * Prices come from the stored user config; the second argument is the text used when the key
     * is absent.
     */
    private fun refreshPrices() {
        val prefs = ConfigPreferences.userConfig
        binding.includedAddInterest.guidePackYearPrice.text =
            prefs.getString("price_guide_pack_year", "158")
        binding.includedAddInterest.packYearPrice.text =
            prefs.getString("price_drug_pack_year", "98")
        binding.includedAddInterest.medkbPackYearPrice.text =
            prefs.getString("price_medkb_pack_year", "98")
    }

    /**
     * Wires the headline buy button, the more-interests link and the redeem button, then schedules
     * the bottom margin change.
     */
    private fun bindClickListeners() {
        binding.textBuy.setOnClickListener {
            startPayment()
            // The event is logged after startPayment has already opened the payment screen.
            AnalyticsEvents.trackEvent(
                "guide_super_memberup_click",
                "G-大会员-立即付费-上"
            )

        }
        // Passes the headline product with index 0 and type 1; before the list loads, these are id
        // 0 and an empty amount.
        binding.tvMoreInterests.setOnClickListener {
            // 点击查看更多权益
            startActivity(
                Intent(
                    requireContext(),
                    VipInterestsActivity::class.java
                ).putExtra("index", 0)
                    .putExtra("type", 1)
                    .putExtra("goodId", superVip?.id ?: 0)
                    .putExtra("amount", superVip?.amount ?: "")
                    .putExtra("place", place)
                    .putExtra("page", page)
            )

        }
        binding.textVipExchange.setOnClickListener {
            // 点击兑换
            startActivity(
                Intent(requireContext(), PlusExchangeActivity::class.java)
            )
        }
        postBottomMargin()

    }

    private fun postBottomMargin() {
        // Posted to the button's message queue, so it runs after the current setup pass.
        binding.textBuy.post { addBottomMargin() }
    }

    private fun addBottomMargin() {
        val layoutParams = binding.textBuy.layoutParams as LinearLayout.LayoutParams
        // Adds 41 raw pixels to whatever margin the layout set. Every call adds again, so it must
        // run only once per view.
        layoutParams.bottomMargin += 41
        binding.textBuy.layoutParams = layoutParams
    }

    /**
     * type selects the dialog variant: 1 after the 50052 chain, 2 after 50054, and 3 after 51060.
     * The guide time arrives as a numeric string and is formatted here; the second time is shown
     * as received.
     */
    private fun showExpiryDialog(type: Int, queryGuideTime: String, queryDrugTime: String) {
        // Declared before assignment so that the listener lambda can refer to the dialog it
        // belongs to.
        var dialog: Dialog? = null
        dialog = DialogHelper.createSuperVipItemsDialog(
            context,
            type,
            DateUtils.formatTimestamp(queryGuideTime.toLong(), null),
            queryDrugTime,
            View.OnClickListener {
                // Acknowledging the dates finishes the host activity as well as dismissing the
                // dialog.
                activity?.finish()
                dialog!!.dismiss()
            })
        dialog.show()
    }

    /**
     * Used only for 51064 and 100094, after all three lookups. Only the guide time is formatted
     * here; the other two are passed as received.
     */
    private fun showSecondExpiryDialog(
        queryGuideTime: String,
        queryDrugTime: String,
        queryTime: String
    ) {
        var dialog: Dialog? = null
        dialog = DialogHelper.createSuperVipThreeItemsDialog(
            context,
            DateUtils.formatTimestamp(queryGuideTime.toLong(), null),
            queryDrugTime,
            queryTime,
            View.OnClickListener {
                activity?.finish()
                dialog!!.dismiss()
            })
        dialog.show()
    }

    /**
     * Prefers any installed app that handles the URL as a view intent; if none resolves, it opens
     * the URL in the in-app QuickWebLoader.
     */
    private fun openUrl(url: String, title: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        val pm = context?.packageManager
        val list = pm?.queryIntentActivities(intent, 0)
        // A null or empty match list falls through to the in-app loader below.
        if (list != null && list.size > 0) {
            startActivity(intent)
            return
        }
        val bean = QuickBean(url)
        startActivity(
            Intent(requireContext(), QuickWebLoader::class.java)
                .putExtra("bean", bean)
        )
    }

    /**
     * Inflates one section: the first string becomes the title and the rest become body lines
     * joined by newlines. For example, ["T","a","b"] gives title T and body "a\nb". The section is
     * added to howToUseContainer after all its lines are set.
     */
    private fun addHowToUseSection(
        texts: Array<String>,
        hyperLink: String?,
        url: String?
    ) {
        // binding.root is passed only for layout params; the view is attached to the container at
        // the end.
        templateView =
            layoutInflater.inflate(
                R.layout.layout_s_vip_how_to_use_template,
                binding.root,
                false
            )
        titleView = templateView!!.findViewById(R.id.title)
        howToUseView = templateView!!.findViewById(R.id.textHowToUse)
        var pos = 0
        for (text in texts) {
            if (pos == 0) {
                titleView!!.text = text
                pos++
                continue
            }
            val spannableString = SpannableStringBuilder(text)
            // Link styling needs both the link text and the URL; sections without them stay plain
            // text.
            if (!TextUtils.isEmpty(hyperLink) && !TextUtils.isEmpty(url)) {
                // The clickable, coloured span starts at the first occurrence of the link text and
                // runs to the end of the line.
                val start = spannableString.indexOf(hyperLink!!)
                val end: Int = spannableString.length
                spannableString.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(view: View) {
                            openUrl(url!!, "")
                        }
                    },
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#36BBCB")),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Without a movement method, the ClickableSpan would not react to taps.
                howToUseView!!.movementMethod = LinkMovementMethod()
            }
            // pos 1 is the first body line, which replaces any text in the template. Later lines
            // are appended after a newline, so the spans already set are kept.
            if (pos == 1) {
                howToUseView!!.text = spannableString
            } else {
                howToUseView!!.append("\n")
                howToUseView!!.append(spannableString)
            }
            pos++
        }
        binding.howToUseContainer.addView(templateView)
    }

    /**
     * Handles returns from the payment screens opened with request code 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Runs on every successful return, before any expiry lookup.
            VipManager.reset()
            // A null data intent gives a null goodId, which matches no id and finishes the
            // activity. A missing extra gives 1, which also finishes it.
            val goodId = data?.getIntExtra("goodId", 1)
            // Both branches start the same lookup; the id decides the later steps inside
            // queryGoodExpiry.
            if (goodId == 50052 || goodId == 50054 || goodId == 51060) {
                queryGoodExpiry(goodId)
            }else if (goodId == 51064 || goodId == 100094) {
                queryGoodExpiry(goodId)
            } else {
                activity?.finish()
            }
        }
    }

    /**
     * First step of every post-purchase chain: it fetches the first expiry time, passes it on as
     * the guide time, and dispatches by id. Traced: 50052 goes through queryVipExpireStatus to the
     * type-1 dialog; 50054 through queryKnowledgeExpiry to type 2; 51060 through queryDrugExpiry
     * to type 3. 51064 and 100094 go through queryVipExpireStatus and queryDrugExpiry to the
     * three-time dialog.
     */
    private fun queryGoodExpiry(goodId: Int) {
        mUserRepo.fetchVipExpireDate(AppApplication.getCurrentUserid(), System.currentTimeMillis() / 1000, 0)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(object : ApiObserver<ApiResult<Pair<Int, String>>>() {
                override fun onSuccess(t: ApiResult<Pair<Int, String>>) {
                    when (t) {
                        is ApiResult.Success -> {
                            val resultCode = t.data.first
                            val queryTime = t.data.second
                            when (resultCode) {
                                -2, -1 -> ToastUtils.showShort("查询会员到期时间失败，请稍后再试")
                                0 -> {
                                    // Ids outside these five do nothing, though onActivityResult
                                    // only sends these five.
                                    when (goodId) {
                                        50052 -> queryVipExpireStatus(goodId, queryTime, "")
                                        50054 -> queryKnowledgeExpiry(queryTime)
                                        51060 -> queryDrugExpiry(goodId, queryTime, "")
                                        51064 -> queryVipExpireStatus(goodId, queryTime, "")
                                        100094 -> queryVipExpireStatus(goodId, queryTime, "")
                                    }
                                }
                            }
                        }
                        is ApiResult.Error -> ToastUtils.showShort(t.msg)
                    }
                }
                override fun onError(e: Throwable) { super.onError(e); ToastUtils.showShort(e.localizedMessage) }
            })
    }
}
