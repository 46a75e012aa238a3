/*
 * Shows a pull-to-refresh, load-more list of drugs in an XRecyclerView, where subclasses supply
 * each page's request through createDrugRequest and may read pageIndex to build it. Refresh resets
 * pageIndex to 1 and load-more keeps it, then fetchDrugs subscribes to the request. A successful
 * page replaces the list when pageIndex is 1 and is appended otherwise, and pageIndex advances
 * only when that page had data. The drugs list is shared with DrugAdapter, so it is changed in
 * place and the adapter is notified. Tapping a row opens DrugDetailActivity with that drug's
 * detailId.
 */
package cn.dorvebex.drug.ui

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import app.binding.FragmentLayoutListBinding
import app.network.gson.ApiObserver
import app.result.Result2
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.util4.autoDispose
import app.util4.showFragmentToast
import app.util4.stripHtml
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.drug.bean.Drug
import cn.dorvebex.guideline.android.R
import com.jcodecraeer.xrecyclerview.XRecyclerView
import io.reactivex.Observable

/**
 * Paged drug list; each page comes from [createDrugRequest].
 */
abstract class AbsDrugListFragment : BaseFragment() {

    /**
     * Backing list handed to DrugAdapter by reference; it is cleared and appended in place and
     * never reassigned, so the adapter always sees the current data.
     */
    private val drugs = mutableListOf<Drug>()

    private lateinit var mAdapter: DrugAdapter

    /**
     * 1-based page number; an empty successful page leaves it unchanged, so the next load-more
     * asks for the same page again.
     */
    protected var pageIndex = 1

    private var binding: FragmentLayoutListBinding? = null
    /**
     * Throws if read outside the onCreateView to onDestroyView window; network callbacks use
     * binding?. instead, because a response can arrive after the view is gone while the
     * subscription lives until ON_DESTROY.
     */
    private val requireBinding: FragmentLayoutListBinding
        get() = binding!!

    abstract fun createDrugRequest(): Observable<Result2<List<Drug>>>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLayoutListBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run before binding is cleared, since requireBinding throws once binding is null.
        requireBinding.recyclerView.destroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = DrugAdapter(requireContext(), R.layout.item_drug_search, drugs).apply {
            setOnDrugClickListener(object : DrugAdapter.OnDrugClickListener {
                override fun onDrugClick(detailId: String) {
                    startActivity(DrugDetailActivity.newIntent(requireContext(), detailId))
                }
            })
        }
        requireBinding.recyclerView.setItemDecoration(null)
        requireBinding.recyclerView.adapter = mAdapter
        requireBinding.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                pageIndex = 1
                fetchDrugs()
            }

            override fun onLoadMore() {
                fetchDrugs()
            }
        })

        // Starts the first load through the onRefresh callback, which also sets pageIndex to 1.
        requireBinding.recyclerView.refresh()
    }

    private fun fetchDrugs() {
        createDrugRequest()
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(object : ApiObserver<Result2<List<Drug>>>() {
                override fun onSuccess(t: Result2<List<Drug>>) {
                    when (t) {
                        is Result2.Success -> {
                            if (pageIndex == 1) {
                                drugs.clear()
                            }
                            drugs.addAll(t.data)
                            mAdapter.notifyDataSetChanged()
                            binding?.recyclerView?.refreshComplete()
                            binding?.recyclerView?.loadMoreComplete()

                            if (pageIndex == 1 && drugs.size == 0) {
                                showEmptyView()
                            }

                            if (t.data.isNotEmpty()) {
                                pageIndex++
                            }
                        }
                        is Result2.Error -> {
                            binding?.recyclerView?.refreshComplete()
                            binding?.recyclerView?.loadMoreComplete()

                            // Errors are shown only when nothing is listed yet; a failed load-more
                            // keeps the existing rows and shows no message.
                            if (drugs.size == 0) {
                                showMessage(t.msg)
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    binding?.recyclerView?.refreshComplete()
                    binding?.recyclerView?.loadMoreComplete()
                }
            })
    }

    fun showEmptyView() {}

    fun showMessage(msg: String) {
        this.showFragmentToast(msg)
    }

    class DrugAdapter(private val context: Context, layoutId: Int, datas: MutableList<Drug>) :
        SingleTypeAdapter<Drug>(context, layoutId, datas) {

        private var listener: OnDrugClickListener? = null

        override fun bindItem(holder: MultiTypeAdapter<Drug>.ViewHolder, position: Int, t: Drug, type: Int) {
            val tvName = holder.findView<TextView>(R.id.name)
            // The title is the name with HTML stripped, plus the trade name in parentheses when it
            // is non-empty; for example, name X and trade name Y display as "X (Y)".
            tvName.text = t.name.stripHtml()

            if (!TextUtils.isEmpty(t.tradeMarkName)) {
                tvName.append(" (" + t.tradeMarkName + ")")
            }

            // 厂家
            val tvCorporation = holder.findView<TextView>(R.id.tradeMarkName)
            tvCorporation.text = t.corporationName
        }

        override fun bindData(t: Drug, position: Int) {
            // Forwards the item's detailId to the listener; with no listener set, the call does
            // nothing.
            listener?.onDrugClick(t.detailId)
        }

        fun setOnDrugClickListener(listener: OnDrugClickListener) {
            this.listener = listener
        }

        interface OnDrugClickListener {
            fun onDrugClick(detailId: String)
        }
    }
}
