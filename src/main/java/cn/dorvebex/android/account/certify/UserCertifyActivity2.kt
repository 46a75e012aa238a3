/*
 * Runs certification as a ViewPager2 wizard whose pages are ICertify fragments held in one mutable
 * list shared with FragmentListAdapter. It starts with only the identity page. When that page
 * reports a choice through its listener, onCertifyChoice drops every page after index 0, appends a
 * doctor or student info page, refreshes the adapter and jumps to index 1. A row of step
 * indicators is marked as the wizard advances.
 */
package cn.dorvebex.android.account.certify

import android.os.Bundle
import app.adapter4.FragmentListAdapter
import app.binding.UserCertifyBinding
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.android.common.base.BaseFragment

/**
 * 用户认证
 */
class UserCertifyActivity2 : BaseActivity() {

    private lateinit var mBinding: UserCertifyBinding
    private lateinit var mAdapter: FragmentListAdapter

    /**
     * The adapter receives this same list, so in-place edits here change its pages once it is
     * notified.
     */
    private val fragments = mutableListOf<ICertify>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = UserCertifyBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setHeaderTitle("认证")

        setupPager()
    }

    private fun setupPager() {
        fragments.add(UserCertifyIdentityFragment())
        mAdapter = FragmentListAdapter(
            fragmetActivity = this,
            fragments = fragments
        )
        mBinding.viewPager2.adapter = mAdapter
        updateStepIndicator(0)

        // At this point only the identity page exists, so it is the only page given the listener.
        fragments.forEach { fragment ->
            fragment.setOnCertifyListener { step, isDoctor ->
                onCertifyChoice(step, isDoctor)
            }
        }
    }

    /**
     * Every call replaces any earlier info page, so the new page always sits at index 1.
     */
    private fun onCertifyChoice(step: Int, isDoctor: Boolean) {
        // subList removes in place from the backing list. Example: with one page the range 1..1 is
        // empty and nothing is removed; with two pages the earlier info page is removed.
        fragments.subList(1, fragments.size).clear()
        if (isDoctor) {
            fragments.add(UserCertifyDoctorInfoFragment())
        } else {
            fragments.add(UserCertifyStudentInfoFragment())
        }
        // Needed because the list was changed in place and the adapter has no other way to learn
        // of it.
        mAdapter.notifyDataSetChanged()
        // Index 1 is the page added right after the identity page.
        mBinding.viewPager2.currentItem = 1
        updateStepIndicator(step)
    }

    /**
     * Only ever sets views to selected and never clears any, so reaching step 1 keeps step 0
     * highlighted. Values outside 0..2 change nothing.
     */
    private fun updateStepIndicator(step: Int) {
        when (step) {
            0 -> {
                mBinding.textUserIdentity.isSelected = true
                mBinding.vLine0.isSelected = true
                mBinding.icDot0.isSelected = true
            }

            1 -> {
                mBinding.textUserInfo.isSelected = true
                mBinding.vLine1.isSelected = true
                mBinding.icDot1.isSelected = true
            }

            2 -> {
                mBinding.textSubmit.isSelected = true
                mBinding.vLine2.isSelected = true
                mBinding.icDot2.isSelected = true
            }
        }
    }

    abstract class ICertify : BaseFragment() {
        private var listener: ((Int, Boolean) -> Unit)? = null

        /**
         * Protected, so only the page subclasses can fire the callback the host installed.
         */
        protected fun getOnCertifyListener(): ((Int, Boolean) -> Unit)? {
            return listener
        }

        /**
         * 回调参数：进度步骤、是否为非学生身份
         */
        fun setOnCertifyListener(l: (Int, Boolean) -> Unit) {
            // Replaces any earlier listener; only one callback is held at a time.
            listener = l
        }
    }
}
