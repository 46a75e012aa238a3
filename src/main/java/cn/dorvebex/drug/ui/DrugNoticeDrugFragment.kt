/*
 * Lists the drugs under one leaf tree code and opens the chosen drug's notice page in a web view.
 * createInstance stores the tree code in arguments, and onCreateView reads it and calls inject.
 * onViewCreated wires the adapter and starts a refresh whose onRefresh calls loadItems, and a
 * successful response replaces items, the same list the adapter draws from. Choosing a drug goes
 * through DrugNoticeDrugAdapter.bindData, which tracks an analytics event, logs view history
 * through logDetailView, and launches QuickWebLoader with a built URL. The view binding exists
 * only between onCreateView and onDestroyView.
 */
package cn.dorvebex.drug.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.analytics.AnalyticsEvents
import app.binding.DrugHomeNoticeLayoutBinding
import app.di.AppComponentHolder
import app.fennenor.FenneNorApi
import app.util4.autoDispose
import app.util4.showFragmentToast
import app.network.gson.ApiObserver
import repository.GuidelineRepository
import app.result.Result2
import app.util2.AppUtils
import app.util2.DateUtils
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.DrugNoticeSearchBean
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import java.util.Date

/**
 * 临床用药-用药须知页面（药品列表）
 */

class DrugNoticeDrugFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; requireBinding throws a
     * NullPointerException outside that window.
     */
    private var binding: DrugHomeNoticeLayoutBinding? = null
    /**
     * Used by loadItems; reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRepo: FenneNorApi
    /**
     * Used only by logDetailView to record view history.
     */
    lateinit var mGuidelineRepo: GuidelineRepository
    private val requireBinding get() = binding!!

    /**
     * tree_code
     */
    private var treeCode = ""

    /**
     * Backing list shared with mAdapter; loadItems replaces its contents in place.
     */
    private var items: MutableList<DrugNoticeSearchBean> = ArrayList()
    private lateinit var mAdapter: SingleTypeAdapter<DrugNoticeSearchBean>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before any repository use, since the refresh started in onViewCreated calls
        // loadItems.
        AppComponentHolder.obtain().appComponent.inject(this)
        // Without a "treeCode" argument the request is made with an empty code.
        treeCode = arguments?.getString("treeCode") ?: ""
        binding = DrugHomeNoticeLayoutBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The recycler view is torn down while the binding is still set, because requireBinding
        // throws once binding is null.
        requireBinding.recyclerView.destroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = DrugNoticeDrugAdapter(requireContext(), R.layout.item_drug_category, items)
        requireBinding.recyclerView.adapter = mAdapter
        requireBinding.recyclerView.setBackgroundResource(R.drawable.guideline_fillet_bg)
        requireBinding.recyclerView.setItemDecoration(null)
        // There is no paging: more loading is off and onLoadMore does nothing, so each refresh
        // fetches the whole list.
        requireBinding.recyclerView.setLoadingMoreEnabled(false)
        requireBinding.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                loadItems(treeCode)
            }

            override fun onLoadMore() {
            }
        })
        // Starts the pull-to-refresh state, which calls onRefresh and so performs the first load.
        requireBinding.recyclerView.refresh()
    }

    /**
     * Fetches the drugs for treeCode, passing the app version name, and drops the subscription on
     * this fragment's ON_DESTROY. Both callbacks end the refresh spinner. On Result2.Success the
     * list is replaced, and on Result2.Error its message is shown as a toast with the list left as
     * it was.
     */
    private fun loadItems(treeCode: String) {
        mRepo.getDrugNotices(treeCode, AppUtils.getVersionName(context))
                .compose(ResultTransformers.schedulerTransformer())
                .autoDispose(this, Lifecycle.Event.ON_DESTROY)
                .subscribe(object : ApiObserver<Result2<List<DrugNoticeSearchBean>>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        requireBinding.recyclerView.refreshComplete()
                    }

                    override fun onSuccess(t: Result2<List<DrugNoticeSearchBean>>) {
                        requireBinding.recyclerView.refreshComplete()
                        when (t) {
                            is Result2.Success -> {
                                // Clear-then-add replaces rather than appends, so repeated
                                // refreshes do not duplicate rows.
                                items.clear()
                                items.addAll(t.data)
                                mAdapter.notifyDataSetChanged()
                            }
                            is Result2.Error -> {
                                this@DrugNoticeDrugFragment.showFragmentToast(t.msg)
                            }
                        }
                    }
                })
    }

    /*
     添加浏览历史
     */
    @SuppressLint("AutoDispose", "CheckResult")
    private fun logDetailView(id: String, title: String) {
        // Records nothing when the current user id equals the string "0".
        if ("0" == AppApplication.getCurrentUserid()) {
            return
        }
        // Timestamp text such as 2000-01-31 08:05:09, following the pattern shown.
        val simpleDateFormat = DateUtils.formatDate(Date(), "yyyy-MM-dd HH:mm:ss")
        val userId = AppApplication.getCurrentUserid()
        // The returned stream is subscribed with empty callbacks, so neither success nor failure
        // changes this screen.
        mGuidelineRepo.addViewHistory(simpleDateFormat, userId, title, "drug", "detail", id, 2, 0, 0.0, "", "", "", "")
                .compose(ResultTransformers.schedulerTransformer())
                .subscribe({ }, { })
    }

    /**
     * Draws from the fragment's items list; as an inner class it reaches the fragment's context,
     * logDetailView and startActivity.
     */
    inner class DrugNoticeDrugAdapter(context: Context, layout: Int, items: MutableList<DrugNoticeSearchBean>) : SingleTypeAdapter<DrugNoticeSearchBean>(context, layout, items) {

        override fun bindItem(viewHolder: MultiTypeAdapter<DrugNoticeSearchBean>.ViewHolder, position: Int, item: DrugNoticeSearchBean, type: Int) {
            // Each row shows only the drug name.
            viewHolder.findView<TextView>(R.id.categoryName).text = item.name
        }

        override fun bindData(item: DrugNoticeSearchBean, position: Int) {
            // Nothing happens for the item unless ensureUserInfo() returns true.
            if (ensureUserInfo()) {
                val properties = HashMap<String, Any>()
                properties["detail"] = item.name
                AnalyticsEvents.trackEventWithParams("drug_instructions_detail_click", "G-临床用药-用药须知tab-详情点击", properties)

                logDetailView(item.id, item.name)

                // The parameters are joined with "&", so noticeUrl must already carry a query. For
                // example, a noticeUrl ending in "?id=7" gains
                // "&token=…&app_name=guide_android&app_version=…".
                val url = StringBuilder(item.noticeUrl)
                        .append("&token=").append(AppApplication.getUserToken())
                        .append("&app_name=").append("guide_android")
                        .append("&app_version=").append(AppUtils.getVersionName(this@DrugNoticeDrugFragment.context))
                val bean = QuickBean(url.toString())
                // The built URL travels to QuickWebLoader inside a QuickBean under the "bean"
                // extra.
                this@DrugNoticeDrugFragment.startActivity(Intent(this@DrugNoticeDrugFragment.requireContext(), QuickWebLoader::class.java).putExtra("bean", bean))
            }
        }
    }

    companion object {
        /**
         * The "treeCode" key must match the one onCreateView reads.
         */
        fun createInstance(treeCode: String) =
                DrugNoticeDrugFragment().apply {
                    arguments = Bundle().apply {
                        putString("treeCode", treeCode)
                    }
                }
    }


}
