/*
 * Lists a user's purchase records in pages of 20, using the list machinery of BaseListFragment.
 * newInstance stores a type number in the arguments. onActivityCreated injects the repository,
 * reads that type and triggers the first load. createRequest then maps the type to one of the
 * repository's order queries and wraps the reply as Result2. Rows show title, date and price, and
 * only type 2 rows open a guideline detail when tapped.
 */
package cn.dorvebex.vip

import app.ui2.MultiTypeAdapter
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import cn.dorvebex.android.common.base.BaseListFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.vip.bean.Order
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import app.di.AppComponentHolder
import io.reactivex.Observable
import app.result.Result2
import app.collect.UserRepo
import app.util4.DateFormatUtil
import javax.inject.Inject

@SensorsDataFragmentTitle(title = "我的-购买记录")
class OrderFragment : BaseListFragment<Order>() {
    @Inject
    lateinit var mUserRepo: UserRepo

    /**
     * 0 is VIP orders, 1 is order history, 2 is purchases, 3 is the VIP order list and 4 is the
     * general order list. Any other value falls back to the purchase query.
     */
    private var orderType = 0

    override fun bindItem(holder: MultiTypeAdapter<Order>.ViewHolder?, position: Int, data: Order?, type: Int) {
        if (holder == null || data == null) return
        holder.findView<TextView>(R.id.textTitle).text = data.subject

        // Appending three zeros turns epoch seconds into milliseconds, so 1700000000 becomes
        // 1700000000000. A value that is not all digits after this is shown as it arrives.
        var date = data.createAt + "000"
        if (TextUtils.isDigitsOnly(date)) {
            date = DateFormatUtil.formatDate(date.toLong(), "yyyy-MM-dd")
        }
        holder.findView<TextView>(R.id.textDate).text = date

        // The string resource is placed in front of the amount as a prefix.
        holder.findView<TextView>(R.id.textPrice).text = String.format("%s${data.amount}", requireContext().getString(R.string.current_sample))
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_order
    }

    override fun onItemClick(t: Order, position: Int) {
        // Only purchase records link to a guideline. The record's resourceId and resourceType
        // become the detail screen's id and sub type.
        if (orderType == 2) {
            val bundle = Bundle()
            bundle.putLong("guideline_id", t.resourceId.toLong())
            bundle.putInt("sub_type", t.resourceType.toInt())
            val intent = Intent(context, GuidelineDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    override fun createRequest(refresh: Boolean): Observable<Result2<List<Order>>> {
        // A refresh restarts at offset 0. Loading more continues from the number of rows already
        // shown, so with 40 rows the next page starts at 40.
        val offset = if (refresh) 0 else items.size
        val timestamp = System.currentTimeMillis().toString()
        val userId = AppApplication.getCurrentUserid()
        val observable = when (orderType) {
            0 -> mUserRepo.getOrders(timestamp, userId, offset, "vip", 20)
            1 -> mUserRepo.getOrderHistory(timestamp, userId, offset, 20)
            2 -> mUserRepo.getOrders(timestamp, userId, offset, "buy", 20)
            3 -> mUserRepo.getVipOrderList(timestamp, userId, offset, 20)
            4 -> mUserRepo.getOrderList(timestamp, userId, offset, 20)
            else -> {
                mUserRepo.getOrders(timestamp, userId, offset, "buy", 20)
            }
        }.map {
            // A reply that does not report success becomes Result2.Error carrying its error, so
            // the base list can show a failure instead of rows.
            when {
                it.success() -> Result2.Success(it.data)
                else -> Result2.Error(it.err)
            }
        }
        return observable
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Injection and reading the type must both come before refreshList, because createRequest
        // uses mUserRepo and orderType.
        AppComponentHolder.obtain().appComponent.inject(this)

        orderType = arguments?.getInt("type") ?: 0

        refreshList()
    }

    companion object {
        fun newInstance(type: Int): OrderFragment {
            return OrderFragment().apply {
                val bundle = Bundle()
                bundle.putInt("type", type)
                arguments = bundle
            }
        }
    }
}
