/*
 * Shows a paged list of clinical path items for one department. newInstance stores the branch id
 * and name in the fragment arguments. onActivityCreated injects the repository and reads those
 * arguments back. createRequest then asks the repository for pages of 20 items, starting after the
 * items already loaded. Each row renders the title as HTML and shows the publish date. Tapping a
 * row logs an analytics event and opens PriviTroDetailActivity for that item's id.
 */
package cn.dorvebex.guideline.activity

import app.ui2.MultiTypeAdapter
import app.analytics.AnalyticsEvents
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.widget.TextView
import cn.dorvebex.android.common.base.BaseListFragment
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.GuidePriviTroBean
import cn.dorvebex.view.AppRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import app.di.AppComponentHolder
import javax.inject.Inject
import repository.GuidelineRepository
import app.result.Result2
import io.reactivex.Observable

@SensorsDataFragmentTitle(title = "分科室临床路径列表页")
class GuidelinePriviTroFragment : BaseListFragment<GuidePriviTroBean>() {
    /**
     * Stays 0 until onActivityCreated reads it from the arguments. Any request built before that
     * would ask for branch 0.
     */
    private var branchId = 0
    private var branchName = ""
    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository

    companion object {
        @JvmStatic
        fun newInstance(branchId: Int, branchName: String): GuidelinePriviTroFragment {
            return GuidelinePriviTroFragment().apply {
                arguments = Bundle().apply {
                    putInt("branchId", branchId)
                    putString("branchName", branchName)
                }
            }
        }
    }
    override fun getItemLayoutId(): Int {
        return R.layout.clinic_path_listview_item
    }
    /**
     * holder and data are forced non-null here, so a null from the adapter throws at once.
     */
    override fun bindItem(holder: MultiTypeAdapter<GuidePriviTroBean>.ViewHolder?, position: Int, data: GuidePriviTroBean?, type: Int) {
        val holder = holder!!
        val data = data!!
        // Replaces each occurrence of f08200 with 01c6b1 in the raw title before the title is
        // parsed as HTML.
        val title = data.title.replace("f08200", "01c6b1")
        (holder.findView(R.id.item_tv) as TextView).text = Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT)
        (holder.findView(R.id.item_year_tv) as TextView).text = data.publish_date
    }
    override fun onItemClick(t: GuidePriviTroBean, position: Int) {
        // 埋点
        val map = hashMapOf<String, Any>("detail_from" to "department")
        AnalyticsEvents.trackEventWithParams("guide_process_view", "G-路径内容点击", map)
        startActivity(PriviTroDetailActivity.createIntent(context, t.id))
    }
    override fun createRequest(refresh: Boolean): Observable<Result2<List<GuidePriviTroBean>>> {
        // The offset is 0 on refresh; otherwise it is the number of items already loaded. For
        // example, with 40 items loaded, the next call passes offset 40 and limit 20, which covers
        // items 40 to 59.
        return mGuidelineRepo.getGuideClinicPaths("", branchId, "",
            if (refresh) 0 else items.size, 20)
    }

    override fun isAutoRefresh(): Boolean {
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // mGuidelineRepo is only assigned here, so createRequest must not run before this line or
        // the lateinit access throws.
        AppComponentHolder.obtain().appComponent.inject(this)
        // If the arguments are missing, the id falls back to 0 and the name to an empty string.
        branchId = arguments?.getInt("branchId") ?: 0
        branchName = arguments?.getString("branchName") ?: ""
        (recyclerView as AppRecyclerView).setUp()
        (recyclerView as AppRecyclerView).setItemDecoration(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button is consumed here and does nothing, so it never reaches the superclass.
        if (item.itemId == android.R.id.home) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
