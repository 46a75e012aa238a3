/*
 * Loads the user's memory cards page by page from UserRepo and shows them in a pull-to-refresh
 * list, or shows an empty-state panel when there is nothing to show. A refresh resets paging and
 * calls fetchMemoryCards, and onResume starts a refresh. Load-more calls fetchMemoryCards again
 * for the next page. The adapter is given the fragment's mCardList once, and that list is then
 * changed in place, so the adapter always reads the current items. pageNum and hasMore are shared
 * by the loading callbacks and the response handlers. Tapping search or a card opens the search or
 * detail activity.
 */
package cn.dorvebex.guideline.my.memorycard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.AnalyticsEvents
import app.binding.MemoryCardHomeBinding
import app.collect.UserRepo
import app.di.AppComponentHolder
import app.memorycard.adapter.MemoryCardHomeAdapter
import app.util4.LogUtil
import app.util4.hide
import app.util4.show
import app.util4.bindLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardDetailActivity
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardSearchActivity
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardHomeListBean
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import javax.inject.Inject

/**
 * 指南记忆卡首页
 */
@SensorsDataFragmentTitle(title = "指南记忆卡首页")
class MemoryCardHomeFragment : BaseFragment(), MemoryCardHomeAdapter.HomeItemClickListener {

    @Inject
    lateinit var mUserRepo: UserRepo

    /**
     * Non-null only between onCreateView and onDestroyView, and every use relies on !!, so view
     * work must stay inside that window.
     */
    private var binding: MemoryCardHomeBinding? = null
    private lateinit var mAdapter: MemoryCardHomeAdapter
    /**
     * The adapter reads this same instance, so it is cleared and appended to but never replaced.
     */
    private val mCardList = mutableListOf<MemoryCardHomeListBean>()

    /**
     * The next page to request, starting at 1.
     */
    private var pageNum = 1
    private val pageSize = 50
    /**
     * Becomes false once a page comes back empty or shorter than pageSize.
     */
    private var hasMore = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before fetchMemoryCards uses mUserRepo.
        AppComponentHolder.obtain().appComponent.inject(this)
        binding = MemoryCardHomeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the list view before the binding reference is dropped.
        binding!!.appRecyclerView.destroy()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Fires onRefresh, so each return to this fragment reloads from page 1.
        binding!!.appRecyclerView.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mAdapter = MemoryCardHomeAdapter(mCardList)
        mAdapter.setListener(this)
        binding!!.appRecyclerView.setAdapter(mAdapter)
        binding!!.appRecyclerView.setPullRefreshEnabled(true)
        binding!!.appRecyclerView.setLoadingMoreEnabled(true)
        binding!!.appRecyclerView.setItemDecoration(null)
        hasMore = true

        binding!!.appRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                fetchMemoryCards()
            }

            override fun onRefresh() {
                // Resetting before the fetch makes the response handler treat the result as a
                // first page and clear the old items.
                pageNum = 1
                hasMore = true
                fetchMemoryCards()
            }
        })

        // The two calls run back to back, so the list stays visible until a first-page response is
        // empty or fails.
        showEmptyState()
        showContentView()

        bindSearchClick()
    }

    private fun fetchMemoryCards() {
        // With no further pages, it only stops the refresh and load-more indicators so they do not
        // keep spinning.
        if (!hasMore) {
            binding!!.appRecyclerView.refreshComplete()
            binding!!.appRecyclerView.loadMoreComplete()
            return
        }

        // The empty keyword requests all cards, not a search.
        val params = mutableMapOf<String, Any>(
            "user_id" to AppApplication.getUserId(),
            "keyword" to "",
            "page_num" to pageNum,
            "page_size" to pageSize
        )

        val observer = mUserRepo.fetchMemoryCardHome(params).compose(ResultTransformers.schedulerTransformer())
        // Ties the subscription to this fragment's lifecycle.
        observer.bindLifecycle(this)
            .subscribe(
                { result ->
                    val binding = binding!!
                    binding.appRecyclerView.refreshComplete()
                    binding.appRecyclerView.loadMoreComplete()
                    // Only the code "200" counts as success. Other codes change neither the list
                    // nor the paging state.
                    if ("200" == result.code) {
                        val data = result.data
                        val newList = data?.list
                        if (newList != null && newList.isNotEmpty()) {
                            // Page 1 replaces the list. Later pages append to it.
                            if (pageNum == 1) {
                                mCardList.clear()
                            }
                            mCardList.addAll(newList)
                            mAdapter.notifyDataSetChanged()
                            showContentView()
                            // 判断是否还有更多数据
                            if (newList.size >= pageSize) {
                                pageNum++
                                hasMore = true
                            } else {
                                hasMore = false
                            }
                        } else {
                            // An empty first page clears stale items and shows the empty panel. An
                            // empty later page only ends paging.
                            if (pageNum == 1) {
                                mCardList.clear()
                                mAdapter.notifyDataSetChanged()
                                showEmptyState()
                            }
                            hasMore = false
                        }
                    } else {
                        // 仅首页请求失败时展示空页面
                        if (pageNum == 1) {
                            showEmptyState()
                        }
                    }
                }
            ) { throwable: Throwable ->
                throwable.printStackTrace()
                LogUtil.logInfo("记忆卡", "--> MemoryCardHomeFragment error = $throwable")
                // pageNum and hasMore are left unchanged, so the next load-more asks for the same
                // page again.
                binding!!.appRecyclerView.refreshComplete()
                binding!!.appRecyclerView.loadMoreComplete()
                if (pageNum == 1) {
                    showEmptyState()
                }
            }
    }

    private fun bindSearchClick() {
        binding!!.tvSearch.setOnClickListener { view: View? ->
            AnalyticsEvents.trackEvent(
                "flashcard_home_search_click",
                "记忆卡检索点击")
            MemoryCardSearchActivity.start(requireContext())
        }
    }

    fun showEmptyState() {
        binding!!.appRecyclerView.hide()
        binding!!.rlEmpty.show()
        // The text and icon are set each time the empty panel is shown.
        binding!!.emptyCloudLayout.emptyText.setText("还没有学习内容")
        binding!!.emptyCloudLayout.emptyIcon.setBackgroundResource(R.mipmap.ic_memory_card_empty_state)
    }

    private fun showContentView() {
        binding!!.rlEmpty.hide()
        binding!!.appRecyclerView.show()
    }

    /**
     * The ids are passed as strings, together with the fixed source tag "flashcard_home".
     */
    override fun onHomeItemClick(item: MemoryCardHomeListBean) {
        MemoryCardDetailActivity.start(
            requireContext(),
            item.guideId.toString(),
            item.subType.toString(),
            "flashcard_home",
            item.guideName
        )
    }
}
