/*
 * Lists the child categories of one tree code and passes a chosen category to its host instead of
 * navigating itself. createInstance stores the tree code in arguments, and onCreateView injects
 * dependencies and reads it. onViewCreated wires DrugCategoryAdapter to the shared categories list
 * and starts a refresh whose onRefresh calls loadCategories, and a successful response replaces
 * that list. The listener lives only in a field set through setOnCategoryClickListener, so it is
 * null until set, and a selection made without it does nothing. The view binding exists only
 * between onCreateView and onDestroyView.
 */
package cn.dorvebex.drug.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.binding.DrugHomeNoticeLayoutBinding
import app.di.AppComponentHolder
import app.fennenor.FenneNorApi
import app.util4.autoDispose
import app.util4.showFragmentToast
import app.network.gson.ApiObserver
import app.result.Result2
import app.util2.AppUtils
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.drug.bean.DrugCategory
import cn.dorvebex.guideline.android.R
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import javax.inject.Inject

/**
 * 临床用药-用药须知页面（分类列表）
 */

@SensorsDataFragmentTitle(title = "临床用药-用药须知tab页")
class DrugNoticeFragment : BaseFragment() {

    private var binding: DrugHomeNoticeLayoutBinding? = null
    /**
     * Filled by the inject call in onCreateView; loadCategories needs it.
     */
    @Inject
    lateinit var mRepo: FenneNorApi
    private val requireBinding get() = binding!!

    /**
     * tree_code
     */
    private var treeCode = ""

    /**
     * Backing list shared with mAdapter and replaced in place by loadCategories.
     */
    private var categories: MutableList<DrugCategory> = ArrayList()
    private lateinit var mAdapter: SingleTypeAdapter<DrugCategory>

    /**
     * Not stored in arguments, so a new instance has no listener until the host calls
     * setOnCategoryClickListener.
     */
    private var listener: OnCategoryClickListener? = null

    /**
     * DrugNoticeActivity implements this to open a tab for the chosen child category.
     */
    interface OnCategoryClickListener {
        fun onCategoryClick(category: DrugCategory)
    }

    fun setOnCategoryClickListener(l: OnCategoryClickListener) {
        listener = l
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppComponentHolder.obtain().appComponent.inject(this)

        // Without a "treeCode" argument the request is made with an empty code.
        treeCode = arguments?.getString("treeCode") ?: ""
        binding = DrugHomeNoticeLayoutBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The recycler view is torn down before the binding is cleared, because requireBinding
        // throws once binding is null.
        requireBinding.recyclerView.destroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = DrugCategoryAdapter(requireContext(), R.layout.item_drug_category, categories)
        requireBinding.recyclerView.adapter = mAdapter
        requireBinding.recyclerView.setBackgroundResource(R.drawable.guideline_fillet_bg)
        requireBinding.recyclerView.setItemDecoration(null)
        // There is no paging: more loading is off and onLoadMore is empty, so each refresh loads
        // the full list.
        requireBinding.recyclerView.setLoadingMoreEnabled(false)
        requireBinding.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                loadCategories(treeCode)
            }

            override fun onLoadMore() {
            }
        })
        // Starts the pull-to-refresh state, which calls onRefresh and so performs the first load.
        requireBinding.recyclerView.refresh()
    }

    /**
     * Fetches the categories under treeCode, passing the app version name, and ties the
     * subscription to this fragment's ON_DESTROY. Both callbacks reach the view through binding?.
     * so a response arriving after onDestroyView skips the spinner update instead of throwing.
     */
    private fun loadCategories(treeCode: String) {
        mRepo.getCategoryTree(treeCode, AppUtils.getVersionName(context))
                .compose(ResultTransformers.schedulerTransformer())
                .autoDispose(this, Lifecycle.Event.ON_DESTROY)
                .subscribe(object : ApiObserver<Result2<List<DrugCategory>>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        binding?.recyclerView?.refreshComplete()
                    }

                    override fun onSuccess(t: Result2<List<DrugCategory>>) {
                        binding?.recyclerView?.refreshComplete()
                        when (t) {
                            is Result2.Success -> {
                                // Clear-then-add replaces the list, so refreshing twice shows each
                                // category once.
                                categories.clear()
                                categories.addAll(t.data)
                                mAdapter.notifyDataSetChanged()
                            }
                            is Result2.Error -> {
                                // On Result2.Error the message is shown as a toast and the list
                                // keeps its previous contents.
                                this@DrugNoticeFragment.showFragmentToast(t.msg)
                            }
                        }
                    }
                })
    }

    inner class DrugCategoryAdapter(context: Context, layout: Int, items: MutableList<DrugCategory>) : SingleTypeAdapter<DrugCategory>(context, layout, items) {

        override fun bindItem(viewHolder: MultiTypeAdapter<DrugCategory>.ViewHolder, position: Int, item: DrugCategory, type: Int) {
            // Each row shows only the category name.
            viewHolder.findView<TextView>(R.id.categoryName).text = item.categoryName
        }

        override fun bindData(item: DrugCategory, position: Int) {
            // Forwards the chosen category, including its treeCode and leaf flag, to the host;
            // with no listener set it is ignored.
            listener?.onCategoryClick(item)
        }
    }

    companion object {
        /**
         * The "treeCode" key must match the one onCreateView reads, and the listener must be set
         * separately after creation.
         */
        fun createInstance(treeCode: String) =
                DrugNoticeFragment().apply {
                    arguments = Bundle().apply {
                        putString("treeCode", treeCode)
                    }
                }
    }

}
