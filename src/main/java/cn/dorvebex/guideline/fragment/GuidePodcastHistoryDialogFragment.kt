package cn.dorvebex.guideline.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.collect.UserRepo
import app.di.AppComponentHolder
import app.util4.autoDispose
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.GuidePodcastHistoryBean
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject

/**
 * The podcasts listened to before, newest first. The one playing now is marked; tapping another
 * hands it to the player through the play callback, and the list stays open.
 */
class GuidePodcastHistoryDialogFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var mUserRepo: UserRepo

    private var playingGuideId = 0L
    private var playingSubType = 0
    private var playCallback: ((Long, Int) -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null
    private val items = ArrayList<GuidePodcastHistoryBean.Item>()
    private val adapter = HistoryAdapter()
    private var emptyView: View? = null

    fun setPlayCallback(callback: (Long, Int) -> Unit) {
        playCallback = callback
    }

    fun setDismissCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    fun updatePlaybackState(guideId: Long, subType: Int) {
        playingGuideId = guideId
        playingSubType = subType
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_guide_podcast_history, container, false)
        playingGuideId = arguments?.getLong("guide_id") ?: 0L
        playingSubType = arguments?.getInt("sub_type") ?: 0
        val list = view.findViewById<RecyclerView>(R.id.recycler)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        emptyView = view.findViewById(R.id.tvEmpty)
        view.findViewById<View>(R.id.ivCloseDown).setOnClickListener { dismiss() }
        AppComponentHolder.obtain().appComponent.inject(this)
        loadHistory()
        return view
    }

    private fun loadHistory() {
        mUserRepo.fetchPodcastHistory(mutableMapOf("page_num" to 1, "page_size" to PAGE_SIZE))
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ result ->
                items.clear()
                result.data?.list?.let { items.addAll(it) }
                adapter.notifyDataSetChanged()
                emptyView?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }, { emptyView?.visibility = View.VISIBLE })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    private inner class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.Holder>() {
        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val title: TextView = itemView.findViewById(R.id.tvTitle)
            val author: TextView = itemView.findViewById(R.id.tvAuthor)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_guide_podcast_history, parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            val subType = item.subType ?: 0
            holder.title.text = item.guideName
            holder.author.text = item.author
            holder.itemView.isSelected = item.guideId == playingGuideId && subType == playingSubType
            holder.itemView.setOnClickListener { playCallback?.invoke(item.guideId, subType) }
        }
    }

    companion object {
        private const val PAGE_SIZE = 20

        fun newInstance(guideId: Long, subType: Int): GuidePodcastHistoryDialogFragment {
            val fragment = GuidePodcastHistoryDialogFragment()
            fragment.arguments = Bundle().apply {
                putLong("guide_id", guideId)
                putInt("sub_type", subType)
            }
            return fragment
        }
    }
}
