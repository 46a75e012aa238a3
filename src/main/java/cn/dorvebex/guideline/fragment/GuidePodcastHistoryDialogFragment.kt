/*
 * Shows the first page of the user's podcast listening history in a bottom sheet. It keeps the
 * (guide id, subtype) pair that is playing and uses it to mark rows. The host sets callbacks for
 * taps and dismissal, and updatePlaybackState re-marks rows without refetching. The playing pair
 * comes from the arguments when the view is created and later from the host.
 */
package cn.dorvebex.guideline.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter4.PodcastHistoryAdapter
import app.adapter4.PodcastHistoryItem
import app.binding.DialogGuidePodcastHistoryBinding
import app.collect.UserRepo
import app.di.AppComponentHolder
import app.util4.autoDispose
import cn.dorvebex.android.api.ResultTransformers
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject

/**
 * The podcasts listened to before, newest first. The one playing now is marked; tapping another
 * hands it to the player through the play callback, and the list stays open.
 */
class GuidePodcastHistoryDialogFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var mUserRepo: UserRepo

    /**
     * Compared by isPlaying; a null subtype on an item counts as 0.
     */
    private var playingGuideId = 0L
    private var playingSubType = 0
    private var playCallback: ((Long, Int) -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null
    /**
     * A tap is passed on as (guideId, subType or 0); nothing happens if no play callback has been
     * set.
     */
    private val adapter = PodcastHistoryAdapter { item -> playCallback?.invoke(item.guideId, item.subType ?: 0) }

    fun setPlayCallback(callback: (Long, Int) -> Unit) {
        playCallback = callback
    }

    fun setDismissCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    fun updatePlaybackState(guideId: Long, subType: Int) {
        playingGuideId = guideId
        playingSubType = subType
        // Rebuilds the current rows as copies with a fresh flag. With playing (5, 0), a row for
        // guide 5 with a null subtype becomes marked and every other row unmarked.
        adapter.submitList(adapter.currentList.map { it.copy(isPlaying = isPlaying(it.guideId, it.subType)) })
    }

    private fun isPlaying(guideId: Long, subType: Int?): Boolean =
        guideId == playingGuideId && (subType ?: 0) == playingSubType

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogGuidePodcastHistoryBinding.inflate(inflater, container, false)
        // Read before loadHistory so the first marks match what is playing.
        playingGuideId = arguments?.getLong("guide_id") ?: 0L
        playingSubType = arguments?.getInt("sub_type") ?: 0
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        // Must run before loadHistory, which uses mUserRepo.
        AppComponentHolder.obtain().appComponent.inject(this)
        loadHistory()
        return binding.rootView
    }

    private fun loadHistory() {
        // Only page 1 of 20 entries is requested; nothing loads more.
        mUserRepo.fetchPodcastHistory(mutableMapOf("page_num" to 1, "page_size" to PAGE_SIZE))
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ result ->
                adapter.submitList(result.data?.list.orEmpty().map {
                    PodcastHistoryItem(it.guideId, it.guideName ?: "", it.subType, it.author, it.position,
                        it.duration, it.audioUrl, it.updatedAt, isPlaying(it.guideId, it.subType))
                })
            }, { it.printStackTrace() })
    }

    /**
     * The host's callback runs after the default dismissal handling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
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
