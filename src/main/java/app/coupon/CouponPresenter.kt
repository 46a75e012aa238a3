/*
 * Loads pages of coupons from GuidelineRepository and passes the results to a CouponView. Both
 * load methods call the same paged endpoint and parse the body inside map, which also reports the
 * total count to the view. loadCoupons then shows the list or the empty state, while
 * loadMoreCoupons appends to the list or hides progress. The repository is injected in init, so it
 * is set before any load can run.
 */
package app.coupon

import android.text.TextUtils
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.network.gson.ApiException
import app.network.gson.ApiObserver
import app.util4.parseJsonArray
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.model.Coupon
import org.json.JSONObject
import javax.inject.Inject

/**
 * 优惠券列表的 Presenter
 */
class CouponPresenter(view: CouponView) {

    // Presenter 作为桥梁，在 View 与 Model 之间进行通信以协调两者的任务。

    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository

    private var view: CouponView = view

    private val view2: CouponView = view

    init {
        AppComponentHolder.obtain().appComponent.inject(this)
    }

    fun loadCoupons(token: String, page: Int, pageSize: Int, type: String) {
        mGuidelineRepo.getPagedByType(
                AppApplication.getUserToken(),
                page,
                pageSize,
                type)
                .compose(ResultTransformers.schedulerTransformer())
                .map { body -> parseCoupons(body) }
                .subscribe(object :ApiObserver<MutableList<Coupon>>() {
                    override fun onSuccess(data: MutableList<Coupon>) {
                        // An empty first page shows the empty state instead of an empty list.
                        if (data.isEmpty()) {
                            view2.showEmpty()
                        } else {
                            view2.showCoupons(data)
                        }
                    }

                    // Any failure, including errors thrown while parsing, lands here. The empty
                    // state is always shown, and only page 1 also shows the error message.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view2.showEmpty()
                        if (page == 1) {
                            view2.showMessage(e.localizedMessage)
                        } else {
                            view2.showEmpty()
                        }
                    }
                }
                )
    }

    fun loadMoreCoupons(token: String, page: Int, pageSize: Int, type: String) {
        mGuidelineRepo.getPagedByType(
                AppApplication.getUserToken(),
                page,
                pageSize,
                type)
                .compose(ResultTransformers.schedulerTransformer())
                .map { body -> parseCouponPage(body) }
                .subscribe(object : ApiObserver<MutableList<Coupon>>() {
                    override fun onSuccess(data: MutableList<Coupon>) {
                        // An empty extra page means there is no more data, so only the progress
                        // indicator is hidden and the existing list stays.
                        if (data.isEmpty()) {
                            view2.hideProgress()
                        } else {
                            view2.appendCoupons(data)
                        }
                    }

                    // A failed load-more also switches to the empty state, and it shows the
                    // message only when page is 1.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view2.showEmpty()
                        if (page == 1) {
                            view2.showMessage(e.localizedMessage)
                        } else {
                            view2.showEmpty()
                        }
                    }
                }
                )
    }

    /**
     * A non-empty err_msg becomes an ApiException with code -1, which the subscriber receives in
     * onError.
     */
    private fun parseCoupons(body: String): MutableList<Coupon> {
        val resultJson = JSONObject(body)
        val errMsg = resultJson.optString("err_msg")
        if (!TextUtils.isEmpty(errMsg)) {
            throw ApiException(-1, errMsg)
        }
        // The count comes from data.count, but the items come from the top-level data_list. A
        // missing key makes these getters throw JSONException, which also ends in onError.
        val countString = resultJson.getJSONObject("data").getInt("count").toString()
        view2.showCouponCount(countString.toInt())
        val dataList = resultJson.getJSONArray("data_list").toString()
        return dataList.parseJsonArray(Coupon::class.java)
    }

    /**
     * Parses the body the same way as parseCoupons, so every appended page also refreshes the
     * count shown.
     */
    private fun parseCouponPage(body: String): MutableList<Coupon> {
        val resultJson = JSONObject(body)
        val errMsg = resultJson.optString("err_msg")
        if (!TextUtils.isEmpty(errMsg)) {
            throw ApiException(-1, errMsg)
        }
        val countString = resultJson.getJSONObject("data").getInt("count").toString()
        view2.showCouponCount(countString.toInt())
        val dataList = resultJson.getJSONArray("data_list").toString()
        return dataList.parseJsonArray(Coupon::class.java)
    }
}
