/*
 * Loads the current user's gift VIP coupons into a pull-to-refresh list and offers two actions:
 * opening the page for gifting VIP to a friend, or fetching a purchase URL and opening it in
 * QuickWebLoader. onCreate injects mUserRepo before it sets up the list, and the refresh() call at
 * the end of that setup reaches loadData through the loading listener. Each successful load
 * replaces the contents of the coupons list that the adapter shares, then notifies the adapter.
 * Both requests send the current time in whole seconds along with the current user id.
 */
package cn.dorvebex.vip.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import app.binding.GiftVipCouponBinding
import app.collect.UserRepo
import app.di.AppComponentHolder
import app.util4.bindLifecycle

import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.vip.bean.GiftVipCoupon

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quick.core.util.common.RuntimeUtil
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader

import adapter.GiftVipCouponAdapter

import javax.inject.Inject

/**
 * VIP 福利码页面
 */
class GiftVipCouponActivity : BaseActivity() {

    private lateinit var mBinding: GiftVipCouponBinding

    /**
     * The adapter is built around the same coupons list instance, and that list is never
     * reassigned, so changing its contents and notifying the adapter is how the rows update.
     */
    private val adapter by lazy { GiftVipCouponAdapter(coupons) }

    private val coupons by lazy { mutableListOf<GiftVipCoupon>() }

    @Inject
    lateinit var mUserRepo: UserRepo

    private fun loadData() {
        // The timestamp is in seconds: 1700000000123 ms divided by 1000 gives "1700000000".
        mUserRepo.giftguideVipCoupon(System.currentTimeMillis().div(1000).toString(), AppApplication.getCurrentUserid(), 0)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                {
                    // The refresh indicator is stopped on success, on a server error and on a
                    // stream error alike, so it never stays spinning.
                    mBinding.recyclerView.refreshComplete()
                    if (it.success()) {
                        // Clearing before adding means a refresh replaces the rows rather than
                        // appending; on a server error the old rows are kept.
                        coupons.clear()
                        coupons.addAll(it.data)
                    } else {
                        showToast(it.err)
                    }
                    adapter.notifyDataSetChanged()
                },
                {
                    mBinding.recyclerView.refreshComplete()
                }
            )
    }

    private fun onBuyClick() {
        // The busy progress is dismissed in both callbacks, so every outcome of the request closes
        // it.
        showBusyProgress()
        //请求获取优惠券页面地址
        mUserRepo.getCouponUrl(
            (System.currentTimeMillis() / 1000).toString(), AppApplication.getCurrentUserid(),
            "app",
            "guide_android",
            RuntimeUtil.getVersionName(this)
        )
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                {
                    dismissBusyProgress()
                    if (it.success()) {
                        // A successful response with an empty url opens nothing and shows no
                        // message.
                        if (!TextUtils.isEmpty(it.data.url)) {
                            //调用H5页面
                            val bean = QuickBean(it.data.url)
                            bean.pageStyle = -1
                            startActivity(Intent(this, QuickWebLoader::class.java)
                                .putExtra("bean", bean))
                        }
                    } else {
                        showToast(it.err)
                    }
                },
                {
                    dismissBusyProgress()
                    showToast("请求失败")
                }
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = GiftVipCouponBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setHeaderTitle("VIP权益")
        // Injection has to come before the list setup, because the refresh() at the end of that
        // setup leads to loadData, which uses mUserRepo.
        AppComponentHolder.obtain().appComponent.inject(this)
        mBinding.recyclerView.apply {
            adapter = this@GiftVipCouponActivity.adapter
            // Load-more is turned off and onLoadMore is left empty, so the whole list arrives in a
            // single request.
            setLoadingMoreEnabled(false)
            setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {
                    loadData()
                }

                override fun onLoadMore() {
                }
            })

            refresh()
        }

        //打开赠送好友VIP页面
        mBinding.icGiftVipGift.setOnClickListener {
            startActivity(Intent(this,
                GiftVipActivity::class.java))
        }

        //购买赠送页面
        mBinding.icGiftVipBuy.setOnClickListener {
            onBuyClick()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mBinding.recyclerView.destroy()
    }

}
