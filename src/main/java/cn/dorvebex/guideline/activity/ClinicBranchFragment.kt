/*
 * Loads every branch in one request from getBranchesV2 and shows one name per row. Paging and pull
 * refresh are both turned off. A tap opens PriviTroActivity with the branch id and name. The
 * repository is injected in onActivityCreated, and createRequest depends on that having happened.
 */
package cn.dorvebex.guideline.activity

import app.ui2.MultiTypeAdapter
import android.os.Bundle
import android.widget.TextView
import cn.dorvebex.android.common.base.BaseListLazyLoadFragment
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.BranchBean
import cn.dorvebex.view.AppRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import app.di.AppComponentHolder
import javax.inject.Inject
import io.reactivex.Observable
import repository.GuidelineRepository
import app.result.Result2
import app.util4.LogUtil

/**
 * 科室列表页
 */
@SensorsDataFragmentTitle(title="金刚区-临床路径选择科室列表")
open class ClinicBranchFragment :
    BaseListLazyLoadFragment<BranchBean>() {
    @Inject
    lateinit var mGuidelineRepo : GuidelineRepository
    override fun getItemLayoutId(): Int {
        return R.layout.branch_listview_item
    }

    override fun bindItem(
        holder: MultiTypeAdapter<BranchBean>.ViewHolder?,
        pos: Int,
        t: BranchBean?,
        type: Int
    ) {
        val textView = holder!!.findView<TextView>(R.id.item_tv)
        textView.text = t!!.name
    }

    override fun onItemClick(
        t: BranchBean,
        position: Int
    ) {
        // The branch name becomes the title of PriviTroActivity.
        startActivity(PriviTroActivity.createIntent(requireContext(),t.id,t.name))
    }

    override fun createRequest(refresh: Boolean): Observable<Result2<List<BranchBean>>> {
        // The refresh flag is ignored; each call fetches the whole branch list.
        return mGuidelineRepo.getBranchesV2()
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun isPullRefreshEnabled(): Boolean {
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AppComponentHolder.obtain().getAppComponent().inject(this)
        // The recycler view is touched only while the fragment is attached and has a view. It is
        // cast to AppRecyclerView to remove the item decoration and set the guideline_fillet_bg
        // background.
        if (isAdded && view != null) {
            val appRecyclerView = recyclerView as AppRecyclerView
            appRecyclerView.setItemDecoration(null)
            appRecyclerView.setBackgroundResource(R.drawable.guideline_fillet_bg)
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.logInfo("clinic", "onResume")
    }

    override fun finishLoading() {
        super.finishLoading()
    }
}
