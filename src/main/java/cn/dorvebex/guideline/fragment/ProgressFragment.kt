/*
 * Shows a tab strip over a ViewPager holding one NewsFragment per branch chosen for the user.
 * loadBranches fills the shared branches list from LocalDataStore: cached branches when there is
 * no user token, otherwise queried branches, falling back to the user's profession branch or three
 * default branches. setupPager builds the fragment and title lists from branches, and setupTabView
 * binds the strip to the pager once. onActivityCreated reads the arguments and opens the database
 * before loading, since loadBranches needs branchRepository. onResume reloads and rebuilds the
 * pager only when the branch id sequence changed, reselecting the tab by the remembered branch
 * name.
 */
package cn.dorvebex.guideline.fragment

import app.ui2.FragmentTabAdapter
import app.analytics.AnalyticsEvents
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.binding.ProgressBinding
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.UserBranch
import cn.dorvebex.news.activity.UserBranchManageActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import app.common.prefs.ConfigPreferences
import app.storage.DbManager
import app.storage.LocalDataStore

/**
 * 类描述：指南主菜单-进展-视图
 */
@SensorsDataFragmentTitle(title = "首页-进展")
class ProgressFragment : BaseFragment() {

    companion object {
        /**
         * The same key is written by createInstance and read back in onActivityCreated.
         */
        private val categoryKey = "cat"

        fun getCategoryKey(): String {
            return categoryKey
        }

        @JvmStatic
        fun createInstance(cat: String, showHeader: Boolean): ProgressFragment {
            val fragment = ProgressFragment()

            val args = Bundle()
            args.putString(getCategoryKey(), cat)
            args.putBoolean("showHeader", showHeader)
            fragment.arguments = args

            return fragment
        }
    }

    private var context: Context? = null

    /**
     * Non-null only between onCreateView and onDestroyView; getBinding() throws outside that
     * window.
     */
    private var binding: ProgressBinding? = null

    private fun getBinding(): ProgressBinding {
        return binding!!
    }

    private var category: String? = null

    private var branchRepository: LocalDataStore? = null

    private var pagerAdapter: FragmentTabAdapter? = null
    /**
     * Captured when the manage screen is opened and matched by name in selectCurrentBranch to
     * restore the tab after the list changes.
     */
    private var selectedBranchName: String? = ""
    private var headerVisible: Boolean = true
    private var showHeader = false
    private var classicalCase: Boolean = false

    private var branches: MutableList<UserBranch> = ArrayList()
    private val fragments: MutableList<Fragment> = ArrayList()
    private var titles: MutableList<String> = ArrayList()

    /**
     * Fallback list with fixed branch ids 1, 6 and 2, used whenever no usable branch list is
     * found.
     */
    private fun createDefaultBranches(): List<UserBranch> {
        return mutableListOf<UserBranch>().apply {
            add(UserBranch().apply {
                branch_id = 1
                branch_name = "心血管内科"
            })
            add(UserBranch().apply {
                branch_id = 6
                branch_name = "肿瘤科"
            })
            add(UserBranch().apply {
                branch_id = 2
                branch_name = "神经内科"
            })
        }
    }

    private fun loadCachedBranches(): ArrayList<UserBranch>? {
        // Callers dereference the result with !!, so the repository must return a list here, even
        // if empty.
        return branchRepository!!.getUserBranches(true)
    }

    private fun loadBranches() {
        branches.clear()
        // Without a user token, only locally cached branches are used; otherwise the branches are
        // queried from the repository.
        if (TextUtils.isEmpty(AppApplication.getUserToken())) {
            val cachedBranches = loadCachedBranches()
            if (cachedBranches!!.isEmpty()) {
                branches.addAll(createDefaultBranches())
            } else {
                branches.addAll(cachedBranches)
            }
        } else {
            val remoteBranches = branchRepository!!.queryUserBranches(
                2,
                null,
                null,
                1
            )
            val filteredBranches = mutableListOf<UserBranch>()

            if (!remoteBranches.isEmpty()) {
                // 排除科室ID为9999、id为"29"或名称为"业内新闻"的科室
                filteredBranches.addAll(remoteBranches.filter { 
                    // Example: if the query returns only an entry with branch_id 9999, the
                    // filtered list is empty, so the profession branch id from the config is used
                    // if it is above 0, else the defaults.
                    it.branch_id != 9999 && it.id != "29" && it.branch_name != "业内新闻"
                })

                // 如果过滤后科室列表为空，读取用户职业科室
                if (filteredBranches.isEmpty()) {
                    val userBranchId = ConfigPreferences.userConfig.getInt("user_profession_branchid", 0)
                    if (userBranchId > 0) {
                        // 创建UserBranch对象
                        val userBranch = UserBranch().apply {
                            branch_id = userBranchId
                            // 根据科室ID获取科室名称
                            branch_name = branchRepository!!.getBranchName(userBranchId)
                        }
                        filteredBranches.add(userBranch)
                        branches.addAll(filteredBranches)
                    } else {
                        // 如果也无法获取职业科室，使用默认科室列表
                        branches.addAll(createDefaultBranches())
                    }
                } else {
                    // 只有在filteredBranches不为空时，才添加到branches
                    branches.addAll(filteredBranches)
                }
            } else {
                branches.addAll(createDefaultBranches())
            }
        }
    }

    private fun bindClickListeners() {
        // currentItem indexes branches directly; this holds because the pager pages were built
        // from branches in the same order.
        getBinding().tvBranchManage.setOnClickListener {
            selectedBranchName =
                branches[getBinding().viewPager.currentItem].branch_name
            startActivityForResult(
                Intent(
                    context,
                    UserBranchManageActivity::class.java
                ), 102
            )
            AnalyticsEvents.trackEvent(AnalyticsEvents.progressMoreClick, "进展-更多点击")
        }
    }

    private fun setupPager() {
        // Both lists are reused across rebuilds, so they are cleared first to avoid duplicate
        // tabs.
        fragments.clear()
        titles.clear()
        for (branch in branches) {
            fragments.add(
                NewsFragment.newInstance(
                    branch.branch_id,
                    branch.branch_name,
                    category
                )
            )
            titles.add(branch.branch_name)
        }
        pagerAdapter = FragmentTabAdapter(childFragmentManager, fragments = fragments, titles = titles)
        getBinding().viewPager.adapter = pagerAdapter

        getBinding().scrollView.setTextNormalColor(ContextCompat.getColor(requireContext(),R.color.header_tab_text_color_n))
        if (classicalCase) {
            getBinding().scrollView.setBackgroundColor(Color.parseColor("#f8f8f8"))
        }
        getBinding().scrollView.setAllTitle(titles)

        // 标题设置完成后显示指示器
        getBinding().scrollView?.let {
            // Posted so the indicator is shown after the newly set titles have been laid out.
            it.post {
                if (classicalCase) {
                    getBinding().scrollView?.setShowIndicator(true)
                } else {
                    getBinding().scrollView?.setShowIndicator(true)
                }
            }
        }
    }

    /**
     * Runs only from onActivityCreated; later rebuilds replace the adapter on the same ViewPager,
     * which stays bound to the strip.
     */
    private fun setupTabView() {
        // 绑定ViewPager
        getBinding().scrollView.setViewPager(getBinding().viewPager)
        getBinding().scrollView.setAnim(true)
    }

    private fun selectCurrentBranch() {
        loadBranches()
        setupPager()
        // Example: branches A, B, C with B remembered gives index 1; if no name matches, the first
        // tab is selected. setCurrentItem runs on each pass, so the last call uses the last match
        // found.
        var selectedIndex = 0
        for ((i, branch) in branches.withIndex()) {
            if (branch.branch_name == selectedBranchName) {
                selectedIndex = i
            }
            getBinding().viewPager.setCurrentItem(selectedIndex)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (arguments != null) {
            // Reads the values stored by createInstance; without arguments the category stays null
            // and the header stays hidden.
            category = arguments!!.getString(categoryKey)
            showHeader = arguments!!.getBoolean("showHeader")
        }
        if (showHeader) {
            getBinding().rlTitle.visibility = View.VISIBLE
            setupHeader(getBinding().rlTitle, "经典病例", true)
        }
        // Must be set before DbManager is called, because the database is opened with this
        // context.
        context = activity
        branchRepository = DbManager.getGuidelineDatabase(context)

        loadBranches()
        setupPager()
        setupTabView()

        bindClickListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ProgressBinding.inflateAttached(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        // Also runs right after the first creation, when the reloaded list matches and nothing is
        // rebuilt.
        super.onResume()
        // Snapshot of the previous branches, because loadBranches clears and refills the field.
        val list = ArrayList<UserBranch>()
        list.addAll(branches)
        loadBranches()
        // Example: old ids [1, 6, 2] against new [1, 2] differ in size, so the pager is rebuilt;
        // equal sizes rebuild only at the first differing id. selectCurrentBranch loads the
        // branches once more before rebuilding.
        if (list.size == branches.size) {
            for (i in list.indices) {
                if (list[i].branch_id != branches[i].branch_id) {
                    selectCurrentBranch()
                    break
                }
            }
        } else {
            selectCurrentBranch()
        }
    }

    fun setClassicalCase(classicalCase: Boolean) {
        // Read only when setupPager runs, so it must be set before the pager is built for it to
        // take effect.
        this.classicalCase = classicalCase
    }

    fun setHeaderVisible(headerVisible: Boolean) {
        this.headerVisible = headerVisible
    }
}
