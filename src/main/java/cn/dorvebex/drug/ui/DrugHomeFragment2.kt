/*
 * Hosts the clinical-drug home screen: a ViewPager with four child fragments bound to a TabLayout,
 * plus a search box and a drug-VIP header banner. onCreateView injects dependencies and inflates
 * the binding, and onActivityCreated then builds the presenter and the tabs. onResume relies on
 * that presenter: with a token it asks for VIP status, otherwise it fills the banner with the
 * signed-out texts. The presenter answers through showValidUntil2, showExpired2 and
 * showNotMember2, each of which rewrites the same banner views. The binding exists only between
 * onCreateView and onDestroyView.
 */
package cn.dorvebex.drug.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.adapter4.TabPagerAdapter
import app.analytics.AnalyticsEvents
import app.binding.DrugHomeBinding
import app.collect.UserRepo
import app.di.AppComponentHolder
import app.util2.DateUtils
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.fragment.NewsFragment
import cn.dorvebex.guideline.search.GuidelineSearchActivity
import cn.dorvebex.vip.ui.VipCenterActivity
import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import javax.inject.Inject
import vipstatus.VipStatusCallback
import vipstatus.VipStatusPresenter
import vipstatus.VipView

@SensorsDataFragmentTitle(title = "临床用药首页")
class DrugHomeFragment2 : BaseFragment(), VipView {
    /**
     * Assigned in onActivityCreated and read in onResume; as a lateinit property, reading it
     * before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mDrugVipPresenter: VipStatusCallback
    @Inject lateinit var mRepo: UserRepo
    /**
     * Non-null only between onCreateView and onDestroyView; drugBinding unwraps it with !!, so
     * views may only be touched while this fragment's view exists.
     */
    private var binding: DrugHomeBinding? = null
    private val drugBinding
        get() = binding!!

    /**
     * The order must match the fragment list built in setupTabs and the positions
     * PageSelectionTracker maps to events, because page n shows fragments[n] under tabTitles[n].
     */
    private val tabTitles = arrayOf("药品分类", "用药须知", "用药经验", "用药问答")

    /**
     * Created on first access, which happens inside setupTabs, and then reused for category clicks
     * in the notice tab.
     */
    private val noticeListener: DrugNoticeFragment.OnCategoryClickListener by lazy {
        NoticeCategoryListener(this)
    }

    /**
     * viewPager adapter
     */
    private lateinit var mAdapter: TabPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection has to come first, because mRepo is read when the presenter is built in
        // onActivityCreated.
        AppComponentHolder.obtain().appComponent.inject(this)
        binding = DrugHomeBinding.inflate(inflater, container, false)
        val view = drugBinding.root
        // On API 35 and above, the bottom margin from the layout is cleared, but only when the
        // inflated root carries margin layout params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released while the fragment instance
        // itself lives on.
        binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mDrugVipPresenter = VipStatusPresenter(this, mRepo, this)
        setupTabs()
    }

    private fun setupTabs() {
        val fragments = mutableListOf<Fragment>()
        fragments.add(DrugHomeFragment())
        fragments.add(DrugNoticeFragment.createInstance("").apply {
            setOnCategoryClickListener(noticeListener)
        })
        fragments.add(NewsFragment.newInstance(0, "", "warning"))
        fragments.add(ClinicalDrugFragment())
        // childFragmentManager scopes the pages to this fragment, so they are torn down along with
        // it.
        mAdapter = TabPagerAdapter(childFragmentManager, fragments, tabTitles)
        drugBinding.viewPager.setAdapter(mAdapter)
        // setupWithViewPager creates the tabs from the adapter's page titles, so getTabAt(0) below
        // only returns a tab after this call.
        drugBinding.drugTabs.setupWithViewPager(drugBinding.viewPager)


        // The first tab is already selected before the listener below is added, so it never gets
        // an onTabSelected callback; its bold 15sp custom view is installed here by hand.
        val tabLayout = LayoutInflater.from(context).inflate(R.layout.tab_text_layout, null) as TextView
        tabLayout.textSize = 15f
        tabLayout.text = drugBinding.drugTabs.getTabAt(0)?.text
        tabLayout.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tabLayout.setTextColor(Color.parseColor("#333333"))
        drugBinding.drugTabs.getTabAt(0)?.customView = tabLayout

        // A selected tab gets a freshly inflated bold custom view, and an unselected tab drops it,
        // so the styling follows the selection; reselecting a tab changes nothing.
        drugBinding.drugTabs .addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab?> {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabLayout = LayoutInflater.from(context).inflate(R.layout.tab_text_layout, null) as TextView
                tabLayout.textSize = 15f
                tabLayout.text = tab?.text
                tabLayout.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tabLayout.setTextColor(Color.parseColor("#333333"))
                tab?.customView = tabLayout
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView = null
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

        // The tracker indexes the same list as the adapter, so their positions line up.
        drugBinding.viewPager.addOnPageChangeListener(PageSelectionTracker(fragments))

        // Opens the shared search screen, preset to the drug search type with empty text.
        drugBinding.llSearch.setOnClickListener {
            AnalyticsEvents.trackEvent("drug_search_click", "G-临床用药-搜索框点击")
            startActivity(Intent(context, GuidelineSearchActivity::class.java).apply {
                putExtra("search_text", "")
                putExtra("search_type", "drug")
            })

        }
        drugBinding.llHeaderHasDrugVipOpen.setOnClickListener {
            val params: MutableMap<String, Any> = HashMap()
            params["detail_from"] = "drug_activateVIP"
            AnalyticsEvents.trackEventWithParams(
                "buy_drugVIPtab",
                "VIP购买页-临床用药VIPtab进入",
                params
            )
            AnalyticsEvents.trackEvent("drug_drugvip_click", "G-临床用药-用药VIP-点击")
            // The VIP center opens only when ensureUserInfo returns true; the analytics events
            // above are sent either way.
            if (ensureUserInfo()) {
                val intent = Intent(requireContext(), VipCenterActivity::class.java)
                intent.putExtra("current", 3)
                intent.putExtra("place", "开通用药VIP")
                intent.putExtra("page", "临床用药首页")
                startActivity(intent)
            }
        }
    }

    /**
     * Both times are reduced to seconds and passed as strings to DateUtils.daysBetween. More than
     * 7 days left shows the regular member title, and any smaller count shows the expiring-soon
     * title. Either way, the first 10 characters of expireDate, the yyyy-MM-dd part, are shown as
     * the date.
     */
    override fun showValidUntil2(expireDate: String?) {
        drugBinding.ivHeaderHasDrugVip.visibility = View.VISIBLE
        val currentDate = System.currentTimeMillis() / 1000
        val expireDatePtr = DateUtils.parseTime(expireDate, "yyyy-MM-dd HH:mm:ss") / 1000
        val days = DateUtils.daysBetween(currentDate.toString(), expireDatePtr.toString())
        if (days > 7) {
            drugBinding.ivHeaderHasDrugVip.setBackgroundResource(R.mipmap.icon_drug_vip_tag2)
            drugBinding.tvHeaderHasDrugVipTitle.text = "尊敬的临床用药VIP用户"
            drugBinding.tvHeaderHasDrugVipTime.text = "有效期至${expireDate!!.subSequence(0, 10)}"
        } else {
            drugBinding.ivHeaderHasDrugVip.setBackgroundResource(R.mipmap.icon_drug_vip_tag2)
            drugBinding.tvHeaderHasDrugVipTitle.text = "您的临床用药VIP即将到期"
            drugBinding.tvHeaderHasDrugVipTime.text = "将于${expireDate!!.subSequence(0, 10)} 到期"
        }
        drugBinding.llHeaderDrug.setBackgroundResource(R.mipmap.ic_header_drug_vip_bg)
        drugBinding.tvHeaderHasDrugVipOpen.text = "去续费"
    }

    /**
     * Messages, progress and the empty state from the presenter are ignored on this screen.
     */
    override fun showMessage(msg: String) {}

    override fun showProgress() {}

    override fun hideProgress() {}

    override fun showEmpty() {}

    /**
     * Keeps the VIP icon visible but swaps in the ended tag, and shows a renewal prompt instead of
     * the expiry date.
     */
    override fun showExpired2(expireDate: String?) {
        drugBinding.ivHeaderHasDrugVip.visibility = View.VISIBLE
        drugBinding.llHeaderDrug.setBackgroundResource(R.mipmap.ic_header_drug_vip_bg)
        drugBinding.ivHeaderHasDrugVip.setBackgroundResource(R.mipmap.icon_drug_vip_end_tag2)
        drugBinding.tvHeaderHasDrugVipTitle.text = "您的临床用药VIP已到期"
        drugBinding.tvHeaderHasDrugVipTime.text = "续费重新开启9项权益"
        drugBinding.tvHeaderHasDrugVipOpen.text = "去续费"
    }

    /**
     * Uses the same texts and background as the signed-out branch in onResume, and hides the VIP
     * icon.
     */
    override fun showNotMember2() {
        drugBinding.llHeaderDrug.setBackgroundResource(R.mipmap.ic_header_no_drug_vip_bg)
        drugBinding.ivHeaderHasDrugVip.visibility = View.GONE
        drugBinding.tvHeaderHasDrugVipTitle.text = "临床用药VIP"
        drugBinding.tvHeaderHasDrugVipTime.text = "阅读万份用药说明书, 用药须知及更多特权"
        drugBinding.tvHeaderHasDrugVipOpen.text = "去开通"
    }

    override fun onResume() {
        super.onResume()
        // The status is checked again on every resume, with the current time in seconds, so the
        // banner tracks changes made while the screen was in the background.
        if (!TextUtils.isEmpty(AppApplication.getUserToken())) {
            val userId = AppApplication.getCurrentUserid()
            val currentDate = System.currentTimeMillis() / 1000
            mDrugVipPresenter.checkVipStatus(userId, currentDate)
        } else {
            drugBinding.ivHeaderHasDrugVip.visibility = View.GONE
            drugBinding.tvHeaderHasDrugVipTitle.text = "临床用药VIP"
            drugBinding.tvHeaderHasDrugVipTime.text = "阅读万份用药说明书, 用药须知及更多特权"
            drugBinding.tvHeaderHasDrugVipOpen.text = "去开通"
            drugBinding.llHeaderDrug.setBackgroundResource(R.mipmap.ic_header_no_drug_vip_bg)
        }
    }

}
