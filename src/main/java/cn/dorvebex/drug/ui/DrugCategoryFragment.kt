/*
 * Shows one level of drug categories for a tree code in a pull-to-refresh list and passes taps to
 * a listener that the host sets. The tree code comes from the arguments bundle built by
 * newInstance and is read in onCreateView. onViewCreated connects the adapter to the shared
 * categories list and starts a refresh, and its onRefresh callback calls loadCategories. A
 * successful result replaces the list contents, while any outcome ends the refresh indicator. The
 * binding exists only between onCreateView and onDestroyView, so request callbacks that can arrive
 * later reach it through a null-safe access.
 */
package cn.dorvebex.drug.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import app.binding.FragmentLayoutListBinding
import app.di.AppComponentHolder
import app.fennenor.FenneNorApi
import app.network.gson.ApiObserver
import app.result.Result2
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.util4.bindUntilDestroy
import app.util4.showFragmentToast
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.drug.bean.DrugCategory
import cn.dorvebex.guideline.android.R
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import javax.inject.Inject

@SensorsDataFragmentTitle(title = "")
class DrugCategoryFragment : BaseFragment() {

    /**
     * Set in onCreateView from the arguments; if the argument is absent it falls back to an empty
     * code, which is still sent with the request.
     */
    private var treeCode: String = ""

    private var binding: FragmentLayoutListBinding? = null

    /**
     * Throws if read outside the view lifecycle, which is why the request callbacks use binding?.
     * instead.
     */
    private val requireBinding: FragmentLayoutListBinding
        get() = binding!!

    @Inject
    lateinit var repo: FenneNorApi

    /**
     * Not stored in the arguments, so it lasts only as long as this instance; while it is null,
     * taps do nothing.
     */
    private var listener: OnCategoryClickListener? = null

    /**
     * Owned by this fragment and handed by reference to the adapter, so loadCategories changes it
     * in place and then notifies the adapter.
     */
    private val categories = mutableListOf<DrugCategory>()

    private lateinit var adapter: SingleTypeAdapter<DrugCategory>

    fun setOnCategoryClickListener(l: OnCategoryClickListener) {
        listener = l
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection must happen before the refresh in onViewCreated, which is the first use of
        // repo.
        AppComponentHolder.obtain().appComponent.inject(this)

        treeCode = arguments?.getString("treeCode") ?: ""

        binding = FragmentLayoutListBinding.inflate(inflater, container, false)

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Runs after super but before the field is nulled, because the list's destroy call still
        // needs the binding.
        requireBinding.recyclerView.destroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Recreated with every new view, because onDestroyView throws away the previous one.
        adapter = CategoryAdapter(requireContext(), R.layout.item_drug_category, categories)
        requireBinding.recyclerView.adapter = adapter

        with(requireBinding) {
            recyclerView.setBackgroundResource(R.color.white)
            recyclerView.setItemDecoration(null)
            // Only pull-to-refresh is used; load-more is turned off, so onLoadMore has nothing to
            // do.
            recyclerView.setLoadingMoreEnabled(false)

            recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {
                    loadCategories(treeCode)
                }

                override fun onLoadMore() {
                }
            })

            // Starts the refresh from code, which calls onRefresh and so sends the first request
            // for treeCode.
            requireBinding.recyclerView.refresh()
        }
    }

    inner class CategoryAdapter(context: Context, itemLayoutId: Int, list: MutableList<DrugCategory>) :
            SingleTypeAdapter<DrugCategory>(context, itemLayoutId, list) {

        override fun bindItem(holder: MultiTypeAdapter<DrugCategory>.ViewHolder, position: Int, t: DrugCategory, type: Int) {
            val nameTextView = holder.findView(R.id.categoryName) as TextView
            nameTextView.text = t.categoryName
        }

        /**
         * Forwards the category to the listener set through setOnCategoryClickListener; with no
         * listener set, nothing happens.
         */
        override fun bindData(t: DrugCategory, position: Int) {
            listener?.onCategoryClick(t)
        }
    }

    private fun loadCategories(treeCode: String) {
        repo.getCategories(treeCode)
                .compose(ResultTransformers.schedulerTransformer())
                .bindUntilDestroy(this, Lifecycle.Event.ON_DESTROY)
                .subscribe(object : ApiObserver<Result2<List<DrugCategory>>>() {

                    override fun onSuccess(t: Result2<List<DrugCategory>>) {
                        // Stop the refresh indicator for every result, including Result2.Error.
                        binding?.recyclerView?.refreshComplete()

                        when (t) {
                            is Result2.Success -> {
                                // A success replaces the whole list, so repeated refreshes never
                                // add duplicates.
                                categories.clear()
                                categories.addAll(t.data)

                                adapter.notifyDataSetChanged()
                            }
                            is Result2.Error -> this@DrugCategoryFragment.showFragmentToast(t.msg)
                        }
                    }

                    // The base observer handles the failure first; then the indicator is stopped
                    // so the list does not keep spinning.
                    override fun onError(e: Throwable) {
                        super.onError(e)

                        binding?.recyclerView?.refreshComplete()
                    }
                })
    }

    companion object {
        /**
         * The tree code travels in the arguments bundle, so it survives the system recreating the
         * fragment, unlike the listener.
         */
        fun newInstance(treeCode: String): DrugCategoryFragment {
            val args = Bundle().apply {
                putString("treeCode", treeCode)
            }

            return DrugCategoryFragment().apply {
                arguments = args
            }
        }
    }

    interface OnCategoryClickListener {

        fun onCategoryClick(category: DrugCategory)
    }
}
