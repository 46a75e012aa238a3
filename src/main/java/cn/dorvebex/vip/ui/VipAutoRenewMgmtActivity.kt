/*
 * Lists the user's auto-renewal agreements and cancels one when the user taps it. onCreate injects
 * userRepo, wires the adapter over the items list and triggers a pull refresh, whose listener
 * calls loadAgreements. The loading flag keeps at most one list request pending at a time. Each
 * result refills items and switches between the list and the empty view, and every outcome ends
 * the refresh animation. A tap goes through onItemClick to cancelAgreement, which signs the
 * agreement info with the user id and posts the cancellation. It reports the outcome only in a
 * toast.
 */
package cn.dorvebex.vip.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.adapter.VipAutoRenewMgmtAdapter
import app.binding.VipAutoRenewMgmtBinding
import app.collect.UserRepo
import app.di.AppComponentHolder
import app.network.gson.ApiObserver
import app.result.Result2
import app.util2.Encryptor
import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.hide
import app.util4.show
import app.util4.subscribeWithLoading
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.vip.bean.VipAutoRenewMgmtBean
import com.jcodecraeer.xrecyclerview.XRecyclerView
import javax.inject.Inject

/**
 * Because this activity is the adapter's click listener, every item tap leads to a cancellation
 * request.
 */
class VipAutoRenewMgmtActivity : BaseActivity(), VipAutoRenewMgmtAdapter.OnItemClickListener {
    private lateinit var binding: VipAutoRenewMgmtBinding

    private lateinit var adapter: VipAutoRenewMgmtAdapter

    /**
     * This flag is set while getAgreementList is pending and cleared in both onSuccess and
     * onError.
     */
    private var loading: Boolean = false

    /**
     * This list is handed to the adapter once and then refilled in place on each load, followed by
     * notifyDataSetChanged.
     */
    private val items = mutableListOf<VipAutoRenewMgmtBean>()

    /**
     * The inject call in onCreate fills this field, so nothing may use it before that call.
     */
    @Inject
    lateinit var userRepo: UserRepo

    companion object Launcher {
        fun start(context: Context) {
            val starter = Intent(context, VipAutoRenewMgmtActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = VipAutoRenewMgmtBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Injection must happen before refresh() below, because the refresh listener calls
        // userRepo.
        AppComponentHolder.obtain().appComponent.inject(this)

        setHeaderTitle(getString(R.string.title_vip_auto_renew_mgmt))

        adapter = VipAutoRenewMgmtAdapter(items)
        adapter.setOnItemClickListener(this)
        binding.appRecyclerView.adapter = adapter

        // Load-more is enabled, but onLoadMore only ends its animation, because each load already
        // fetches the full list.
        binding.appRecyclerView.setPullRefreshEnabled(true)
        binding.appRecyclerView.setLoadingMoreEnabled(true)
        binding.appRecyclerView.setItemDecoration(null)
        binding.appRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // A refresh that arrives while a load is pending only stops the spinner instead of
                // starting a second request.
                if (!loading) {
                    loadAgreements()
                } else {
                    binding.appRecyclerView.refreshComplete()
                }
            }

            override fun onLoadMore() {
                binding.appRecyclerView.loadMoreComplete()
            }
        })

        // The empty view stays up until a successful, non-empty result replaces it.
        showEmptyState()

        // 触发下拉刷新以加载数据
        binding.appRecyclerView.refresh()

        initListeners()
    }

    private fun loadAgreements() {
        if (loading) {
            return
        }

        loading = true

        userRepo.getAgreementList()
            .compose(ResultTransformers.schedulerTransformer())
            .subscribeWithLoading(this)
            .subscribe(object : ApiObserver<Result2<List<VipAutoRenewMgmtBean>>>() {
                override fun onSuccess(t: Result2<List<VipAutoRenewMgmtBean>>) {
                    loading = false

                    // Only a Success result changes items. Error and any other Result2 leave the
                    // old entries in place but still switch to the empty view.
                    if (t is Result2.Success) {
                        // Any scroll in progress is stopped before the list is cleared and
                        // refilled beneath it.
                        binding.appRecyclerView.stopScroll()
                        items.clear()
                        items.addAll(t.data)
                        adapter.notifyDataSetChanged()

                        if (items.isEmpty()) {
                            showEmptyState()
                        } else {
                            showRecyclerList()
                        }
                    } else if (t is Result2.Error) {
                        showEmptyState()
                    } else {
                        showEmptyState()
                    }

                    // Completion is posted to the view's queue and resets both the refresh and
                    // load-more indicators, whichever one started the load.
                    binding.appRecyclerView.post {
                        binding.appRecyclerView.refreshComplete()
                        binding.appRecyclerView.loadMoreComplete()
                    }
                }

                override fun onError(e: Throwable) {
                    loading = false
                    showEmptyState()

                    binding.appRecyclerView.post {
                        binding.appRecyclerView.refreshComplete()
                        binding.appRecyclerView.loadMoreComplete()
                    }
                }

            })
    }

    private fun initListeners() {
        // The buy button only closes this screen and returns to the screen that started it.
        binding.tvBuy.setOnClickListener {
            finish()
        }
    }

    private fun showRecyclerList() {
        binding.rlEmpty.hide()
        binding.appRecyclerView.show()
    }

    /**
     * Each call also resets the empty text and image.
     */
    fun showEmptyState() {
        binding.appRecyclerView.hide()
        binding.rlEmpty.show()

        binding.includeLayoutEmptyVipAutoRenew.textEmpty.text = "您暂时还没有开通自动续费的项目"
        binding.includeLayoutEmptyVipAutoRenew.imgEmpty.setImageResource(R.mipmap.ic_empty_state_vip_auto_renew)
    }


    /**
     * Any tap goes straight to cancellation, with no confirmation step in this activity.
     */
    override fun onItemClick(item: VipAutoRenewMgmtBean) {
        cancelAgreement(
            agreementOid = item.agreementOid,
            agreementInfo = item.agreementInfo
        )
    }

    /**
     * Both arguments may be null. A null oid is sent as an empty string, and a null agreementInfo
     * is joined into the signature input as the text "null".
     */
    private fun cancelAgreement(agreementOid: String?, agreementInfo: String?) {
        LogUtil.logInfo("自动续费管理", "--> VipAutoRenewMgmtActivity cancelAgreementData agreementOid = $agreementOid ，" +
            " agreementInfo = $agreementInfo ")

        showBusyProgress()
        // The signature input is agreementInfo followed directly by the user id, with no separator
        // between them.
        val signStr = Encryptor.encrypt(agreementInfo + AppApplication.getUserId())

        userRepo.cancelAgreementData(agreementOid ?: "", signStr!!)
            .compose(ResultTransformers.schedulerTransformer())
            .subscribeWithLoading(this)
            .subscribe(object : ApiObserver<String>() {
                // On success the list is not reloaded, so a cancelled entry stays visible until
                // the next pull refresh.
                override fun onSuccess(t: String) {
                    LogUtil.logInfo("自动续费管理", "--> VipAutoRenewMgmtActivity cancelAgreementData onSuccess t = $t ")

                    dismissBusyProgress()
                    ToastUtils.showShort("取消成功，请稍后刷新查看！")
                }

                override fun onError(e: Throwable) {
                    LogUtil.logInfo("自动续费管理", "--> VipAutoRenewMgmtActivity cancelAgreementData onError e = $e ")

                    dismissBusyProgress()
                    ToastUtils.showShort("取消自动续费失败")
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
