/*
 * Shows a full-height bottom sheet with a guide podcast's transcript, title, progress bar, and
 * play, previous, next, history and source-text controls. Actual playback stays with the
 * NorlaLioGuide singleton. On creation the sheet reads its arguments and fetches the podcast
 * detail from a SharedPreferences cache or the network. It parses the detail into the views, audio
 * URL, prev/next targets and word timings, then fetches the saved position, which may call
 * autoPlayAudio. Controller listeners feed playback events back, and a main-thread Handler
 * re-posts progressUpdater every second while playing. Positions are saved to the server in
 * seconds, and closing posts a PodcastCloseEvent and re-shows the floating player after a delay.
 */
package cn.dorvebex.guideline.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.analytics.AnalyticsEvents
import app.collect.UserRepo
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.autoDispose
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.GuidePodcastDetailBean
import cn.dorvebex.guideline.model.GuidePodcastGetPositionBean
import cn.dorvebex.guideline.model.GuidePodcastHistoryBean
import cn.dorvebex.guideline.model.PodcastCloseEvent
import cn.dorvebex.guideline.view.ScrollableTextTouchListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.quick.core.ui.widget.NorlaLioGuide
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * A transcript bottom sheet for a guide podcast. All playback goes through the NorlaLioGuide
 * singleton. When this sheet closes, it hands the session back to the floating player.
 */
class GuidePodcastDialogFragment : BottomSheetDialogFragment() {

    /**
     * One timed transcript word. start and end are seconds, taken from the detail JSON's words
     * array, and calculateNextWordPosition compares them with the playback position converted from
     * milliseconds to seconds.
     */
    data class WordInfo(val word: String, val start: Double, val end: Double)

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            guideId: Long,
            subType: Int,
            guideTitle: String,
            autoPlay: Boolean = true,
            detailFrom: String = "float_menu"
        ) = GuidePodcastDialogFragment().apply {
            arguments = Bundle().apply {
                putLong("guide_id", guideId)
                putInt("sub_type", subType)
                putString("guide_title", guideTitle)
                putBoolean("auto_play", autoPlay)
                putString("detail_from", detailFrom)
            }
        }
    }

    /**
     * Injected at the start of onCreateView, before any request is made. Every save and fetch
     * method uses it, so calling one of them before the view is created throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mUserRepo: UserRepo

    /**
     * Returns the full display height in pixels. onCreateDialog uses it both as the sheet's layout
     * height and as its peek height, so the sheet covers the screen.
     */
    protected fun getPeekHeight(): Int {
        return requireContext().resources.displayMetrics.heightPixels
    }

    /**
     * Set only inside the dialog's show listener, so it stays null until the dialog is actually
     * shown.
     */
    private var behavior: BottomSheetBehavior<View>? = null
    /**
     * The guide this sheet currently shows. Prev/next clicks, history picks, audio-switch
     * callbacks and adoption of an active player all change it, so it can differ from the creation
     * arguments.
     */
    var guideId: Long = 0L
    var subType: Int = 0
    /**
     * Holds the history sheet while it is attached. Its dismiss callback and onDestroyView clear
     * it, and showHistoryDialog checks it so that a second history sheet is not created.
     */
    private var historyFragment: GuidePodcastHistoryDialogFragment? = null

    private var historyButton: ImageView? = null
    private var originalTextButton: ImageView? = null
    private var closeButton: ImageView? = null
    private var titleView: TextView? = null
    /**
     * Starts as the argument title. Later it is replaced by the server's guide_name or by titles
     * reported by the controller, and it is passed along on every activate or switch call.
     */
    private var guideTitle = ""
    private var startTimeView: TextView? = null
    private var endTimeView: TextView? = null
    private var seekBar: SeekBar? = null
    private var playStopButton: ImageView? = null
    private var lastButton: ImageView? = null
    private var nextButton: ImageView? = null
    private var contentView: TextView? = null

    /**
     * Previous and next guide targets parsed from the detail. They are null when the response
     * lacks them, and the navigation buttons also treat a guideId of 0 as missing.
     */
    private var prevNav: GuidePodcastDetailBean.Nav? = null
    private var nextNav: GuidePodcastDetailBean.Nav? = null

    /**
     * Taken from the controller once it reports prepared; this fragment never creates its own
     * player. focusListener only acts while this reference is non-null, and updatePlaybackProgress
     * uses its duration as a fallback.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Audio URL of the shown guide, empty until a detail has been parsed. While it is empty,
     * starting playback from the button, initMediaPlayer, autoPlayAudio and the close event in
     * onDestroyView are all skipped.
     */
    private var audioUrl = ""
    /**
     * Replaced on every successful detail parse and read only by calculateNextWordPosition. It is
     * kept in the order the server sends.
     */
    private var words = mutableListOf<WordInfo>()
    /**
     * Position in milliseconds. It is set from the server's saved position, seek-bar drags and
     * controller callbacks, and the onPrepared handlers read it to decide where to seek.
     */
    private var currentPositionMs = 0
    /**
     * Track length in milliseconds, taken first from the detail's duration field and later from
     * the controller. 0 means unknown, and several UI updates skip the seek bar in that case.
     */
    private var durationMs = 0
    /**
     * Main-thread handler that runs progressUpdater. Every start and stop of the updater goes
     * through this same instance, so removeCallbacks here reliably cancels pending ticks.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var playing = false
    /**
     * playerPrepared selects, in playControlStatusSwitch, between simply resuming and the full
     * initialisation path. It is set by onPrepared callbacks and by adopting an active player.
     * Completion, errors, each new detail parse and destroyMediaPlayer clear it.
     */
    private var playerPrepared = false

    // 标记是否需要在获取播放进度后自动播放
    private var shouldAutoPlay = false

    /**
     * Missing arguments fall back to guide 0, subtype 0, an empty title and autoplay on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取guide_id和sub_type参数
        guideId = arguments?.getLong("guide_id") ?: 0L
        subType = arguments?.getInt("sub_type") ?: 0
        guideTitle = arguments?.getString("guide_title") ?: ""
        // 获取autoPlay参数，默认为true
        shouldAutoPlay = arguments?.getBoolean("auto_play", true) ?: true
    }

    /**
     * Only builds the dialog here. Sizing waits for the show listener because the
     * design_bottom_sheet container can only be found once the dialog is shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener {
            val bottomSheet = (it as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let { sheet ->
                behavior = BottomSheetBehavior.from(sheet)
                val height = getPeekHeight()
                val layoutParams = sheet.layoutParams
                // Forcing the container to screen height and the state to expanded makes the sheet
                // open fully instead of stopping at a partial height.
                layoutParams.height = height
                sheet.layoutParams = layoutParams
                behavior?.peekHeight = height
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                sheet.background = ColorDrawable(Color.TRANSPARENT) // 透明背景
                // 添加底部面板回调
                behavior?.addBottomSheetCallback(PodcastSheetCallback(this))
                // Hideable lets a downward swipe hide the sheet completely; PodcastSheetCallback
                // receives this fragment to react to such state changes.
                behavior?.isHideable = true
            }
        }
        return dialog
    }

    /**
     * The order matters. Injection comes first because initData immediately calls
     * fetchPodcastDetail, which uses mUserRepo. bindViews must run before initData because a
     * cached detail is parsed synchronously and writes straight into the views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Dagger注入
        AppComponentHolder.obtain().appComponent.inject(this)
        val view = inflater.inflate(R.layout.dialog_guide_podcast, container, false)
        bindViews(view)
        initData()

        return view
    }

    /**
     * Hands the session back to the floating player. It snapshots the controller state and clears
     * this sheet as UI controller. It posts a close event with the position moved forward to the
     * next word, schedules the notification service and floating window, and finally detaches this
     * fragment's listeners.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // 清理历史弹窗引用
        historyFragment = null

        // 保存当前状态用于悬浮窗延迟显示判断
        val controller = NorlaLioGuide.getInstance()
        // The snapshot is taken before clearUiController, so the hand-off decision below reflects
        // the state while this sheet was still in charge.
        val wasPlaying = controller.isPlaying
        val wasPlayerActive = controller.isPlayerActive
        val hasAudioUrl = !controller.getCurrentAudioUrl().isNullOrEmpty()
        LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onDestroyView: 关闭文稿页, isPlaying=$wasPlaying, isPlayerActive=$wasPlayerActive, hasAudioUrl=$hasAudioUrl")

        // 清除UI控制器标志
        controller.clearUiController()
        LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onDestroyView: 已清除UI控制器标志")

        // Skipped when no detail with audio was ever parsed, because then there is no audio to
        // report.
        if (audioUrl.isNotEmpty()) {
            // 关闭时的position取下一个文字的开始时间
            val finalPosition = calculateNextWordPosition(NorlaLioGuide.getInstance().getCurrentPosition())
            LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onDestroyView 发送播客关闭事件: guideId=$guideId, subType=$subType, audioUrl=$audioUrl, position=$finalPosition, isPlaying=$playing")

            // 发送播客关闭事件，携带最终播放状态
            val closeEvent = PodcastCloseEvent(guideId, subType, audioUrl, finalPosition, playing)
            // The event carries the position in seconds, already advanced to the next word start,
            // together with this fragment's own playing flag. For example, at 12,300 ms with a
            // word starting at 12.6 s, the event reports 12.6.
            EventBus.getDefault().post(closeEvent)
        }

        // 播放器活跃且有音频时，延迟300ms显示悬浮播放器
        if (wasPlayerActive && hasAudioUrl) {
            LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onDestroyView: 音频正在播放，准备延迟显示悬浮播放器并启动通知栏, isPlaying=$wasPlaying, isShowing=${controller.isShowing()}")
            try {
                // The activity is captured now, so the delayed runnable does not depend on this
                // fragment still being attached when it runs.
                val activity = requireActivity()
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        // The activity may finish during the delay. The controller state is read
                        // again because playback could have stopped or switched in the meantime.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            // 再次检查播放状态(可能在延迟期间状态发生变化)
                            val currentStillPlaying = controller.isPlaying
                            val currentStillActive = controller.isPlayerActive()
                            val currentHasAudioUrl = !controller.getCurrentAudioUrl().isNullOrEmpty()
                            val isShowing = controller.isShowing()
                            LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onDestroyView: 延迟后检查状态 - isPlaying=$currentStillPlaying, isPlayerActive=$currentStillActive, hasAudioUrl=$currentHasAudioUrl, isShowing=$isShowing")
                            if (currentStillActive && currentHasAudioUrl) {
                                LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onDestroyView: 启动通知栏服务")
                                // The notification service starts whenever the player is still
                                // active and has a URL. Only showing the floating window is
                                // guarded by isShowing, so an already visible window is not shown
                                // twice.
                                controller.startNotificationService(activity)
                                // 如果悬浮窗未显示,才显示(避免重复显示)
                                if (!isShowing) {
                                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onDestroyView: 开始显示悬浮播放器")
                                    controller.show(activity)
                                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onDestroyView: 已成功重新显示悬浮播放器")
                                } else {
                                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onDestroyView: 悬浮窗已在显示，无需重复显示")
                                }
                            } else {
                                LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onDestroyView: 播放器未活跃或无音频URL,不显示悬浮窗")
                            }
                        } else {
                            LogUtil.logDebug("播客", "---> GuidePodcastDialogFragment onDestroyView: Activity正在销毁,无法显示悬浮播放器")
                        }
                    } catch (e: Exception) {
                        LogUtil.logDebug("播客", "---> GuidePodcastDialogFragment onDestroyView: 显示悬浮播放器异常: ${e.message} , e = $e")
                    }
                }, 300)
            } catch (e: Exception) {
                LogUtil.logDebug("播客", "---> GuidePodcastDialogFragment onDestroyView: 准备显示悬浮播放器失败: ${e.message}")
            }
        } else {
            LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onDestroyView: 播放器未活跃或无音频URL,跳过显示悬浮窗, isPlayerActive=$wasPlayerActive, hasAudioUrl=$hasAudioUrl")
        }

        // 销毁媒体播放器
        try {
            // Runs last, so the listeners stay registered until the close event and the delayed
            // hand-off are arranged. Exceptions are caught, so the rest of teardown is unaffected.
            destroyMediaPlayer()
        } catch (e: Exception) {
        }
    }

    // 权限请求结果回调
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // 1001 is the request code used by requestNotificationPermission. An empty results array
        // is treated the same as a denial, which shows a long toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1001 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限已授予
                    LogUtil.logInfo("播客", "通知权限已授予")
                } else {
                    // 权限被拒绝
                    LogUtil.logInfo("播客", "通知权限被拒绝，通知栏功能不可用")
                    ToastUtils.showWithDuration("通知权限被拒绝，将无法在通知栏显示播放控制", Toast.LENGTH_LONG)
                }
            }
        }
    }

    /**
     * Each resume logs a page view with its entry source and hides the floating window while this
     * sheet is up. It starts playback when the controller is not playing, and finally saves the
     * position if a player is prepared.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onResume: 文稿页恢复")

        // 获取detail_from参数来追踪来源
        val detailFrom = arguments?.getString("detail_from", "float_menu") ?: "float_menu"

        // 播客文稿页面浏览埋点，带上入口来源
        val params = HashMap<String, Any>()
        params["detail_from"] = detailFrom
        AnalyticsEvents.trackEventWithParams("guide_podcast_view", "播客文稿页面", params)
        try {
            val controller = NorlaLioGuide.getInstance()

            // 如果悬浮窗正在显示，立即隐藏
            if (controller.isShowing()) {
                LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onResume: 检测到悬浮窗正在显示，立即隐藏")
                // Hiding the floating window here is the counterpart of onDestroyView showing it
                // again, so the window does not sit on top of this sheet.
                controller.dismiss()
            }
            // 检查播放状态
            val wasPlaying = controller.isPlaying
            // startPlay is true when the controller is not playing. Then resuming this page
            // starts playback through playControlStatusSwitch(true).
            val startPlay = !wasPlaying
            LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onResume: isActuallyPlaying=$wasPlaying, startPlay=$startPlay")
            // 如果音频未在播放，检查并启动通知栏服务
            if (startPlay) {
                // 检查是否有音频URL
                val audioUrl = controller.getCurrentAudioUrl()
                // The notification service only starts when the controller already holds a URL.
                // Without one, playControlStatusSwitch below still runs and may reach
                // initMediaPlayer, which does nothing while this fragment's audioUrl is still
                // empty.
                if (!audioUrl.isNullOrEmpty()) {
                    // 启动通知栏服务
                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onResume: 启动通知栏服务")
                    NorlaLioGuide.getInstance().startNotificationService(requireActivity())
                    // 检查并请求通知权限
                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onResume: 检查并请求通知权限")
                    requestNotificationPermission()
                } else {
                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onResume: 没有音频URL，无法播放")
                }
            }
            // 如果音频没有播放，则开始播放
            if (startPlay) {
                LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onResume: 调用 playControlStatusSwitch(startPlay=$startPlay)")
                playControlStatusSwitch(startPlay)
            } else {
                LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onResume: 音频已在播放，无需调用 playControlStatusSwitch")
            }
            // 保存播放位置到服务器
            if (playerPrepared) {
                val position = NorlaLioGuide.getInstance().getCurrentPosition() // 单位：毫秒
                // The controller reports milliseconds and the server takes seconds, so the value
                // is divided by 1000f. For example, 83,500 ms is saved as 83.5.
                savePodcastPositionData(guideId, subType, position / 1000f)
                LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onResume: 已保存播放进度 position=$position ms")
            }

        } catch (e: Exception) {
            LogUtil.logDebug("播客", "---> GuidePodcastDialogFragment onResume: 处理失败: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Loads the detail from the cache unless the controller's shouldRefreshDetail flag is set. The
     * flag is reset here, so through this path it forces at most one uncached load.
     */
    private fun initData() {
        // 检查是否需要强制刷新详情
        val controller = NorlaLioGuide.getInstance()
        val shouldRefresh = controller.shouldRefreshDetail
        val useCache = !shouldRefresh  // 如果需要刷新,不使用缓存
        if (shouldRefresh) {
            LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment initData: 检测到需要刷新详情，强制不使用缓存")
            controller.shouldRefreshDetail = false  // 重置标志
        }

        // 请求服务器获取播客文稿内容
        fetchPodcastDetail(guideId, subType, useCache)
    }

    /**
     * 初始化播放器
     * 监听FloatPlayerGuide的状态变化
     */
    private fun initMediaPlayer() {
        // Activates the shared player at the saved position in seconds and registers this
        // fragment's history and play-state listeners. Nothing happens unless a detail has
        // supplied a URL.
        if (audioUrl.isNotEmpty()) {
            LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment initMediaPlayer: 使用FloatPlayerGuide控制播放")

            // 使用FloatPlayerGuide控制播放
            val norlaLio = NorlaLioGuide.getInstance()

            // 激活播放器
            norlaLio.activatePlayer(requireActivity(), audioUrl, guideId, subType, currentPositionMs / 1000f, guideTitle)

            // 设置历史列表回调
            norlaLio.setOnHistoryListListener(object : NorlaLioGuide.OnHistoryListListener {
                // The controller asks for the history list through this hook. fetchHistoryList
                // answers asynchronously through callback and passes an empty list when anything
                // fails.
                override fun onGetHistoryList(callback: NorlaLioGuide.OnHistoryListCallback) {
                    LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment onGetHistoryList: 请求历史播放列表")
                    // 获取历史列表时更新播放状态
                    historyFragment?.updatePlaybackState(guideId, subType)

                    // 从服务器获取历史播放列表
                    fetchHistoryList(callback)
                }
            })

            // 设置播放状态回调，监听播放完成和错误等事件
            norlaLio.setOnPlayStateChangeListener(object : NorlaLioGuide.OnPlayStateChangeListener {
                // Resets the UI to the start and saves position 0, so the next session begins from
                // the beginning. Removing the updater stops a pending tick from overwriting the
                // reset with the final position.
                override fun onCompletion() {
                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onCompletion: 播放完成")
                    playing = false
                    playStopButton?.setImageResource(R.mipmap.ic_podcast_play)
                    seekBar?.progress = 0
                    startTimeView?.text = formatTime(0)
                    currentPositionMs = 0
                    handler.removeCallbacks(progressUpdater)
                    // After completion playerPrepared is false. The next play press therefore goes
                    // through the initialisation path in playControlStatusSwitch again.
                    playerPrepared = false
                    savePodcastPositionData(guideId, subType, 0f) // 播放完成，position设为0
                }

                override fun onError() {
                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onError: 播放错误")
                    // 播放错误时的处理
                    ToastUtils.showWithDuration("网络异常，无法播放音频，请稍候重试", Toast.LENGTH_LONG)
                    playerPrepared = false
                    playStopButton?.setImageResource(R.mipmap.ic_podcast_play)
                }

                // Rebuilds the whole progress state from the controller rather than from local
                // fields. The updater is removed before it is posted, so two play events in a row
                // never leave two copies of it rescheduling themselves.
                override fun onPlayPauseChanged(isPlaying: Boolean) {
                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment initMediaPlayer onPlayPauseChanged: isPlaying=$isPlaying")
                    // 播放/暂停状态改变时更新播放按钮图标
                    playStopButton?.setImageResource(
                        if (isPlaying) R.mipmap.ic_podcast_stop else R.mipmap.ic_podcast_play
                    )
                    playing = isPlaying

                    // 同步播放进度
                    val controller = NorlaLioGuide.getInstance()
                    val position = controller.getCurrentPosition()
                    val duration = controller.getCurrentDuration()
                    currentPositionMs = position
                    durationMs = duration

                    // Skipped while the duration is unknown (0), so the bar keeps its previous
                    // max. coerceIn keeps a position slightly past the end inside the bar's range.
                    if (duration > 0) {
                        seekBar?.max = duration
                        seekBar?.progress = position.coerceIn(0, duration)
                    }
                    startTimeView?.text = formatTime(position)
                    endTimeView?.text = formatTime(duration)
                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment initMediaPlayer onPlayPauseChanged: 同步进度 currentPosition=$position, duration=$duration, isPlaying=$isPlaying")

                    // 同步播放/暂停状态到进度更新器
                    if (isPlaying) {
                        handler.removeCallbacks(progressUpdater)
                        handler.post(progressUpdater)
                    } else {
                        handler.removeCallbacks(progressUpdater)
                    }
                }

                // Restores the server position only when it lies strictly inside the track. With
                // durationMs 600,000, a saved 45,000 seeks to 45 s, while 0, or 600,000 and above,
                // seek to the start.
                override fun onPrepared() {
                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onPrepared: NorlaLioGuide MediaPlayer准备完成")
                    playerPrepared = true
                    mediaPlayer = NorlaLioGuide.getInstance().getMediaPlayer()
                    val controller = NorlaLioGuide.getInstance()

                    // 更新时长信息
                    durationMs = controller.getCurrentDuration()
                    endTimeView?.text = formatTime(durationMs)
                    seekBar?.max = durationMs

                    // 恢复播放位置（基于后端position）
                    if (currentPositionMs > 0 && currentPositionMs < durationMs) {
                        controller.seekTo(currentPositionMs)
                        updatePlaybackProgress(currentPositionMs)
                        LogUtil.logInfo("播客", "---> seekTo = $currentPositionMs ms")
                    } else {
                        controller.seekTo(0)
                        updatePlaybackProgress(0)
                    }

                    // 启动进度更新
                    handler.post(progressUpdater)
                }

                // Follows an audio switch made elsewhere and adopts the new ids, URL and title.
                // currentPositionMs ends up holding the controller's live position, which replaces
                // the value derived from the position argument. The new guide's detail is then
                // reloaded without cache.
                override fun onAudioSwitched(guideId: Long, subType: Int, audioUrl: String, guideTitle: String, position: Float) {
                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onAudioSwitched: guideId=$guideId, subType=$subType, title=$guideTitle, position=$position")
                    // 音频切换时，更新dialog的显示和内容
                    this@GuidePodcastDialogFragment.guideId = guideId
                    this@GuidePodcastDialogFragment.subType = subType
                    this@GuidePodcastDialogFragment.audioUrl = audioUrl
                    this@GuidePodcastDialogFragment.guideTitle = guideTitle
                    // The argument is in seconds; for example, 12.5 becomes 12,500 ms.
                    currentPositionMs = (position * 1000).toInt()

                    // 立即更新UI文本
                    titleView?.text = guideTitle

                    // 同步播放进度（SeekBar等UI）
                    val controller = NorlaLioGuide.getInstance()
                    val position = controller.getCurrentPosition()
                    val duration = controller.getCurrentDuration()
                    currentPositionMs = position
                    durationMs = duration

                    if (duration > 0) {
                        seekBar?.max = duration
                        seekBar?.progress = position.coerceIn(0, duration)
                    }
                    startTimeView?.text = formatTime(position)
                    endTimeView?.text = formatTime(duration)
                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment onAudioSwitched: 同步进度 currentPosition=$position, duration=$duration")

                    // 获取新guideId对应的播客文稿详情
                    fetchPodcastDetail(guideId, subType, useCache = false)
                    // 更新历史列表的播放状态
                    historyFragment?.updatePlaybackState(guideId, subType)
                }
            })
            LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment initMediaPlayer: 已激活FloatPlayerGuide并设置回调")
        }
    }

    /**
     * 更新播放进度显示
     */
    private val progressUpdater = object : Runnable {
        // Reads the live position on each tick and reschedules itself 1000 ms later. It prefers
        // the detail's duration and asks the controller only while durationMs is 0. If anything
        // throws, the reschedule is skipped and the loop stays stopped until something posts it
        // again.
        override fun run() {
            try {
                val controller = NorlaLioGuide.getInstance()
                val position = controller.getCurrentPosition()
                val duration = if (durationMs > 0) durationMs else controller.getCurrentDuration()

                // 更新总时长
                if ((seekBar?.max != duration) && duration > 0) {
                    seekBar?.max = duration
                }
                // 只有在位置有效的情况下才更新进度条
                if (duration > 0 && position <= duration) {
                    // A position beyond the duration is ignored rather than clamped. For example,
                    // 600,400 ms against 600,000 leaves the bar where it was, while the time label
                    // below still advances.
                    seekBar?.progress = position
                }
                // 更新播放时间
                startTimeView?.text = formatTime(position)
                handler.postDelayed(this, 1000)
            } catch (e : Exception) {
                LogUtil.logDebug("播客","--> 播放进度 e = $e")
            }
        }
    }

    // 请求通知权限（Android 13+）
    private fun requestNotificationPermission() : Boolean {
        // Returns whether notifications may be posted right now. Below API 33 (TIRAMISU) no
        // runtime permission exists. Otherwise a missing grant triggers a request on the activity
        // with code 1001, and false is returned at once because the answer arrives later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Android 13 以前不需要运行时权限，直接返回 true
            return true
        }
        val activity = requireActivity()
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1001)
            return false
        }
        return true
    }

    /**
     * Maps audio-focus gain to play and transient or permanent loss to pause, but only once a
     * player reference exists. Other changes, such as may-duck losses, are ignored.
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener{ focusChange ->
        if (mediaPlayer != null) {
            when (focusChange) {
                // 开始播放音乐
                AudioManager.AUDIOFOCUS_GAIN -> {
                    playControlStatusSwitch(true)
                }

                // 暂停音乐
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {
                    playControlStatusSwitch(false)
                }
            }
        }
    }

    /**
     * 更新播放进度 UI
     * 说明：此方法仅更新已存在的视图（seekBar / 时间展示）。视图在 bindViews 中初始化。
     */
    private fun updatePlaybackProgress(position: Int) {
        // Uses the detail's duration for the bar max and falls back to the media player's own
        // duration. When neither is known, the bar is left untouched, but currentPositionMs and
        // the time label still update.
        currentPositionMs = position

        // 更新进度条
        if (durationMs > 0) {
            seekBar?.max = durationMs
            seekBar?.progress = position.coerceIn(0, durationMs)
        } else if (mediaPlayer != null) {
            val duration = mediaPlayer?.duration ?: 0
            if (duration > 0) {
                seekBar?.max = duration
                seekBar?.progress = position.coerceIn(0, duration)
            }
        }

        // 更新开始时间显示
        startTimeView?.text = formatTime(position)
    }

    /**
     * 销毁媒体播放器
     */
    private fun destroyMediaPlayer() {
        // 停止进度更新
        handler.removeCallbacks(progressUpdater)

        // 清理FloatPlayerGuide的播放状态回调
        val norlaLio = NorlaLioGuide.getInstance()
        // Only clears the listeners on the shared controller and releases no player, so audio
        // keeps playing after the sheet closes. Without this, callbacks would keep reaching this
        // destroyed sheet and its stale views.
        norlaLio.setOnPlayStateChangeListener(null)
        norlaLio.setOnHistoryListListener(null)

        playerPrepared = false
        LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment destroyMediaPlayer: 已清理回调")
    }

    /**
     * 自动播放功能
     * 获取播放进度后，如果需要自动播放则切换到当前音频
     */
    private fun autoPlayAudio() {
        // Called after the position fetch when shouldAutoPlay was set. It starts the notification
        // service and switches the controller to this guide at currentPositionMs in seconds, for
        // example 45,000 ms as 45.0. It installs a listener set whose onPrepared does not seek,
        // leaving only the position passed to switchAudioByGuide.
        LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment autoPlayAudio 开始自动播放")
        LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment autoPlayAudio audioUrl = '$audioUrl'")
        LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment autoPlayAudio currentSavedPositionMs = $currentPositionMs")
        val controller = NorlaLioGuide.getInstance()

        // 检查audioUrl是否为空
        if (audioUrl.isNotEmpty()) {
            // 启动通知栏服务，确保通知栏显示
            NorlaLioGuide.getInstance().startNotificationService(requireActivity())
            // 检查并请求通知权限
            requestNotificationPermission()
            // 参数说明：(Activity, audioUrl, guideId, subType, position, title)
            controller.switchAudioByGuide(requireActivity(), audioUrl, guideId, subType, currentPositionMs / 1000f, guideTitle)

            // 设置FloatPlayerGuide的播放状态回调
            controller.setOnPlayStateChangeListener(object : NorlaLioGuide.OnPlayStateChangeListener {
                override fun onPrepared() {
                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment autoPlayAudio onPrepared: MediaPlayer准备完成")
                    playerPrepared = true
                    mediaPlayer = NorlaLioGuide.getInstance().getMediaPlayer()

                    // 更新时长信息
                    durationMs = NorlaLioGuide.getInstance().getCurrentDuration()
                    endTimeView?.text = formatTime(durationMs)
                    seekBar?.max = durationMs

                    // 启动进度更新
                    handler.post(progressUpdater)
                }

                override fun onError() {
                    ToastUtils.showWithDuration("网络异常，无法播放音频，请稍候重试", Toast.LENGTH_LONG)
                    playerPrepared = false
                    playStopButton?.setImageResource(R.mipmap.ic_podcast_play)
                }

                override fun onCompletion() {
                    playing = false
                    playStopButton?.setImageResource(R.mipmap.ic_podcast_play)
                    seekBar?.progress = 0
                    startTimeView?.text = formatTime(0)
                    currentPositionMs = 0
                    handler.removeCallbacks(progressUpdater)
                    playerPrepared = false
                    savePodcastPositionData(guideId, subType, 0f) // 播放完成，position设为0
                }

                // Unlike the other listener sets, this one also logs a play or pause analytics
                // event on every state change.
                override fun onPlayPauseChanged(isPlaying: Boolean) {
                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment autoPlayAudio onPlayPauseChanged: isPlaying=$isPlaying")
                    // 播放/暂停点击埋点
                    val params = HashMap<String, Any>()
                    params["type"] = if (isPlaying) "play" else "pause"
                    AnalyticsEvents.trackEventWithParams("guide_podcast_operate_click", "播客-播放/暂停点击", params)
                    // 播放/暂停状态改变时更新播放按钮图标
                    playStopButton?.setImageResource(
                        if (isPlaying) R.mipmap.ic_podcast_stop else R.mipmap.ic_podcast_play
                    )
                    playing = isPlaying

                    // 同步播放进度
                    val controller = NorlaLioGuide.getInstance()
                    val position = controller.getCurrentPosition()
                    val duration = controller.getCurrentDuration()
                    currentPositionMs = position
                    durationMs = duration

                    if (duration > 0) {
                        seekBar?.max = duration
                        seekBar?.progress = position.coerceIn(0, duration)
                    }
                    startTimeView?.text = formatTime(position)
                    endTimeView?.text = formatTime(duration)
                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment autoPlayAudio onPlayPauseChanged: 同步进度 currentPosition=$position, duration=$duration, isPlaying=$isPlaying")

                    // 同步播放/暂停状态到进度更新器
                    if (isPlaying) {
                        handler.removeCallbacks(progressUpdater)
                        handler.post(progressUpdater)
                    } else {
                        handler.removeCallbacks(progressUpdater)
                    }
                }

                // Same adoption as the other onAudioSwitched handlers: the ids, URL and title are
                // taken over, progress is rebuilt from the controller, and the detail is reloaded
                // without cache.
                override fun onAudioSwitched(guideId: Long, subType: Int, audioUrl: String, guideTitle: String, position: Float) {
                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment autoPlayAudio onAudioSwitched: guideId=$guideId, subType=$subType, title=$guideTitle, position=$position")

                    // 音频切换时，更新dialog的显示和内容
                    this@GuidePodcastDialogFragment.guideId = guideId
                    this@GuidePodcastDialogFragment.subType = subType
                    this@GuidePodcastDialogFragment.audioUrl = audioUrl
                    this@GuidePodcastDialogFragment.guideTitle = guideTitle
                    currentPositionMs = (position * 1000).toInt()

                    // 立即更新UI文本
                    titleView?.text = guideTitle

                    // 同步播放进度
                    val controller = NorlaLioGuide.getInstance()
                    val position = controller.getCurrentPosition()
                    val duration = controller.getCurrentDuration()
                    currentPositionMs = position
                    durationMs = duration

                    if (duration > 0) {
                        seekBar?.max = duration
                        seekBar?.progress = position.coerceIn(0, duration)
                    }
                    startTimeView?.text = formatTime(position)
                    endTimeView?.text = formatTime(duration)
                    LogUtil.logInfo("播客","---> GuidePodcastDialogFragment autoPlayAudio onAudioSwitched: 同步进度 currentPosition=$position, duration=$duration")

                    // 获取新guideId对应的播客文稿详情（必须获取新的文稿内容）
                    fetchPodcastDetail(guideId, subType, useCache = false)

                    // 更新历史列表的播放状态
                    historyFragment?.updatePlaybackState(guideId, subType)
                }
            })
            LogUtil.logInfo("播客","--> GuidePodcastDialogFragment autoPlayAudio: 已调用switchAudioByGuide，等待onPrepared后自动播放")
        } else {
            LogUtil.logInfo("播客","--> GuidePodcastDialogFragment autoPlayAudio: audioUrl is empty, 不能播放")
        }
    }

    /**
     * Returns, in seconds, the start of the first word in list order that begins strictly after
     * the position. With no words it returns the position itself, and past every start it returns
     * the last word's end. For example, 12,300 ms with starts 11.9 and 12.6 gives 12.6, and 20,000
     * ms with a last word of 19.5–19.8 gives 19.8.
     */
    private fun calculateNextWordPosition(currentPositionMs: Int): Float {
        var resultSec: Double = currentPositionMs / 1000.toDouble()
        if(words.isEmpty()) {
            LogUtil.logInfo("播客","--> GuidePodcastDialogFragment calculateNextWordPosition: wordsList 为空，返回当前位置 ${resultSec}")
            return resultSec.toFloat()
        }
        for (word in words) {
            if (resultSec < word.start) {
                LogUtil.logInfo("播客","--> GuidePodcastDialogFragment calculateNextWordPosition: 找到下一个文字 '${word.word}' at ${word.start}s")
                resultSec = word.start
                return resultSec.toFloat()
            }
        }
        // 如果所有文字都已经播放完了，返回最后一个文字的结束时间
        words.lastOrNull()?.let {
            LogUtil.logInfo("播客","--> GuidePodcastDialogFragment calculateNextWordPosition: 所有文字已播放完，返回最后一个文字结束时间 ${it.end}s")
            resultSec = it.end
        }
        return resultSec.toFloat()
    }

    /**
     * 将Any类型转换为Int
     * 用于处理服务器返回position字段可能是Int、Float或String的情况
     */
    private fun convertToInt(value: Any?): Int? {
        // Numeric types are truncated toward zero, so 12.9 becomes 12. A String is parsed as a
        // decimal and truncated the same way, so "12.5" gives 12 while non-numeric text gives
        // null. The caller treats null as no saved position.
        return when (value) {
            // A Long is narrowed with toInt, which keeps only its low 32 bits, while Float and
            // Double saturate at the Int limits. Any other type, such as Boolean, is logged and
            // yields null.
            null -> null
            is Int -> value
            is Float -> value.toInt()
            is Double -> value.toInt()
            is Long -> value.toInt()
            is String -> value.toDoubleOrNull()?.toInt()
            else -> {
                LogUtil.logInfo("播客","--> GuidePodcastDialogFragment convertToInt: unsupported type = ${value?.javaClass}")
                null
            }
        }
    }

    /**
     * 绑定视图组件
     */
    private fun bindViews(rootView: View) {
        // 文稿内容TextView
        contentView = rootView.findViewById(R.id.tvPodcastContent)
        // 设置触摸事件处理
        contentView?.setOnTouchListener(ScrollableTextTouchListener(contentView!!))
        // Scrolling movement, no ellipsize and no horizontal scrolling make the transcript wrap
        // and scroll vertically inside its own TextView. The touch listener above uses the view
        // with !!, so the layout must contain tvPodcastContent.
        contentView?.movementMethod = ScrollingMovementMethod.getInstance()
        contentView?.ellipsize = null
        contentView?.setHorizontallyScrolling(false)
        val layoutParams = contentView?.layoutParams
        layoutParams!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView?.layoutParams = layoutParams
        contentView?.text = "加载中..."

        // guideTitle
        titleView = rootView.findViewById(R.id.tvGuideTitle)
        startTimeView = rootView.findViewById(R.id.tvStartProgress)
        endTimeView = rootView.findViewById(R.id.tvEndProgress)

        // 顶部icon
        historyButton = rootView.findViewById(R.id.ivHistory)
        closeButton = rootView.findViewById(R.id.ivCloseDown)
        originalTextButton = rootView.findViewById(R.id.ivOriginalText)

        // 底部播放控制与进度条
        playStopButton = rootView.findViewById(R.id.ivPlayStop)
        lastButton = rootView.findViewById(R.id.ivPlayLast)
        nextButton = rootView.findViewById(R.id.ivPlayNext)
        seekBar = rootView.findViewById(R.id.sbProgress)

        // 初始状态：标题使用传入值，进度显示为00:00
        titleView?.text = guideTitle
        // Placeholders until the detail arrives. The bar max of 100 is replaced by the real
        // duration in milliseconds once it is known, and from then on bar units are milliseconds.
        startTimeView?.text = "00:00"
        endTimeView?.text = "00:00"
        seekBar?.max = 100
        seekBar?.progress = 0

        // 初始時播放按鈕禁用，等待播放地址加載完成 再啟用
        playStopButton?.isEnabled = false
        // All three controls start disabled. parseAndDisplayPodcastData enables them together when
        // it reaches the audio section, even if the URL there turns out empty.
        lastButton?.isEnabled = false
        nextButton?.isEnabled = false

        // 进度条拖动
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Updates the label for user drags and for programmatic progress changes alike,
            // because fromUser is not checked.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // 更新开始时间显示
                startTimeView?.text = formatTime(progress)
            }

            // Stopping the updater during a drag keeps a tick from pulling the thumb back to the
            // live position.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // 开始拖动时，暂停进度更新
                handler.removeCallbacks(progressUpdater)
                LogUtil.logInfo("播客","--> GuidePodcastDialogFragment 进度条开始拖动")
            }

            // Progress is in milliseconds because the bar max comes from durationMs. It goes
            // straight to seekTo and is divided by 1000 for the server; for example, releasing at
            // 90,250 saves 90.25.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // 停止拖动时，seek到新位置
                val progress = seekBar?.progress ?: 0
                LogUtil.logInfo("播客","--> GuidePodcastDialogFragment 进度条停止拖动，新位置: $progress ms")

                // 使用FloatPlayerGuide的seekTo（直接调用）
                val controller = NorlaLioGuide.getInstance()
                controller.seekTo(progress)
                // 更新当前位置记录
                currentPositionMs = progress
                // 如果正在播放，继续更新进度
                if (controller.isPlaying()) {
                    // The updater restarts only when the controller reports playing. While paused,
                    // the dragged position stays on screen until playback resumes.
                    handler.post(progressUpdater)
                }
                // 保存播放进度到服务器
                savePodcastPositionData(guideId, subType, progress / 1000f)
            }
        })

        // 历史订阅播放button点击事件（最近播放）
        historyButton?.setOnClickListener {
            // Saves the position before opening history. The history sheet is shown as a child of
            // this sheet, so both stay on screen together.
            AnalyticsEvents.trackEvent("guide_podcast_history_click", "播客-历史点击")
            // 保存当前播放位置到服务器
            val controller = NorlaLioGuide.getInstance()
            val position = controller.getCurrentPosition() // 单位：毫秒
            savePodcastPositionData(guideId, subType, position / 1000f)
            showHistoryDialog()
            // 注意：不关闭当前弹窗，保持播放状态
        }

        // 关闭dialog点击事件
        closeButton?.setOnClickListener {
            // 保存当前播放位置到服务器
            val controller = NorlaLioGuide.getInstance()
            // The save request is sent before dismiss. It is not bound to this fragment's
            // lifecycle, so it can complete after the sheet is gone.
            val position = controller.getCurrentPosition()   // 单位：毫秒
            savePodcastPositionData(guideId, subType, position / 1000f)
            dismiss()
        }

        // 原文
        originalTextButton?.setOnClickListener {
            AnalyticsEvents.trackEvent("guide_podcast_original_click", "播客-原文点击")
            // 保存当前播放位置到服务器
            val controller = NorlaLioGuide.getInstance()
            val position = controller.getCurrentPosition()
            savePodcastPositionData(guideId, subType, position / 1000f)
            // 判断当前是否是指南阅读页
            val activityName = requireActivity().javaClass.name

            // Reading pages are detected by substrings of the host activity's class name. On those
            // pages the button only closes the sheet.
            val isGuidelineReadingPage = activityName.contains("DorvebexComPDFActivity") ||
                                       activityName.contains("DramelorReadActivity")

            val isGuidelineDetailActivity = activityName.contains("GuidelineDetailActivity")
            LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment ivOriginalText 点击: activityName=$activityName, isGuidelineReadingPage=$isGuidelineReadingPage, isGuidelineDetailActivity=$isGuidelineDetailActivity")

            if (isGuidelineReadingPage) {
                // 已经是阅读页，直接关闭当前弹窗，不跳转
                LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment ivOriginalText 点击: 当前是指南阅读页，直接关闭弹窗，不跳转")
                dismiss()
            } else if (isGuidelineDetailActivity) {
                // 当前是指南详情页Activity，获取Activity的guideline_id和sub_type
                val activityGuideId = (requireActivity() as? GuidelineDetailActivity)?.guidelineId ?: 0L
                val activitySubType = (requireActivity() as? GuidelineDetailActivity)?.subType ?: 0
                LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment ivOriginalText 点击: 当前是指南详情页, activityGuideId=$activityGuideId, activitySubType=$activitySubType, fragmentGuideId=$guideId, fragmentSubType=$subType")

                // When the detail page already shows the same guide and subtype, the sheet only
                // closes. A different guide or subtype opens a fresh GuidelineDetailActivity and
                // finishes the current one.
                if (activityGuideId == guideId && activitySubType == subType) {
                    // Fragment的guideId与Activity的guideId一致，直接关闭弹窗即可
                    LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment ivOriginalText 点击: Fragment的guideId与Activity的guidelineId相同，无需跳转，直接关闭弹窗")
                    dismiss()
                } else {
                    // Fragment的guideId与Activity的guideId不一致，需要跳转到新的指南详情页
                    LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment ivOriginalText 点击: Fragment的guideId与Activity的guidelineId不同，需要跳转到新的指南详情页")
                    // The ids and the activity are copied before dismiss, so the intent below does
                    // not read fragment state after the sheet has been torn down.
                    val currentGuideId = guideId
                    val currentSubType = subType

                    // 关闭当前弹窗并finish指南页
                    val currentActivity = requireActivity()
                    dismiss()  // 关闭弹窗

                    // 跳转到新的指南详情页并关闭旧页面
                    try {
                        if (!currentActivity.isFinishing && !currentActivity.isDestroyed) {
                            val intent = Intent(currentActivity, GuidelineDetailActivity::class.java).apply {
                                putExtra("guideline_id", currentGuideId)
                                putExtra("sub_type", currentSubType)
                            }
                            currentActivity.startActivity(intent)

                            // Finish指南页
                            currentActivity.finish()
                            LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment ivOriginalText 点击: 已跳转到新的指南详情页并关闭旧页面, guideId=$currentGuideId, subType=$currentSubType")
                        } else {
                            LogUtil.logDebug("播客", "--> GuidePodcastDialogFragment ivOriginalText 点击: Activity正在销毁，取消跳转")
                        }
                    } catch (e: Exception) {
                        LogUtil.logDebug("播客", "--> GuidePodcastDialogFragment ivOriginalText 点击: 跳转失败: ${e.message} ， e = $e")
                    }
                }
            } else {
                // 不在指南详情页/阅读页，需要跳转到指南详情页
                LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment ivOriginalText 点击: 非指南阅读页，准备跳转到指南详情页, guideId=$guideId, subType=$subType")
                // From any other host, the detail page opens on top without finishing the host
                // activity.
                val currentGuideId = guideId
                val currentSubType = subType

                // 先关闭弹窗
                val currentActivity = requireActivity()
                dismiss()

                try {
                    if (!currentActivity.isFinishing && !currentActivity.isDestroyed) {
                        // 启动 GuidelineDetailActivity
                        val intent = Intent(currentActivity, GuidelineDetailActivity::class.java).apply {
                            putExtra("guideline_id", currentGuideId)
                            putExtra("sub_type", currentSubType)
                        }
                        currentActivity.startActivity(intent)
                        LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment ivOriginalText 点击: 已跳转到指南详情页, guideId=$currentGuideId, subType=$currentSubType")
                    } else {
                        LogUtil.logDebug("播客", "--> GuidePodcastDialogFragment ivOriginalText 点击: Activity正在销毁，取消跳转")
                    }
                } catch (e: Exception) {
                    LogUtil.logDebug("播客", "--> GuidePodcastDialogFragment ivOriginalText 点击: 跳转失败: ${e.message} ， e = $e")
                }
            }
        }

        // 播放/暂停按钮
        playStopButton?.setOnClickListener {
            // 检查播放状态
            val controller = NorlaLioGuide.getInstance()
            // 使用实际播放状态,而不是内部playing标志
            val isActuallyPlaying = controller.isPlaying
            // Decides from the controller's real state rather than the local playing flag. An
            // empty URL blocks only starting, never pausing.
            val startPlay = !isActuallyPlaying
            LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment ivPlayStop 点击: isActuallyPlaying=$isActuallyPlaying, startPlay=$startPlay")
            if (startPlay) {
                // 准备播放：需要检查URL是否有效
                if (audioUrl.isEmpty()) {
                    ToastUtils.showWithDuration("暂无音频", Toast.LENGTH_LONG)
                    return@setOnClickListener
                }
                // 启动通知栏服务，确保通知栏显示
                NorlaLioGuide.getInstance().startNotificationService(requireActivity())
                // 检查并请求通知权限
                requestNotificationPermission()
            }
            // 不论播放或暂停，都通过playControlStatusSwitch处理
            // playControlStatusSwitch中会检查playerPrepared，如果未准备则初始化，已准备则播放/暂停
            playControlStatusSwitch(startPlay)
            // 保存播放位置到服务器（暂停或开始播放时都保存）
            val position = NorlaLioGuide.getInstance().getCurrentPosition() // 单位：毫秒
            // Saved after the toggle in both directions, using the position in seconds read right
            // after the switch call.
            savePodcastPositionData(guideId, subType, position / 1000f)
        }

        // 上一篇/下一篇
        lastButton?.setOnClickListener {
            LogUtil.logInfo("播客","---> GuidePodcastDialogFragment ivPlayLast 点击")
            AnalyticsEvents.trackEvent("guide_podcast_last_click", "播客-上一个点击")
            // A target needs a non-null, non-zero guideId. This handler only changes the ids and
            // reloads the detail without cache. The parse that follows sets shouldAutoPlay when
            // the new detail has audio, so the position fetch then starts the new guide.
            if (prevNav?.guideId != 0L && prevNav?.guideId != null) {
                // 保存当前播放位置到服务器
                val controller = NorlaLioGuide.getInstance()
                val position = controller.getCurrentPosition()
                savePodcastPositionData(guideId, subType, position / 1000f)
                guideId = prevNav!!.guideId
                subType = prevNav!!.subType ?: 0
                // 获取新guideId对应的播客文稿详情（必须获取新的文稿内容）
                fetchPodcastDetail(guideId, subType, useCache = false)
                // 更新历史列表的播放状态
                historyFragment?.updatePlaybackState(guideId, subType)
                // 不要主动改变播放状态, 保持当前播放/暂停状态
            } else {
                ToastUtils.showWithDuration("暂无上一篇", Toast.LENGTH_LONG)
                LogUtil.logInfo("播客","---> GuidePodcastDialogFragment ivPlayLast 点击: 暂无上一篇，不改变播放状态")
            }
        }

        // Mirrors the previous button, using nextNav.
        nextButton?.setOnClickListener {
            LogUtil.logInfo("播客","---> GuidePodcastDialogFragment ivPlayNext 点击")
            AnalyticsEvents.trackEvent("guide_podcast_next_click", "播客-下一个点击")
            if (nextNav?.guideId != 0L && nextNav?.guideId != null) {
                // 保存当前播放位置到服务器
                val controller = NorlaLioGuide.getInstance()
                val position = controller.getCurrentPosition()
                savePodcastPositionData(guideId, subType, position / 1000f)
                guideId = nextNav!!.guideId
                subType = nextNav!!.subType ?: 0
                // 获取新guideId对应的播客文稿详情（必须获取新的文稿内容）
                fetchPodcastDetail(guideId, subType, useCache = false)
                // 更新历史列表的播放状态
                historyFragment?.updatePlaybackState(guideId, subType)
                // 不要主动改变播放状态, 保持当前播放/暂停状态
            } else {
                ToastUtils.showWithDuration("暂无下一篇", Toast.LENGTH_LONG)
                LogUtil.logInfo("播客","---> GuidePodcastDialogFragment ivPlayNext 点击: 暂无下一篇，不改变播放状态")
            }
        }
    }

    /**
     * 执行播放/暂停操作
     * @param startPlay true=播放，false=暂停
     *
     * 说明：所有播放/暂停操作都通过FloatPlayerGuide进行，确保播放器单例
     * 当音频未准备时，会自动初始化播放器
     */
    private fun playControlStatusSwitch(startPlay: Boolean) {
        // Takes one of three paths. Pause always goes to the controller and stops the updater.
        // Play with a prepared player just resumes. Play without one either adopts a player the
        // controller already has active, or raises autoplay and calls initMediaPlayer to activate
        // one from this fragment's URL.
        val controller = NorlaLioGuide.getInstance()

        if (startPlay) {
            // 准备播放：如果MediaPlayer未准备，需要初始化
            if (!playerPrepared) {
                LogUtil.logInfo("播客","---> GuidePodcastDialogFragment playControlStatusSwitch: MediaPlayer未准备，开始初始化")

                // 检查FloatPlayerGuide是否已有活跃的播放器
                val hasActivePlayer = controller.isPlayerActive()
                val hasAudioUrl = !controller.getCurrentAudioUrl().isNullOrEmpty()

                LogUtil.logInfo("播客","---> GuidePodcastDialogFragment playControlStatusSwitch: hasActivePlayer=$hasActivePlayer, hasAudioUrl=$hasAudioUrl, currentAudioUrl=${controller.getCurrentAudioUrl()}, fragmentAudioUrl=$audioUrl")

                // Adoption copies the guide, URL, title and position from the controller. The
                // sheet then follows whatever the controller holds, even if that differs from the
                // guide it was opened for, and reloads that guide's detail without cache.
                if (hasActivePlayer && hasAudioUrl) {
                    LogUtil.logInfo("播客","---> GuidePodcastDialogFragment playControlStatusSwitch: NorlaLioGuide 已有活跃播放器，直接设置监听器并恢复播放")
                    // NorlaLioGuide有活跃的播放器，直接设置监听器并恢复播放
                    val currentGuideId = controller.getCurrentGuideId()
                    val currentSubType = controller.getCurrentSubType()
                    val currentAudioUrl = controller.getCurrentAudioUrl()
                    val currentGuideTitle = controller.getCurrentGuideTitle()
                    val currentPosition = controller.getCurrentPosition()

                    LogUtil.logInfo("播客","---> GuidePodcastDialogFragment playControlStatusSwitch: NorlaLioGuide 状态 - guideId=$currentGuideId, subType=$currentSubType, title=$currentGuideTitle, position=$currentPosition")

                    // 更新本地状态
                    guideId = currentGuideId
                    subType = currentSubType
                    audioUrl = currentAudioUrl ?: ""
                    guideTitle = currentGuideTitle ?: ""
                    currentPositionMs = currentPosition
                    // 设置监听器
                    setupPlayStateListener()
                    // 手动同步UI状态
                    titleView?.text = guideTitle
                    // Marked prepared immediately because the controller reports an active player,
                    // so no onPrepared is awaited on this path.
                    playerPrepared = true
                    mediaPlayer = controller.getMediaPlayer()
                    durationMs = controller.getCurrentDuration()
                    endTimeView?.text = formatTime(durationMs)
                    seekBar?.max = durationMs
                    // With a duration of 0, the bar max becomes 0 and neither the progress nor the
                    // start label is set.
                    if (durationMs > 0) {
                        seekBar?.progress = currentPosition.coerceIn(0, durationMs)
                        startTimeView?.text = formatTime(currentPosition)
                    }
                    LogUtil.logInfo("播客","---> GuidePodcastDialogFragment playControlStatusSwitch: 已同步UI状态，准备恢复播放")
                    // 确保启动通知栏服务
                    LogUtil.logInfo("播客","---> GuidePodcastDialogFragment playControlStatusSwitch: 确保通知栏服务已启动")
                    NorlaLioGuide.getInstance().startNotificationService(requireActivity())
                    requestNotificationPermission()
                    // 监听器已设置，恢复播放
                    controller.resume()
                    handler.post(progressUpdater)
                    // 请求当前播客详情数据
                    LogUtil.logInfo("播客","---> GuidePodcastDialogFragment playControlStatusSwitch: 开始请求播客详情数据 guideId=$guideId, subType=$subType")
                    fetchPodcastDetail(guideId, subType, useCache = false)
                    // 更新历史列表的播放状态
                    historyFragment?.updatePlaybackState(guideId, subType)
                } else {
                    LogUtil.logInfo("播客","---> GuidePodcastDialogFragment playControlStatusSwitch: 正常初始化播放器")
                    // 正常初始化播放器
                    shouldAutoPlay = true
                    // Both this fragment's flag and the controller's autoplay flag are raised
                    // before activation. What the controller does with its own flag is decided
                    // inside the controller.
                    controller.shouldAutoPlay = true
                    initMediaPlayer()
                }
            }else {
                LogUtil.logInfo("播客","---> GuidePodcastDialogFragment playControlStatusSwitch: MediaPlayer已准备，开始播放")
                // MediaPlayer已准备，直接播放
                controller.resume()
                // 确保进度更新器运行
                handler.post(progressUpdater)
            }
        } else {
            LogUtil.logInfo("播客","---> GuidePodcastDialogFragment playControlStatusSwitch: 暂停播放")
            // 暂停播放
            controller.pause()
            handler.removeCallbacks(progressUpdater)
        }
    }

    /**
     * 设置播放状态变化监听
     * 恢复已有播放器的播放状态监听
     */
    private fun setupPlayStateListener() {
        // Installs the listener set used after adopting an active player. It matches
        // initMediaPlayer's set, including the seek to the saved position in onPrepared. The
        // difference is that onAudioSwitched here also resets the controller's shouldRefreshDetail
        // flag.
        val controller = NorlaLioGuide.getInstance()

        controller.setOnPlayStateChangeListener(object : NorlaLioGuide.OnPlayStateChangeListener {
            override fun onPrepared() {
                LogUtil.logInfo("播客","---> GuidePodcastDialogFragment setupPlayStateListener onPrepared: MediaPlayer准备完成")
                playerPrepared = true
                mediaPlayer = controller.getMediaPlayer()

                // 更新时长信息
                durationMs = controller.getCurrentDuration()
                endTimeView?.text = formatTime(durationMs)
                seekBar?.max = durationMs

                // 恢复播放位置（基于后端position）
                if (currentPositionMs > 0 && currentPositionMs < durationMs) {
                    controller.seekTo(currentPositionMs)
                    updatePlaybackProgress(currentPositionMs)
                    LogUtil.logInfo("播客","---> seekTo = $currentPositionMs ms")
                } else {
                    controller.seekTo(0)
                    updatePlaybackProgress(0)
                }

                // 确保进度更新器运行
                handler.post(progressUpdater)
            }

            override fun onError() {
                LogUtil.logInfo("播客","---> GuidePodcastDialogFragment setupPlayStateListener onError: 播放错误")
                // 播放出错时的处理
                ToastUtils.showWithDuration("网络异常，无法播放音频，请稍候重试", Toast.LENGTH_LONG)
                playerPrepared = false
                playStopButton?.setImageResource(R.mipmap.ic_podcast_play)
            }

            override fun onCompletion() {
                LogUtil.logInfo("播客","---> GuidePodcastDialogFragment setupPlayStateListener onCompletion: 播放完成")
                playing = false
                playStopButton?.setImageResource(R.mipmap.ic_podcast_play)
                seekBar?.progress = 0
                startTimeView?.text = formatTime(0)
                currentPositionMs = 0
                handler.removeCallbacks(progressUpdater)
                playerPrepared = false
                savePodcastPositionData(guideId, subType, 0f) // 播放完成，position设为0
            }

            override fun onPlayPauseChanged(isPlaying: Boolean) {
                LogUtil.logInfo("播客","---> GuidePodcastDialogFragment setupPlayStateListener onPlayPauseChanged: isPlaying=$isPlaying")
                // 播放/暂停状态改变时更新播放按钮图标
                playStopButton?.setImageResource(
                    if (isPlaying) R.mipmap.ic_podcast_stop else R.mipmap.ic_podcast_play
                )
                playing = isPlaying

                // 同步播放进度
                val position = controller.getCurrentPosition()
                val duration = controller.getCurrentDuration()
                currentPositionMs = position
                durationMs = duration

                if (duration > 0) {
                    seekBar?.max = duration
                    seekBar?.progress = position.coerceIn(0, duration)
                }
                startTimeView?.text = formatTime(position)
                endTimeView?.text = formatTime(duration)
                LogUtil.logInfo("播客","---> GuidePodcastDialogFragment setupPlayStateListener onPlayPauseChanged: 同步进度 currentPosition=$position, duration=$duration, isPlaying=$isPlaying")

                // 同步播放/暂停状态到进度更新器
                if (isPlaying) {
                    handler.removeCallbacks(progressUpdater)
                    handler.post(progressUpdater)
                } else {
                    handler.removeCallbacks(progressUpdater)
                }
            }

            override fun onAudioSwitched(guideId: Long, subType: Int, audioUrl: String, guideTitle: String, position: Float) {
                LogUtil.logInfo("播客","---> GuidePodcastDialogFragment setupPlayStateListener onAudioSwitched: guideId=$guideId, subType=$subType, title=$guideTitle, position=$position")
                // 音频切换时，更新dialog的显示和内容
                this@GuidePodcastDialogFragment.guideId = guideId
                this@GuidePodcastDialogFragment.subType = subType
                this@GuidePodcastDialogFragment.audioUrl = audioUrl
                this@GuidePodcastDialogFragment.guideTitle = guideTitle
                currentPositionMs = (position * 1000).toInt()

                // 立即更新UI文本
                titleView?.text = guideTitle

                // 同步播放进度
                val position = controller.getCurrentPosition()
                val duration = controller.getCurrentDuration()
                currentPositionMs = position
                durationMs = duration

                if (duration > 0) {
                    seekBar?.max = duration
                    seekBar?.progress = position.coerceIn(0, duration)
                }
                startTimeView?.text = formatTime(position)
                endTimeView?.text = formatTime(duration)
                LogUtil.logInfo("播客","---> GuidePodcastDialogFragment setupPlayStateListener onAudioSwitched: 同步进度 currentPosition=$position, duration=$duration")

                // 检查是否需要强制刷新，并获取新guideId对应的播客文稿详情
                if (controller.shouldRefreshDetail) {
                    LogUtil.logInfo("播客","---> GuidePodcastDialogFragment setupPlayStateListener onAudioSwitched: 检测到需要刷新详情，强制不使用缓存")
                    controller.shouldRefreshDetail = false  // 重置标志
                }
                // The reload is uncached either way, so resetting the flag above only keeps it
                // from affecting a later initData.
                fetchPodcastDetail(guideId, subType, useCache = false)

                // 更新历史列表的播放状态
                historyFragment?.updatePlaybackState(guideId, subType)
            }
        })

        LogUtil.logInfo("播客","---> GuidePodcastDialogFragment setupPlayStateListener: 已设置播放状态监听器")
    }

    /**
     * 保存播客播放位置到服务器
     */
    @SuppressLint("AutoDispose")
    fun savePodcastPositionData(guideId: Long, subType: Int, position: Float) {
        // Sends guide_id, sub_type and the position in seconds, and only logs the result. The
        // subscription is not bound to the lifecycle, so it may finish after the sheet closes. It
        // requires mUserRepo to be injected first.
        LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment savePodcastPositionData guideId = $guideId, subType = $subType, position = $position")
        mUserRepo.savePodcastPosition(mutableMapOf("guide_id" to guideId, "sub_type" to subType, "position" to position))
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe(
                { result ->
                    LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment savePodcastPositionData result.code = ${result.code}")
                },
                { e ->
                    e.printStackTrace()
                    LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment savePodcastPositionData error = $e")
                }
            )
    }

    /**
     * 获取播客详情数据
     * 支持本地缓存，避免每次进入都请求服务器
     */
    private fun fetchPodcastDetail(guideId: Long, subType: Int, useCache: Boolean) {
        // Uses the cache when allowed and when the cached detail names the same guide and subtype.
        // Otherwise it requests the network, caches the raw JSON and parses it. Every path,
        // including success, parse failure and request error, ends in fetchPodcastPosition, so the
        // position and autoplay step always follows.
        LogUtil.logInfo("播客", "--> 播客文稿页 fetchPodcastDetailData guideId = $guideId, subType = $subType, useCache = $useCache")
        // The key embeds both ids; for example, guide 42 with subtype 1 gives
        // podcast_detail_cache_42_1. The stored JSON is still checked against the ids before use.
        val cacheKey = "podcast_detail_cache_${guideId}_$subType"
        if (useCache) {
            val cachedJson = ConfigPreferences.appConfig.getString(cacheKey, null)
            LogUtil.logInfo("播客", "--> 播客文稿页 fetchPodcastDetailData cacheKey = $cacheKey")
            if (!cachedJson.isNullOrEmpty()) {
                LogUtil.logInfo("播客", "--> 播客文稿页 fetchPodcastDetailData 有缓存 --")
                try {
                    val json = JSONObject(cachedJson)
                    val detailObj = json.optJSONObject("detail")
                    // Missing ids default to -1, so a cached entry without them fails the
                    // comparison for any non-negative request and falls through to the network.
                    val cachedGuideId = detailObj?.optLong("guide_id", -1L) ?: -1L
                    val cachedSubType = detailObj?.optInt("sub_type", -1) ?: -1
                    // 缓存与当前请求一致时直接使用缓存
                    if (cachedGuideId == guideId && cachedSubType == subType) {
                        LogUtil.logInfo("播客", "--> 使用缓存的播客详情数据: guideId=$cachedGuideId, subType=$cachedSubType")
                        parseAndDisplayPodcastData(json)
                        LogUtil.logInfo("播客", "--> 缓存数据解析完成，即将获取播放进度")
                        fetchPodcastPosition(guideId, subType)
                        return
                    }
                    LogUtil.logInfo("播客", "--> 缓存数据不匹配: cached($cachedGuideId,$cachedSubType) vs current($guideId,$subType),需要重新请求网络")
                } catch (e: Exception) {
                    LogUtil.logDebug("播客", "--> 解析缓存数据失败: ${e.message}")
                }
            }
        } else {
            LogUtil.logInfo("播客", "--> 播客文稿页 fetchPodcastDetailData 跳过缓存，直接请求网络")
        }
        mUserRepo.fetchPodcastDetail(mutableMapOf("guide_id" to guideId, "sub_type" to subType))
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe(
                { result ->
                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment fetchPodcastDetailData result.code = ${result.code}")
                    LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment fetchPodcastDetailData guideId=$guideId, subType=$subType")
                    try {
                        // Gson re-serialises the response model, so the stored string is exactly
                        // what a later cached load passes to the same parser.
                        val json = Gson().toJson(result.data)
                        val jsonObject = JSONObject(json)
                        // 缓存原始数据
                        val editor = ConfigPreferences.appConfig.edit()
                        editor.putString(cacheKey, json)
                        // apply writes asynchronously. The cached copy only matters for a later
                        // load that allows the cache.
                        editor.apply()
                        LogUtil.logInfo("播客", "--> 已缓存播客详情数据（原始格式）")
                        parseAndDisplayPodcastData(jsonObject)
                        LogUtil.logInfo("播客", "--> 网络数据解析完成，即将获取播放进度")
                        fetchPodcastPosition(guideId, subType)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment fetchPodcastDetailData parse error = $e")
                        // A parse failure replaces the loading text with an error message, but
                        // audioUrl, navigation and words keep whatever an earlier parse left.
                        contentView?.text = "获取播客内容失败"
                        fetchPodcastPosition(guideId, subType)
                    }
                },
                { e ->
                    e.printStackTrace()
                    LogUtil.logDebug("播客", "---> GuidePodcastDialogFragment fetchPodcastDetailData error = $e")
                    LogUtil.logDebug("播客", "---> GuidePodcastDialogFragment fetchPodcastDetailData guideId=$guideId, subType=$subType")
                    contentView?.text = "获取播客内容失败"
                    fetchPodcastPosition(guideId, subType)
                }
            )
    }

    /**
     * 解析并展示播客详情数据
     */
    private fun parseAndDisplayPodcastData(jsonObject: JSONObject) {
        // Writes the title, summary, navigation, audio URL, duration and word timings into fields
        // and views, then prepares autoplay. An unchanged URL only resets local progress, while a
        // new one also switches the controller at 0 s. The real start position arrives later
        // through fetchPodcastPosition.
        LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment parseAndDisplayPodcastData 开始解析")
        try {
            // Without a detail object nothing else is parsed, so audioUrl, navigation and words
            // keep their previous values.
            val detailObj = jsonObject.optJSONObject("detail")
            if (detailObj == null) {
                contentView?.text = "暂无内容"
                LogUtil.logDebug("播客", "---> GuidePodcastDialogFragment parseAndDisplayPodcastData: detailObj is null")
                return
            }
            val guideName = detailObj.optString("guide_name")
            titleView?.text = guideName
            // The server name replaces the argument title and is what later activate and switch
            // calls pass on.
            guideTitle = guideName
            LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment parseAndDisplayPodcastData guideName = ${titleView?.text} ")
            val summary = detailObj.optJSONObject("txt")?.optString("summary")

            // 上一篇/下一篇
            try {
                // prev and next are read from the top-level object next to detail, not from inside
                // detail.
                val prevObj = jsonObject.optJSONObject("prev")
                val nextObj = jsonObject.optJSONObject("next")
                if (prevObj != null) {
                    val nav = GuidePodcastDetailBean.Nav()
                    nav.guideId = prevObj.optLong("guide_id", 0L)
                    nav.subType = prevObj.optInt("sub_type", 0)
                    prevNav = nav
                } else {
                    prevNav = null
                }
                if (nextObj != null) {
                    val nav = GuidePodcastDetailBean.Nav()
                    nav.guideId = nextObj.optLong("guide_id", 0L)
                    nav.subType = nextObj.optInt("sub_type", 0)
                    nextNav = nav
                } else {
                    nextNav = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (!summary.isNullOrEmpty()) {
                contentView?.text = summary
                LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment parseAndDisplayPodcastData: 已更新文稿内容，长度=${summary.length}")
                LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment parseAndDisplayPodcastData: 文稿内容前50字符=${summary.take(50)}")
            } else {
                contentView?.text = "暂无内容"
                LogUtil.logInfo("播客", "---> GuidePodcastDialogFragment parseAndDisplayPodcastData: summary is empty or null")
            }

            try {
                val audioObj = detailObj.optJSONObject("audio")
                val url = audioObj?.optString("audio_url") ?: ""
                audioUrl = url
                LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment parseAndDisplayPodcastData audioUrl = $url ")
                // duration 单位为秒，可能是数字或字符串
                val durationValue = audioObj?.opt("duration")
                // duration arrives in seconds as a number or a numeric string, and anything else
                // counts as 0. For example, "125.4" gives 125,400 ms and 125.4996 rounds to
                // 125,500.
                val durationSec = when (durationValue) {
                    is Number -> durationValue.toDouble()
                    is String -> durationValue.toDoubleOrNull() ?: 0.0
                    else -> 0.0
                }
                durationMs = (durationSec * 1000).roundToInt()
                endTimeView?.text = formatTime(durationMs)
                // The bar max changes only for a positive duration, while the end label shows
                // 00:00 when the duration is 0.
                if (durationMs > 0) {
                    seekBar?.max = durationMs
                }
                playStopButton?.isEnabled = true
                lastButton?.isEnabled = true
                nextButton?.isEnabled = true

                if (audioUrl.isNotEmpty()) {
                    detailObj.optString("guide_name")
                    val currentAudioUrl = NorlaLioGuide.getInstance().getCurrentAudioUrl()
                    // Compared with the controller's current URL to decide whether a switch is
                    // needed; a null from the controller counts as a different URL.
                    if (currentAudioUrl == audioUrl) {
                        LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment parseAndDisplayPodcastData: 音频URL未变化，无需切换")
                        // playerPrepared is cleared even when the same audio continues, so the
                        // next play press goes through the initialisation path in
                        // playControlStatusSwitch.
                        playing = false
                        playerPrepared = false
                        seekBar?.progress = 0
                        startTimeView?.text = formatTime(0)
                        val isActuallyPlaying = NorlaLioGuide.getInstance().isPlaying
                        playStopButton?.setImageResource(
                            if (isActuallyPlaying) R.mipmap.ic_podcast_stop else R.mipmap.ic_podcast_play
                        )
                        LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment parseAndDisplayPodcastData: 音频未变化，同步播放状态 isActuallyPlaying=$isActuallyPlaying")
                        handler.removeCallbacks(progressUpdater)
                        // The flag is set in both branches. The following fetchPodcastPosition
                        // call then runs autoPlayAudio with the saved position.
                        shouldAutoPlay = true
                        LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment parseAndDisplayPodcastData: 音频未变化但已设置 shouldAutoPlay=true，等待获取进度后自动播放")
                    } else {
                        LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment parseAndDisplayPodcastData: 音频URL已变化，通知FloatPlayerGuide切换音频")
                        LogUtil.logInfo("播客", "--> 旧音频: $currentAudioUrl")
                        LogUtil.logInfo("播客", "--> 新音频: $audioUrl")
                        playing = false
                        playerPrepared = false
                        seekBar?.progress = 0
                        startTimeView?.text = formatTime(0)
                        val controller = NorlaLioGuide.getInstance()
                        val isActuallyPlaying = controller.isPlaying
                        playStopButton?.setImageResource(
                            if (isActuallyPlaying) R.mipmap.ic_podcast_stop else R.mipmap.ic_podcast_play
                        )
                        LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment parseAndDisplayPodcastData: 音频已变化，同步播放状态 isActuallyPlaying=$isActuallyPlaying")
                        handler.removeCallbacks(progressUpdater)
                        shouldAutoPlay = true
                        LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment parseAndDisplayPodcastData: 已设置 shouldAutoPlay=true，等待获取进度后自动播放")
                        // The switch starts at 0 seconds. The saved position is applied later,
                        // when autoPlayAudio passes currentPositionMs after the position fetch.
                        controller.switchAudioByGuide(requireActivity(), audioUrl, guideId, subType, 0f, guideTitle)
                        LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment parseAndDisplayPodcastData: 已调用 switchAudioByGuide 切换音频")
                    }
                }

                // 解析字幕片段
                try {
                    // words is cleared before the array is read. A detail without words leaves the
                    // list empty, and calculateNextWordPosition then falls back to the raw
                    // position. A malformed entry stops parsing at that entry but keeps the words
                    // before it.
                    val wordsArray = detailObj.optJSONArray("words")
                    words.clear()
                    if (wordsArray != null) {
                        for (i in 0 until wordsArray.length()) {
                            val wordObj = wordsArray.getJSONObject(i)
                            val word = wordObj.optString("word", "")
                            val start = wordObj.optDouble("start", 0.0)
                            val end = wordObj.optDouble("end", 0.0)
                            words.add(WordInfo(word, start, end))
                        }
                        LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment parseAndDisplayPodcastData 解析到 ${words.size} 个字幕片段")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtil.logDebug("播客", "--> GuidePodcastDialogFragment parseAndDisplayPodcastData 解析 words 失败: $e")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment parseAndDisplayPodcastData catch e = $e")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.logInfo("播客", "--> GuidePodcastDialogFragment parseAndDisplayPodcastData parse error = $e")
            contentView?.text = "获取播客内容失败"
        }
    }

    /**
     * 请求播放进度, 并更新当前播放进度
     */
    private fun fetchPodcastPosition(guideId: Long, subType: Int) {
        // Loads the saved position in seconds, stores it as milliseconds and moves the bar, then
        // consumes shouldAutoPlay to call autoPlayAudio. A null, negative or unparsable value is
        // treated as 0 and still allows autoplay. For example, "37.8" truncates to 37 and becomes
        // 37,000 ms.
        mUserRepo.fetchPodcastPosition(mutableMapOf("guide_id" to guideId, "sub_type" to subType))
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe { result ->
                try {
                    // The cast throws when data is null or of another type. The catch below then
                    // resets to 0 and still autoplays, so a malformed response still starts
                    // playback from the beginning.
                    val resultData = (result.data as GuidePodcastGetPositionBean)
                    val positionValue = resultData.position
                    // 将position转换为Int（支持Int、Float、String等类型）
                    val positionSec = convertToInt(positionValue)
                    LogUtil.logInfo("播客","--> GuidePodcastDialogFragment fetchPodcastPositionData positionValue = $positionValue , positionSec = $positionSec")

                    if (positionSec != null && positionSec >= 0) {
                        currentPositionMs = positionSec * 1000
                        // 在主线程更新UI
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            // Off the main thread the UI update is posted instead. The log lines
                            // just after it may then show the bar and label values from before
                            // that post ran.
                            updatePlaybackProgress(currentPositionMs)
                        } else {
                            Handler(Looper.getMainLooper()).post {
                                updatePlaybackProgress(currentPositionMs)
                            }
                        }
                        val sbProgress = seekBar?.progress
                        val tvStartProgress = startTimeView?.text
                        LogUtil.logInfo("播客","--> GuidePodcastDialogFragment fetchPodcastPositionData sbProgress?.progress = $sbProgress , tvStartProgress?.text = $tvStartProgress")
                        LogUtil.logInfo("播客","--> GuidePodcastDialogFragment fetchPodcastPositionData: 检查 shouldAutoPlay=$shouldAutoPlay")
                        // shouldAutoPlay is consumed exactly once per position fetch. It is
                        // cleared before autoPlayAudio runs, so a later detail or position fetch
                        // does not start playback again unless something sets the flag anew.
                        if (shouldAutoPlay) {
                            shouldAutoPlay = false
                            LogUtil.logInfo("播客","--> GuidePodcastDialogFragment fetchPodcastPositionData: 准备调用 autoPlayAudio()")
                            autoPlayAudio()
                        }
                    } else {
                        currentPositionMs = 0
                        seekBar?.progress = 0
                        startTimeView?.text = formatTime(0)
                        LogUtil.logInfo("播客","--> GuidePodcastDialogFragment fetchPodcastPositionData: position is null or invalid, value = $positionValue")
                        if (shouldAutoPlay) {
                            shouldAutoPlay = false
                            autoPlayAudio()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtil.logInfo("播客","--> GuidePodcastDialogFragment fetchPodcastPositionData parse error = $e")
                    // 如果解析失败，使用默认值
                    currentPositionMs = 0
                    seekBar?.progress = 0
                    startTimeView?.text = formatTime(0)

                    if (shouldAutoPlay) {
                        shouldAutoPlay = false
                        autoPlayAudio()
                    }
                }
            }
    }

    /**
     * 从服务器获取历史播放列表
     * @param callback 回调，返回历史列表（包含完整数据：guideId、guideName、subType、audioUrl、position、duration）
     */
    private fun fetchHistoryList(callback: NorlaLioGuide.OnHistoryListCallback) {
        // Requests the first page with size 1000 and maps each item to a HistoryItem, filling a
        // missing name, subtype, URL or duration with empty or zero values. Every outcome that
        // reaches the subscriber calls the callback exactly once, with an empty list on an empty
        // page, a mapping failure or a request error.
        val totalParams = mutableMapOf<String, Any>(
            "page_num" to 1,
            "page_size" to 1000 // 获取所有历史记录
        )
        mUserRepo.fetchPodcastHistory(totalParams)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this@GuidePodcastDialogFragment)
            .subscribe(
                { result ->
                    LogUtil.logInfo("播客","--> GuidePodcastDialogFragment fetchHistoryListAndCallback result.code = ${result.code}")

                    try {
                        val listData: List<GuidePodcastHistoryBean.Item>? = result.data?.list
                        // position is a String here and is converted with toFloat. A non-numeric
                        // value therefore throws, and the whole list is replaced by an empty one
                        // in the catch.
                        if (listData != null && listData.isNotEmpty()) {
                            // 转换为HistoryItem
                            val historyList = listData.map { item ->
                                NorlaLioGuide.HistoryItem(
                                    item.guideId,
                                    item.guideName ?: "",
                                    item.subType ?: 0,
                                    item.audioUrl ?: "",
                                    (item.position ?: "0").toFloat(),
                                    item.duration ?: 0.0
                                )
                            }
                            LogUtil.logInfo("播客","--> GuidePodcastDialogFragment fetchHistoryListAndCallback: 获取到 ${historyList.size} 条历史记录")
                            callback.onResult(historyList)
                        } else {
                            LogUtil.logInfo("播客","--> GuidePodcastDialogFragment fetchHistoryListAndCallback: 历史列表为空")
                            callback.onResult(emptyList())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        LogUtil.logDebug("播客","--> GuidePodcastDialogFragment fetchHistoryListAndCallback parse error = $e")
                        callback.onResult(emptyList())
                    }
                },
                { e ->
                    e.printStackTrace()
                    LogUtil.logDebug("播客","--> GuidePodcastDialogFragment fetchHistoryListAndCallback error = $e")
                    callback.onResult(emptyList())
                }
            )
    }

    /**
     * 显示历史播放对话框
     * 若弹窗已显示则只更新播放状态，避免重复创建
     */
    private fun showHistoryDialog() {
        // Opens the history sheet as a child of this one. If it is already attached, it only
        // passes the current guide to updatePlaybackState.
        LogUtil.logInfo("听指南","--> GuidePodcastDialogFragment showHistoryDialog guideId = $guideId , subType = $subType")
        // 重要：不要dismiss弹窗，只更新播放状态
        // 检查是否已经有正在显示的历史弹窗
        if (historyFragment?.isAdded == true) {
            // 如果已经显示，只更新播放状态即可
            historyFragment?.updatePlaybackState(guideId, subType)
            LogUtil.logInfo("听指南","--> GuidePodcastDialogFragment showHistoryDialog 历史记录弹窗已显示，已更新播放状态")
            return
        }

        historyFragment = GuidePodcastHistoryDialogFragment.newInstance(guideId, subType).apply {
            // Picking an item saves the current guide's progress only when it is above 0 ms. It
            // then switches the ids, sets shouldAutoPlay and reloads the detail without cache, so
            // parse, position fetch and autoPlayAudio start the chosen guide.
            setPlayCallback { guideId, subType ->
                LogUtil.logInfo("听指南","--> GuidePodcastDialogFragment onItemClick: 历史列表item被点击, guideId = $guideId, subType = $subType")
                // 如果当前有播放进度，先保存当前播放位置
                val controller = NorlaLioGuide.getInstance()
                val currentPosition = controller.getCurrentPosition()
                if (currentPosition > 0) {
                    savePodcastPositionData(this@GuidePodcastDialogFragment.guideId, this@GuidePodcastDialogFragment.subType, currentPosition / 1000f)
                    LogUtil.logInfo("听指南","--> GuidePodcastDialogFragment onItemClick: 已保存当前进度 $currentPosition ms")
                }
                // 更新当前播放
                this@GuidePodcastDialogFragment.guideId = guideId
                this@GuidePodcastDialogFragment.subType = subType
                // 标记需要自动播放
                this@GuidePodcastDialogFragment.shouldAutoPlay = true
                LogUtil.logInfo("听指南","--> GuidePodcastDialogFragment onItemClick: 设置shouldAutoPlay=true，开始请求新的播客详情")
                // 获取新guideId对应的播客文稿详情
                fetchPodcastDetail(guideId, subType, false)
                // 更新历史列表的播放状态
                historyFragment?.updatePlaybackState(guideId, subType)
            }
        }

        // Clearing the reference on dismiss makes the next history click create a new sheet
        // instead of updating a detached one.
        historyFragment?.setDismissCallback{
            LogUtil.logInfo("听指南","--> GuidePodcastDialogFragment onDismissCallback 清理历史弹窗引用")
            historyFragment = null
        }

        // Shown with childFragmentManager, so the history sheet belongs to this fragment and is
        // removed together with it.
        historyFragment?.show(childFragmentManager, "GuidePodcastHistoryDialogFragment")
    }

    /**
     * 格式化时间显示
     * @param ms 毫秒
     * @return 格式化的时间字符串 (mm:ss)
     */
    private fun formatTime(ms: Int): String {
        // Truncates to whole seconds and never rolls minutes into hours. For example, 125,900 ms
        // shows 02:05 and 3,725,000 ms shows 62:05.
        val totalSeconds = ms / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * Adds this sheet through a plain add-and-commit transaction under the tag
     * GuidePodcastDialogFragment, setting the autoplay flag before the transaction.
     */
    fun showDialog(fragmentManager: FragmentManager) {
        // 确保从外部调用时自动播放已启用
        shouldAutoPlay = true
        fragmentManager.beginTransaction()
            .add(this@GuidePodcastDialogFragment, "GuidePodcastDialogFragment")
            .commit()
    }
}
