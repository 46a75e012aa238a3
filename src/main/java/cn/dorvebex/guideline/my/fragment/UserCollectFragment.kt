/*
 * Shows the signed-in user's saved items in a pull-to-refresh list, with empty and retry states,
 * loading pages from the user repository and appending or replacing rows. Loads start from
 * XRecyclerView refresh and load-more callbacks, or from a new search keyword passed in through
 * accept. Each load goes through CollectLoadCallback, which edits the shared collectList and then
 * redraws CollectAdapter. Tapping a drug row either opens its detail screen or records a browse
 * entry and opens its instructions in a web page.
 */
package cn.dorvebex.guideline.my.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.FragmentLayoutListBinding
import app.collect.UserRepo
import app.di.AppComponentHolder
import repository.GuidelineRepository
import io.reactivex.functions.Consumer
import app.network.gson.ApiObserver
import app.util4.bindLifecycle
import statelayout.RetryCallback
import statelayout.StateLayoutManager
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.util2.AppUtils
import app.util2.DateUtils
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.drug.ui.DrugDetailActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.my.model.UserCollect
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import java.util.Date
import javax.inject.Inject

/**
 * Implements Consumer<String> so a host can push a search keyword, which triggers a reload.
 */
class UserCollectFragment : BaseFragment(), Consumer<String> {
    private lateinit var mType: String
    private lateinit var mKeyWord: String
    /**
     * Nonzero means the list loads as soon as the view is ready. Zero means it waits for a
     * keyword.
     */
    private var isSearch: Int = 0
    /**
     * Owned by the fragment but shared by reference with CollectAdapter, so the callback's edits
     * show up after notifyDataSetChanged.
     */
    private val collectList: MutableList<UserCollect> = ArrayList()
    private var binding: FragmentLayoutListBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws.
     */
    private val mBinding get() = binding!!
    private lateinit var mAdapter: SingleTypeAdapter<UserCollect>

    @Inject
    lateinit var mUserRepo: UserRepo

    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository

    private lateinit var mLayoutMgr: StateLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must run before any repository field is used, so it comes first.
        AppComponentHolder.obtain().appComponent.inject(this)
        mType = arguments?.getString("type") ?: ""
        // The default of 1 applies only when there are no arguments. A Bundle that lacks the key
        // returns 0.
        isSearch = arguments?.getInt("is_search") ?: 1
        mKeyWord = ""
        binding = FragmentLayoutListBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mAdapter = CollectAdapter(this, requireContext(), R.layout.item_user_collect, collectList)
        mBinding.recyclerView.setAdapter(mAdapter)

        mBinding.recyclerView.setItemDecoration(null)

        mBinding.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // A refresh always asks for offset 0, so the callback replaces the list instead of
                // appending.
                fetchCollects(AppApplication.getCurrentUserToken(), 0, 20, mKeyWord)
            }

            override fun onLoadMore() {
                // Passes the current item count as the start. For example, with 40 items loaded,
                // the next request is start 40, count 20.
                fetchCollects(AppApplication.getCurrentUserToken(), collectList.size, 20, mKeyWord)
            }
        })

        mLayoutMgr = StateLayoutManager.wrap(mBinding.recyclerView, object : RetryCallback() {
            override fun setEmptyEvent(emptyView: View?) {
                super.setEmptyEvent(emptyView)
                if (emptyView != null) {
                    emptyView.findViewById<TextView>(R.id.textEmpty).text = "未收藏任何药品"
                }
            }

            override fun setRetryEvent(retryView: View?) {
                retryView?.setOnClickListener {
                    mLayoutMgr.showContent()
                    mBinding.recyclerView.refresh()
                }
            }
        })
        // The empty view is shown first, and stays until a load or keyword replaces it.
        mLayoutMgr.showEmpty()

        // 首次加载
        if (isSearch != 0) {
            // Content must be visible before refresh() so the pull-to-refresh animation shows and
            // triggers onRefresh.
            mLayoutMgr.showContent()
            mBinding.recyclerView.refresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the list's internal resources before the binding reference is dropped.
        mBinding.recyclerView?.destroy()
        binding = null
    }

    private fun fetchCollects(token: String, page: Int, perPage: Int, keyword: String) {
        // Results are mapped to a list and tied to the fragment's lifecycle. The start value
        // decides replace versus append.
        mUserRepo.fetchCollectList(token, page, perPage, keyword)
            .compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.results2Transformer())
            .bindLifecycle(this)
            .subscribe(CollectLoadCallback(page, this))
    }

    /**
     * A null keyword becomes an empty string. The refresh restarts from offset 0 with the new
     * keyword.
     */
    override fun accept(result: String?) {
        mKeyWord = result ?: ""
        mBinding.recyclerView.refresh()
    }

    /**
     * Keeps the request's start so it can tell a first page (start 0) from a next page.
     */
    class CollectLoadCallback constructor(
        private val start: Int,
        private val fragment: UserCollectFragment
    ) : ApiObserver<List<UserCollect>>() {
        override fun onSuccess(list: List<UserCollect>) {
            // Only a first-page result drops old rows. Later pages are added after them.
            if (start == 0) {
                fragment.collectList.clear()
            }
            fragment.collectList.addAll(list)
            fragment.mAdapter.notifyDataSetChanged()
            // Both indicators are completed because the callback does not know whether refresh or
            // load-more started the request.
            fragment.mBinding.recyclerView?.refreshComplete()
            fragment.mBinding.recyclerView?.loadMoreComplete()
            fragment.mLayoutMgr.showContent()

            // The empty state is shown only when a first page comes back with nothing. An empty
            // later page keeps the existing rows.
            if (fragment.collectList.isEmpty() && start == 0) {
                fragment.mLayoutMgr.showEmpty()
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            fragment.mBinding.recyclerView?.refreshComplete()
            fragment.mBinding.recyclerView?.loadMoreComplete()
            // Existing rows stay visible after a failed load-more. The retry view is shown only
            // when there is nothing to display.
            if (fragment.collectList.isEmpty()) {
                fragment.mLayoutMgr.showRetry()
            }
        }
    }

    class CollectAdapter(
        private val fragment: UserCollectFragment,
        context: Context, layoutId: Int,
        datas: MutableList<UserCollect>
    ) : SingleTypeAdapter<UserCollect>(context, layoutId, datas) {
        /**
         * Handles only the "drug" type. For any other type, the recycled row is left as it was.
         */
        override fun bindItem(holder: MultiTypeAdapter<UserCollect>.ViewHolder, position: Int, t: UserCollect, type: Int) {
            when (fragment.mType) {
                "drug" -> {
                    // Both branches set both containers' visibility, because a recycled row may
                    // still show the other layout.
                    if (t.subType == "1") {
                        // 查看
                        (holder.findView<View>(R.id.llDrug) as LinearLayout).visibility = View.VISIBLE
                        (holder.findView<View>(R.id.llDrugNotice) as LinearLayout).visibility = View.GONE

                        (holder.findView<View>(R.id.tvTitle) as TextView).text = Html.fromHtml(t.info.title)
                        (holder.findView<View>(R.id.tvPublisher) as TextView).text = t.info.company
                    } else {
                        // 说明书
                        (holder.findView<View>(R.id.llDrug) as LinearLayout).visibility = View.GONE
                        (holder.findView<View>(R.id.llDrugNotice) as LinearLayout).visibility = View.VISIBLE

                        (holder.findView<View>(R.id.tvDrugNoticeName) as TextView).text = t.info.title
                    }
                }
            }
        }

        override fun bindData(t: UserCollect, position: Int) {
            // Subtype "1" opens the drug detail screen by resourceId. Any other subtype is treated
            // as an instructions page.
            when (fragment.mType) {
                "drug" -> {
                    if (t.subType == "1") {
                        // 查看药品详情
                        fragment.startActivity(DrugDetailActivity.newIntent(
                            fragment.requireContext(), t.resourceId
                        ))
                    } else {
                        // 查看说明书
                        fragment.recordBrowse(t.resourceId, t.info.title)
                        // The token, app name and version are joined with "&", so info.url is
                        // expected to already contain a query string.
                        val quickBean = QuickBean(
                            t.info.url + "&token=" + AppApplication.getCurrentUserToken()
                                    + "&app_name=" + "guide_android" +
                                    "&app_version=" + AppUtils.getVersionName(fragment.context)
                        )
                        fragment.startActivity(
                            Intent(fragment.requireContext(), QuickWebLoader::class.java)
                                .putExtra("bean", quickBean)
                        )
                    }
                }
            }
        }
    }

    /**
     * The result is not bound to the lifecycle, and success and errors are both ignored, so
     * recording never affects navigation.
     */
    @SuppressLint("AutoDispose", "CheckResult")
    private fun recordBrowse(id: String, title: String?) {
        // A user id of "0" skips the call, so no history entry is written for it.
        if ("0" == AppApplication.getCurrentUserid()) return
        mGuidelineRepo.addViewHistory(
            DateUtils.formatDate(Date(), "yyyy-MM-dd HH:mm:ss"),
            AppApplication.getCurrentUserid(),
            title ?: "", "drug", "detail", id,
            2, 0, 0.0, "", "", "", ""
        )
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe({}, {})
    }

    companion object {
        /**
         * 获取实例
         */
        fun newInstance(type: String, isSearch: Int): UserCollectFragment {
            // Both values go into the arguments Bundle, which onCreateView reads back under the
            // same keys.
            return UserCollectFragment().apply {
                arguments = Bundle().apply {
                    putString("type", type)
                    putInt("is_search", isSearch)
                }
            }
        }
    }

}
