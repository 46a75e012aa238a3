/*
 * Shows a screen for buying VIP gift packages for friends, with one card per package, a count
 * picker, a subtotal and a pay button. On activity creation it injects dependencies, builds a
 * GiftViewModel, wires listeners and LiveData observers, then starts a gift-list request and a
 * stock check, both bound to the fragment lifecycle. Whatever the observed gift list emits is
 * rendered as cards, and the first card is clicked automatically, so a package is selected from
 * the start. Paying opens GiftVipPayActivity with request code 1000, and an OK result for that
 * code finishes the host activity.
 */
package cn.dorvebex.vip.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.network.Result
import cn.dorvebex.vip.bean.GiftVipBean
import com.afollestad.materialdialogs.MaterialDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import databinding.GiftVipFragmentBinding
import di.AppComponent
import ext.bindLifecycle
import ext.forEachChildIndexed
import javax.inject.Inject
import rx.RxSchedulers
import track.EventTracker
import user.UserRepository
import viewmodel.GiftViewModel

@SensorsDataFragmentTitle(title = "我的-赠送好友VIP")
class GiftVipFragment : BaseFragment() {
    private var _binding: GiftVipFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: GiftViewModel

    @Inject lateinit var userRepo: UserRepository

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 注入依赖
        AppComponent.instance().component().inject(this)

        // Depends on the injection just above, because the Factory receives userRepo;
        // ViewModelProvider keeps the same instance for this fragment across re-creation.
        viewModel = ViewModelProvider(this, GiftViewModel.Factory(AppApplication.app, userRepo)).get(GiftViewModel::class.java)

        bindListeners()
        // Observers use viewLifecycleOwner, so their callbacks stop once the view is destroyed.
        observeViewModel()

        // 请求网络，加载数据
        viewModel.loadGiftList(AppApplication.getCurrentUserid())
            .compose(RxSchedulers.applySingle())
            .bindLifecycle(this)
            .subscribe(
                { onGiftListLoaded(it) },
                { handleError(it) }
            )

        // Results go to handleResult; the stockAvailable observer drives the dialog.
        viewModel.checkStock(AppApplication.getCurrentUserid(), "guide_android")
            .compose(RxSchedulers.applySingle())
            .bindLifecycle(this)
            .subscribe(
                { handleResult(it) },
                { handleResultError(it) }
            )
    }

    private fun bindListeners() {
        binding.countView.setOnCountChangedListener {
            viewModel.setCount(it)
        }

        binding.payButton.setOnClickListener {
            viewModel.selectedGift().value?.let {
                // Runs only when a package is selected; totalPrice is force-unwrapped, so it must
                // hold a value by then, and 1000 must match the code checked in onActivityResult.
                GiftVipPayActivity.start(requireActivity(), 1000, it.id, binding.countView.count, viewModel.totalPrice().value!!.toFloat(), it.subject)
            }
            // Logged on every tap, even when no package is selected and nothing opens.
            EventTracker.onEvent("account_gift_vip_confirmpayment", "G-我的-赠送好友VIP-确认支付点击")
        }

        binding.couponEntry.setOnClickListener {
            startActivity(Intent(requireContext(), GiftVipCouponActivity::class.java))
        }
    }

    private fun observeViewModel() {
        viewModel.stockAvailable().observe(viewLifecycleOwner) {
            // True shows a prompt; the positive button opens the coupon screen and the negative
            // one just closes the dialog.
            if (it) {
                // 显示库存对话框
                MaterialDialog.Builder(requireContext())
                    .title("温馨提示")
                    .content("您的库存中含有尚未赠出权益，是否查看后再购买权益？")
                    .positiveText("是")
                    .negativeText("否")
                    .positiveColor(ContextCompat.getColor(requireContext(), R.color.col_btn))
                    .negativeColor(ContextCompat.getColor(requireContext(), R.color.col_text_aux))
                    .onPositive { _, _ ->
                        startActivity(Intent(requireContext(), GiftVipCouponActivity::class.java))
                    }
                    .show()
            }
        }

        viewModel.giftList().observe(viewLifecycleOwner) { list ->
            renderGiftList(list)
        }

        viewModel.totalPrice().observe(viewLifecycleOwner) {
            showTotalPrice(it)
        }

        viewModel.maxCount().observe(viewLifecycleOwner) {
            // Force-unwrapped, so a null emission throws.
            updateMaxCount(it!!)
        }
    }

    private fun renderGiftList(list: List<GiftVipBean>?) {
        populateGiftItems(list)
    }

    private fun showTotalPrice(totalPrice: String?) {
        binding.subtotalText.text = "小计:  ¥$totalPrice"
    }

    private fun updateMaxCount(it: Int) {
        binding.countView.setMaxCount(it)
    }

    private fun onGiftListLoaded(list: List<GiftVipBean>?) {
    }

    private fun handleError(it: Throwable) {
    }

    private fun handleResult(result: Result) {
    }

    private fun handleResultError(it: Throwable) {
    }

    private fun populateGiftItems(list: List<GiftVipBean>?) {
        // Clearing first means each emission replaces the cards instead of appending; a null list
        // leaves the container empty.
        binding.container.removeAllViews()
        list?.forEachIndexed { index, bean ->
            if (binding.container != null) {
                val rootView = layoutInflater.inflate(R.layout.vip_list_item2, binding.container, false)
                val title = rootView.findViewById<TextView>(R.id.textPackageTitle)
                title.text = bean.subject
                val priceView = rootView.findViewById<TextView>(R.id.textPackagePrice)
                val oldPriceView = rootView.findViewById<TextView>(R.id.oldPrice)
                // The old-price view is set visible only here, with the whole old amount struck
                // through.
                if (bean.hasDiscount()) {
                    oldPriceView.visibility = View.VISIBLE
                    val text = SpannableStringBuilder("¥${bean.amountOld}")
                    text.setSpan(
                        StrikethroughSpan(),
                        0, text.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    oldPriceView.text = text
                }
                priceView.text = bean.amount.toString()
                // The tag holds the bean for this card.
                rootView.tag = bean
                rootView.setOnClickListener {
                    viewModel.selectGift(bean)
                    updateSelection(index, binding.container)
                }
                // With three packages, only the card at index 2 gets the end margin.
                if (index == list.size - 1) {
                    // 最后一个
                    (rootView.layoutParams as LinearLayout.LayoutParams).rightMargin = resources.getDimensionPixelSize(R.dimen.dim_activity_horizontal_margin)
                }
                binding.container.addView(rootView)
                // Clicked after addView, so updateSelection finds this card among the container's
                // children and marks it selected while the first package is selected in the view
                // model.
                if (list[0] == bean) {
                    rootView.performClick()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = GiftVipFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view tree, which the fragment can outlive.
        _binding = null
    }

    private fun updateSelection(index: Int, container: ViewGroup) {
        // Only the child at index is selected; for index 1 of three cards, children 0 and 2 are
        // cleared.
        container.forEachChildIndexed { child, i ->
            child.isSelected = (i == index)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the pay screen closes the screen; a cancel or another
        // request code keeps it open.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            activity?.finish()
        }
    }

    companion object
}
