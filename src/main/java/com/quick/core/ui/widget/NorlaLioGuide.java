/*
 * Runs one floating mini-player for article audio. A single lazily created instance owns an
 * overlay view, a MediaPlayer, a cover-rotation animator and a binding to AudioPlaybackService,
 * which mirrors playback in a notification. Callers start it through open, activatePlayer or
 * switchAudioByGuide. These fill the URL list and the article fields, then prepare asynchronously
 * through initMediaPlayer, and the prepared callback applies any saved seek, starts progress
 * polling and auto-plays if flagged. playControlStatusSwitch is where play and pause are applied
 * to the player, cover animation, icon, notification and listeners. show, dismiss, dismissOnly and
 * updateContext only attach or detach the overlay window, while close releases the player and the
 * service and clears all article state.
 */
package com.quick.core.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.chenenyu.router.Router;
import com.quick.core.application.FrmApplication;
import com.quick.core.util.common.StatConst;
import com.quick.core.util.device.DensityUtil;
import com.quick.core.util.device.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import quick.com.core.R;
import quick.com.core.databinding.FloatPlayerGuideViewBinding;

/**
 * 播客
 * 音频文章悬浮窗控
 */
public class NorlaLioGuide implements View.OnTouchListener {

    // 拖拽距离阈值（px）
    private static final float DRAG_DISTANCE_THRESHOLD = 20f;
    /**
     * Margins in dp, converted with dip2px in onTouch, that keep a dragged window out of a top
     * band (plus the status bar) and a bottom band of the screen.
     */
    private static final float DEFAULT_FLOATING_VIEW_PPD_TOP = 80f;
    private static final float DEFAULT_FLOATING_VIEW_PPD_BOTTOM = 50f;
    
    /**
     * Callbacks raised by the player. onCompletion fires after the last list item ends and the
     * player has closed, and onPlayPauseChanged fires on every playControlStatusSwitch. onError
     * comes from mediaPlayError, onPrepared from the prepared callback, and onAudioSwitched from
     * next/previous navigation.
     */
    public interface OnPlayStateChangeListener {
        
        void onCompletion();
        
        void onPlayPauseChanged(boolean isPlaying);
        
        void onError();
        
        
        void onPrepared();
        
        
        /**
         * guideId, subType and position come from the matching HistoryItem when one exists at the
         * new index; otherwise they are the current ids and a position of 0.
         */
        void onAudioSwitched(long guideId, int subType, String audioUrl, String title, float position);
    }
    
    /**
     * Raised by the close button with shouldOpenFragment false and by a cover tap with true.
     * position is the player's millisecond position divided by 1000, so 45500 ms arrives as 45.5.
     */
    public interface OnCloseListener {
        void onClose(long guideId, int subType, String audioUrl, float position, boolean shouldOpenFragment, boolean isPlaying);
    }

    /**
     * Held statically for getInstance's double-checked locking; volatile makes the fully
     * constructed object visible to other threads, and the lint suppression covers the Activity
     * kept in mContext.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile NorlaLioGuide instance;
    /**
     * Fetched lazily from the Activity passed to open, activatePlayer or switchAudioByGuide; while
     * it is null, audio focus is neither requested nor abandoned.
     */
    private AudioManager mAudioMgr;
    /**
     * The Activity whose window hosts the overlay; show and updateContext replace it, and it also
     * serves toasts, statistics and service binding.
     */
    private Activity mContext;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private FloatPlayerGuideViewBinding bindingNorlaLio;
    private MediaPlayer mediaPlayer;
    private ObjectAnimator animCoverRotation;
    private OnPlayStateChangeListener mOnPlayStateChangeListener;
    private OnCloseListener mOnCloseListener;
    private AudioPlaybackService audioService;
    /**
     * Set by open, activatePlayer and switchAudioByGuide; cleared by close and
     * mediaPlayCompletion; show refuses to display anything while it is false.
     */
    private boolean isPlayerActive = false;
    /**
     * Set together with activation only by activatePlayer and switchAudioByGuide, not by open;
     * cleared by clearUiController, close and completion.
     */
    private boolean hasUiController = false;
    private boolean isShowing = false;
    private boolean isPlaying = false;
    /**
     * True from onPrepared until the next reset, error or close; it gates the play button, resume,
     * seekTo and the position and duration getters.
     */
    private boolean isPreparedSuc = false;
    private String audioUrl = "";
    /**
     * Ordered playback URLs, indexed by currentIndex; audioUrl usually mirrors
     * audioList[currentIndex] but switchAudio assigns it directly.
     */
    private List<String> audioList = new ArrayList<>();
    private int currentIndex = 0;
    /**
     * Pending start offset in seconds; onPrepared converts it to milliseconds, seeks, and zeroes
     * it so the next prepare does not jump again.
     */
    private float seekPosition = 0;
    // 临床指南相关字段
    private long currentGuideId = 0;
    private int currentSubType = 0;
    private String currentGuideTitle = "";
    // 自动播放标记，用于保存 open 方法传入的参数
    public boolean shouldAutoPlay = false;
    // 需要刷新详情的标记
    public boolean shouldRefreshDetail = false;
    /**
     * A no-argument Handler uses the constructing thread's Looper, so the progress runnable runs
     * on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Raw screen coordinates of the last ACTION_DOWN, the origin for the drag-distance test in
     * onTouch.
     */
    private float actionDownX, actionDownY;
    private boolean isDragging = false;

    private boolean isServiceBound = false;
    /**
     * Caches the service once the asynchronous bind completes, and gives it a title supplier so it
     * can ask for the current title at any time.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only when AudioPlaybackService's onBind returns its PlaybackBinder.
            AudioPlaybackService.PlaybackBinder binder = (AudioPlaybackService.PlaybackBinder) service;
            audioService = binder.getService();
            isServiceBound = true;
            Log.d("播客", "--> NorlaLioGuide onServiceConnected 通知栏服务绑定成功");
            
            // 设置标题变化监听器，当 Service 请求标题时提供标题
            audioService.setOnTitleChangeListener(() -> getAudioTitle());
            
            // 如果正在播放，更新通知栏
            if (isShowing && isPlaying && !TextUtils.isEmpty(audioUrl)) {
                // The notification is started here only if the overlay is showing, audio is
                // playing and a URL is set; in other cases playControlStatusSwitch starts it on
                // the next play.
                String title = getAudioTitle();
                int duration = getCurrentDuration();
                Log.d("播客", "--> NorlaLioGuide updateNotification - title=" + title);
                audioService.startPlayback(title, duration);
                audioService.updatePlaybackState(isPlaying, getCurrentPosition());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Callers null-check audioService, so they skip notification work until a rebind.
            isServiceBound = false;
            audioService = null;
            Log.d("播客", "--> NorlaLioGuide onServiceDisconnected 服务断开连接");
        }
    };

    /**
     * Polls the player once per second and writes percent progress to the bar; it reposts itself
     * while mediaPlayer is non-null and is stopped by removeCallbacks in error, completion,
     * switching and destroy.
     */
    private final Runnable run = new Runnable() {
        int currentPosition = 0;
        int duration = 0;

        @Override
        public void run() {
            if (mediaPlayer != null) {
                currentPosition = mediaPlayer.getCurrentPosition();
                duration = mediaPlayer.getDuration();
                // Example: position 90000 ms and duration 360000 ms give 9000000 / 360000 = 25. A
                // zero or negative duration (not yet known) yields 0.
                int progress = duration > 0 ? (currentPosition * 100) / duration : 0;
                bindingNorlaLio.progressPlay.setProgress(progress);
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Formats milliseconds as mm:ss, e.g. 125000 gives 125000/60000 = 2 and 125 % 60 = 5, so
     * "02:05"; minutes are not wrapped, so 3720000 gives "62:00".
     */
    private String parseTime(int currentTime) {
        return String.format(Locale.getDefault(), "%02d:%02d", currentTime / 60000, currentTime / 1000 % 60);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Inflated once with the application context, so the same view tree is reused across every
        // Activity the overlay is attached to.
        bindingNorlaLio = FloatPlayerGuideViewBinding.inflate(LayoutInflater.from(FrmApplication.getInstance()));
        // When prepared, toggles play/pause; otherwise it drops the current player and prepares
        // audioUrl from scratch, which acts as a retry after a load error.
        bindingNorlaLio.ivPlayerControl.setOnClickListener(view -> {
            if (isPreparedSuc) {
                playControlStatusSwitch(!isPlaying);
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // Nulling the field sends initMediaPlayer into its create branch, which shows the
                // spinner, zeroes progress and registers all listeners on the new instance.
                mediaPlayer = null;
                initMediaPlayer();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Reports the close with the current URL, position and play state before pausing and fully
        // closing the player and its notification service.
        bindingNorlaLio.ivPlayerClose.setOnClickListener(view -> {
            // 统计关闭按钮点击
            StatConst.stat(mContext, "guide_podcast_float_close_click", "播客-悬浮菜单-关闭点击");
            
            // 通知 Fragment 关闭事件
            if (mOnCloseListener != null) {
                // Bounds-checked because the list may be empty, for example after close has
                // cleared it.
                String audioUrl = currentIndex < audioList.size() ? audioList.get(currentIndex) : "";
                float position = mediaPlayer != null ? mediaPlayer.getCurrentPosition() / 1000f : 0;
                mOnCloseListener.onClose(currentGuideId, currentSubType, audioUrl, position, false, isPlaying);
            }
            
            // Pausing first lets statistics and onPlayPauseChanged see a pause; close then repeats
            // the pause only while the player is still active.
            playControlStatusSwitch(false);
            close();
            Log.d("播客", "--> NorlaLioGuide ivPlayerClose: 已完全关闭播放器，销毁MediaPlayer和通知栏服务");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Tapping the audio area opens the home screen through the router unless the current
        // Activity's class name already matches that screen.
        bindingNorlaLio.flAudio.setOnClickListener(view -> {
            Activity activity = FrmApplication.getInstance().getCurrentActivity();
            if (activity == null || !activity.getClass().getName().equals("cn.dorvebex.android.medassister.activity.MedassisterHomeActivity")) {
                Intent intent = Router.build("medassister_home").getIntent(mContext);
                if (intent != null) {
                    mContext.startActivity(intent);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // The same listener is set on the root and every child so a drag can start anywhere;
        // onTouch returns false until the drag threshold is passed, so clicks still reach the
        // children.
        bindingNorlaLio.csRootNorlaLio.setOnTouchListener(this);
        bindingNorlaLio.flAudio.setOnTouchListener(this);
        bindingNorlaLio.ivPlayerControl.setOnTouchListener(this);
        bindingNorlaLio.ivPlayerClose.setOnTouchListener(this);
        bindingNorlaLio.sivPlayerCover.setOnTouchListener(this);
        bindingNorlaLio.progressPlay.setOnTouchListener(this);
        bindingNorlaLio.progressPrepared.setOnTouchListener(this);
        // The animator is created once and bound to the cover view; start, pause and resume reuse
        // it.
        initRotationAnimator(bindingNorlaLio.sivPlayerCover);
        
        // 点击封面时，打开Fragment
        bindingNorlaLio.sivPlayerCover.setOnClickListener(view -> {
            Log.d("播客", "--> NorlaLioGuide 点击封面: mContext=" + mContext + ", isShowing=" + isShowing);
            // 统计封面点击
            StatConst.stat(mContext, "guide_podcast_float_cover_click", "播客-悬浮菜单-封面点击");
            
            if (mOnCloseListener != null) {
                String audioUrl = currentIndex < audioList.size() ? audioList.get(currentIndex) : "";
                float position = mediaPlayer != null ? mediaPlayer.getCurrentPosition() / 1000f : 0;
                // Listener exceptions are caught and logged so dismissOnly still runs after a
                // failing callback.
                try {
                    mOnCloseListener.onClose(currentGuideId, currentSubType, audioUrl, position, true, isPlaying);
                    Log.d("播客", "--> NorlaLioGuide 点击封面: onClose回调执行成功, guideId=" + currentGuideId + ", subType=" + currentSubType);
                } catch (Exception e) {
                    Log.e("播客", "--> NorlaLioGuide 点击封面: onClose回调执行失败: " + e.getMessage(), e);
                }
            } else {
                Log.w("播客", "--> NorlaLioGuide 点击封面: mOnCloseListener为null，无法打开Fragment");
            }
            // 只关闭悬浮窗Dialog，不释放音频播放实例
            dismissOnly();
            Log.d("播客", "--> NorlaLioGuide 点击封面: 已隐藏悬浮窗，音频继续播放中");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }
    
    /**
     * Starting the service keeps it alive independently of the binding, and BIND_AUTO_CREATE
     * creates it if needed. The result arrives later in serviceConnection, and failures are only
     * logged.
     */
    private void bindPlaybackService(Context context) {
        try {
            Intent serviceIntent = new Intent(context, AudioPlaybackService.class);
            context.startService(serviceIntent);
            boolean bindResult = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            Log.d("播客", "--> NorlaLioGuide bindPlaybackService - startService已调用, bindService结果: " + bindResult);
        } catch (Exception e) {
            Log.e("播客", "--> NorlaLioGuide bindPlaybackService 异常: " + e.getMessage(), e);
        }
    }

    /**
     * Stops the service and its notification first, then unbinds. The flags are cleared even when
     * unbindService throws because this context never registered the connection.
     */
    private void unbindPlaybackService(Context context) {
        if (isServiceBound && serviceConnection != null) {
            try {
                // 先彻底销毁服务（包括通知栏）
                stopAndDestroyPlaybackService(context);
                
                // 然后解绑
                context.unbindService(serviceConnection);
                Log.d("播客", "--> NorlaLioGuide unbindPlaybackService: 已解绑播放服务");
            } catch (IllegalArgumentException e) {
                Log.w("播客", "--> NorlaLioGuide unbindPlaybackService: Service未注册，忽略异常: " + e.getMessage());
            }
            isServiceBound = false;
            audioService = null;
        } else {
            Log.d("播客", "--> NorlaLioGuide unbindPlaybackService: 服务未绑定或serviceConnection为空，无需解绑");
        }
    }
    
    /**
     * With a live binder the service is asked to close itself and remove the notification; without
     * one, a stopService intent is sent instead. Errors are logged, not thrown.
     */
    private void stopAndDestroyPlaybackService(Context context) {
        try {
            if (audioService != null) {
                Log.d("播客", "--> NorlaLioGuide stopAndDestroyPlaybackService: 正在停止AudioPlaybackService...");
                // 移除通知栏并停止服务
                audioService.handleClose();
                Log.d("播客", "--> NorlaLioGuide stopAndDestroyPlaybackService: 已停止AudioPlaybackService并移除通知栏");
            } else {
                Log.d("播客", "--> NorlaLioGuide stopAndDestroyPlaybackService: audioService为null，尝试直接停止服务");
                Intent serviceIntent = new Intent(context, AudioPlaybackService.class);
                context.stopService(serviceIntent);
                Log.d("播客", "--> NorlaLioGuide stopAndDestroyPlaybackService: 已发送停止服务指令");
            }
        } catch (Exception e) {
            Log.e("播客", "--> NorlaLioGuide stopAndDestroyPlaybackService: 停止服务异常: " + e.getMessage(), e);
        }
    }
    
    /**
     * Also serves as the service's title supplier, so notification text falls back to the fixed
     * default whenever no article title is known.
     */
    private String getAudioTitle() {
        // 如果当前标题有值，直接使用
        if (currentGuideTitle != null && !currentGuideTitle.isEmpty()) {
            return currentGuideTitle;
        }
        
        // 否则返回默认标题
        String defaultTitle = "临床指南播客";
        Log.d("播客", "--> NorlaLioGuide getAudioTitle: 返回默认标题: " + defaultTitle);
        return defaultTitle;
    }
    
    /**
     * Pushes play state, position, duration and title to a bound service; it does nothing before
     * the bind completes.
     */
    private void updateNotification() {
        if (isServiceBound && audioService != null) {
            String title = getAudioTitle();
            int duration = getCurrentDuration();
            int position = getCurrentPosition();
            Log.d("播客", "--> NorlaLioGuide updateNotification - title=" + title);
            audioService.updatePlaybackState(isPlaying, position);
            audioService.updateDuration(duration);
            audioService.updateTitle(title);
        }
    }

    /**
     * Starts the notification only when a service reference exists.
     */
    private void startNotificationService(String title, int duration) {
        if (audioService != null) {
            audioService.startPlayback(title, duration);
        }
    }

    /**
     * One full turn every 6 seconds at constant speed, repeated forever; pause and resume keep the
     * current angle.
     */
    private void initRotationAnimator(View view) {
        animCoverRotation = ObjectAnimator.ofFloat(view, "rotation", 0.0f, 360.0f);
        animCoverRotation.setDuration(6 * 1000);
        animCoverRotation.setRepeatMode(ValueAnimator.RESTART);
        animCoverRotation.setRepeatCount(ValueAnimator.INFINITE);
        animCoverRotation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Reuses an existing player by resetting it, which keeps the listeners registered at creation;
     * with no player it creates one and registers listeners. An IOException moves on to the next
     * URL recursively, e.g. with three URLs where index 0 fails it tries index 1, and a failure on
     * the last one reports an error.
     */
    private void initMediaPlayer() {
        if(mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(FrmApplication.getInstance(), Uri.parse(audioUrl));
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Log.e("initMediaPlayer", "Error occurred: " + e.getMessage(), e);
                // True only if at least one URL follows the current one.
                if(audioList.size() > 1 && currentIndex < audioList.size() - 1){
                    currentIndex++;
                    audioUrl = audioList.get(currentIndex);
                    initMediaPlayer();
                } else {
                    mediaPlayError();
                }
            } catch (Exception e) {
                // Non-IO failures, such as a call in the wrong player state, skip the fallback and
                // go straight to the error path.
                Log.e("initMediaPlayer", "Error occurred: " + e.getMessage(), e);
                mediaPlayError();
            }
        } else {
            // The spinner stays visible until onPrepared or mediaPlayError hides it.
            bindingNorlaLio.progressPrepared.setVisibility(View.VISIBLE);
            bindingNorlaLio.progressPlay.setProgress(0);
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(FrmApplication.getInstance(), Uri.parse(audioUrl));
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Log.e("initMediaPlayer", "Error occurred: " + e.getMessage(), e);
                // 加载失败时尝试列表中的下一个音频
                if(audioList.size() > 1 && currentIndex < audioList.size() - 1){
                    currentIndex++;
                    audioUrl = audioList.get(currentIndex);
                    // The failed instance is released and nulled so the recursive call builds a
                    // new one with its own listeners.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    initMediaPlayer();
                } else {
                    mediaPlayError();
                }
                // Returning here skips listener registration on the failed instance.
                return;
            }

            mediaPlayer.setOnCompletionListener(mp -> mediaPlayCompletion());
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mediaPlayError();
                return true;
            });
            // Runs once preparation finishes: apply the pending seek, start progress polling,
            // auto-play if flagged, then notify the listener.
            mediaPlayer.setOnPreparedListener(mp -> {
                isPreparedSuc = true;
                bindingNorlaLio.progressPrepared.setVisibility(View.GONE);
                
                // 更新通知栏（如果可用）
                if (audioService != null && isShowing) {
                    // The notification's duration is refreshed only while the overlay is visible;
                    // playControlStatusSwitch supplies it otherwise.
                    audioService.updateDuration(mp.getDuration());
                }

                // 如果有保存的播放位置，跳转到该位置
                if (seekPosition > 0) {
                    // Example: a saved 12.5 s becomes 12500 ms.
                    int seekToMs = (int) (seekPosition * 1000); // 秒转毫秒
                    mp.seekTo(seekToMs);
                    Log.d("播客", "--> NorlaLioGuide onPrepared seek to position: " + seekToMs + "ms");
                    // 清除保存的位置，避免重复跳转
                    seekPosition = 0;
                }

                // 启动进度更新
                handler.post(run);

                // 检查是否需要自动播放
                if (shouldAutoPlay) {
                    // Cleared before playing so a later prepare of the same player does not start
                    // playback on its own.
                    shouldAutoPlay = false; // 重置标记
                    playControlStatusSwitch(true);
                    Log.d("播客", "--> NorlaLioGuide onPrepared auto play started");
                }

                if(mOnPlayStateChangeListener != null){
                    mOnPlayStateChangeListener.onPrepared();
                }
            });
        }
    }

    /**
     * Returns early if already playing so audio focus is not requested twice, and requests focus
     * for the music stream before starting.
     */
    private void mediaPlayStart(){
        if(mediaPlayer != null && mediaPlayer.isPlaying()) return;
        if(mediaPlayer != null) {
            if(mAudioMgr != null) {
                mAudioMgr.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            mediaPlayer.start();
        }
    }

    /**
     * Pauses and abandons focus only while actually playing; any exception, such as one from a
     * released player, is swallowed.
     */
    private void mediaPlayPause(){
        try {
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                if(mAudioMgr != null) {
                    mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Stops polling, shows a toast and resets the player to idle while keeping the object, so the
     * play button can prepare it again; the icon returns to play and the listener is told.
     */
    private void mediaPlayError(){
        handler.removeCallbacks(run);
        ToastUtil.toastShort(mContext, "网络异常，无法进行文章朗读，请稍候重试");
        if(mediaPlayer != null) {
            mediaPlayer.reset();
        }
        isPreparedSuc = false;
        bindingNorlaLio.progressPrepared.setVisibility(View.GONE);
        bindingNorlaLio.ivPlayerControl.setImageResource(R.mipmap.med_audio_icon_play);
        
        if(mOnPlayStateChangeListener != null){
            mOnPlayStateChangeListener.onError();
        }
    }

    /**
     * Advances through a multi-item list; after the last item it stops, releases the player and
     * closes everything.
     */
    private void mediaPlayCompletion(){
        // 如果是列表播放，自动切换到下一个音频
        if(audioList.size() > 1 && currentIndex < audioList.size() - 1){
            // Example: with three items and index 1 the next index is 2.
            currentIndex = (currentIndex + 1) % audioList.size();
            // switchAudio reuses the existing player and prepares the new URL.
            switchAudio(audioList.get(currentIndex));
            return;
        }
        
        // 否则停止播放并关闭播放器
        playControlStatusSwitch(false);
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacks(run);
        close();
        
        // 标记播放器已停止激活
        isPlayerActive = false;
        // These flags are cleared again here after close has run.
        hasUiController = false;
        isPreparedSuc = false;
        
        bindingNorlaLio.progressPlay.setProgress(0);
        
        if(mOnPlayStateChangeListener != null){
            mOnPlayStateChangeListener.onCompletion();
        }
    }

    /**
     * Applies a play or pause to the animation, the player, statistics, the icon, the isPlaying
     * flag, the notification and the listener, in that order.
     */
    private void playControlStatusSwitch(boolean startPlay){
        if(startPlay){
            startCoverAnim();
            mediaPlayStart();
            // 确保通知栏服务启动（即使悬浮窗不显示）
            Log.d("播客", "--> NorlaLioGuide playControlStatusSwitch - startPlay=true, audioService=" + audioService);
            // The notification service is started on play even if the overlay is hidden, as long
            // as it is bound and a URL is set.
            if (audioService != null && !audioUrl.isEmpty()) {
                String title = getAudioTitle();
                int duration = getCurrentDuration();
                Log.d("播客", "--> NorlaLioGuide 启动通知栏服务 - title=" + title + ", duration=" + duration);
                audioService.startPlayback(title, duration);
            } else {
                Log.d("播客", "--> NorlaLioGuide 通知栏服务未启动 - audioService=" + audioService + ", audioUrl=" + audioUrl);
            }
        } else {
            stopCoverAnim();
            mediaPlayPause();
        }
        
        // 统计播放/暂停点击
        Map<String, Object> params = new HashMap<>();
        // The statistics event carries "play" or "pause" as its type parameter.
        params.put("type", startPlay ? "play" : "pause");
        StatConst.stat(mContext, "guide_podcast_float_operate_click", "播客-播放/暂停点击", params);
        
        bindingNorlaLio.ivPlayerControl.setImageResource(startPlay ? R.mipmap.med_audio_icon_pause : R.mipmap.med_audio_icon_play);
        // Records the requested state; updateNotification below reads it.
        this.isPlaying = startPlay;
        // 更新通知栏
        updateNotification();
        
        // 通知Fragment播放状态已更新
        if (mOnPlayStateChangeListener != null) {
            mOnPlayStateChangeListener.onPlayPauseChanged(startPlay);
            Log.d("播客", "--> NorlaLioGuide playControlStatusSwitch - 已通知Fragment: isPlaying=" + startPlay);
        }
    }

    /**
     * Resumes from the paused angle if paused; otherwise it starts a new rotation from 0.
     */
    private void startCoverAnim(){
        if(animCoverRotation.isPaused()){
            animCoverRotation.resume();
        }else {
            animCoverRotation.start();
        }
    }

    private void stopCoverAnim(){
        animCoverRotation.pause();
    }

    /**
     * Shorthand that starts at 0 s; the overload chain adds guideId 0, subType 0, auto-play true
     * and an empty title.
     */
    public void open(Activity context, Object audios){
        open(context, audios, 0.0f);
    }

    public void open(Activity context, Object audios, float startPosition){
        // Forwards with guideId and subType 0, reaching the full open through the auto-play and
        // title overloads.
        open(context, audios, 0, 0, startPosition);
    }

    @SuppressLint("RtlHardcoded")
    private WindowManager.LayoutParams createLayoutParam(Activity activity){
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        //宽高
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //协议
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        //设置Gravity
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        //设置格式
        lp.format = PixelFormat.TRANSPARENT;
        //设置flags
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        
        // 初始位置：靠右，垂直居中
        int screenHeight = DeviceUtil.getScreenHeight(activity);
        int statusBarHeight = DeviceUtil.getStatusBarHeight(activity);
        // Measured with UNSPECIFIED specs because the view is not attached yet and its natural
        // height is needed.
        bindingNorlaLio.getRoot().measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = bindingNorlaLio.getRoot().getMeasuredHeight();
        lp.x = DensityUtil.dip2px(activity, 6.0f);
        // Example: screen 2000 px, status bar 80 and measured height 200 give 960 − 100 = 860 px
        // above the bottom edge, which places the view around mid-screen.
        lp.y = (screenHeight - statusBarHeight) / 2 - measuredHeight / 2;

        return lp;
    }

    /**
     * Attaches the overlay to the given Activity, switching its binding from a previous Activity
     * and preparing a player if none exists.
     */
    public void show(Activity context){
        Log.d("播客", "--> NorlaLioGuide show: isPlayerActive=" + isPlayerActive + ", isShowing=" + isShowing + ", context=" + context);
        
        // 如果播放器未激活，不显示
        if (!isPlayerActive) {
            Log.d("播客", "--> NorlaLioGuide show: 播放器未激活，无法显示");
            return;
        }
        
        // 如果已经显示，不再重复显示
        if (isShowing && mContext != null) {
            Log.d("播客", "--> NorlaLioGuide show: 悬浮窗已显示，无需重复显示");
            return;
        }
        
        // A binding belongs to the context that made it, so the old Activity unbinds before the
        // new one binds; IllegalArgumentException means it never bound.
        if (mContext != null && mContext != context) {
            try {
                mContext.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                Log.w("播客", "--> NorlaLioGuide show: 旧Context未绑定服务: " + e.getMessage());
            }
        }
        this.mContext = context;
        Log.d("播客", "--> NorlaLioGuide show: 开始显示悬浮窗, mediaPlayer=" + (mediaPlayer != null) + ", audioUrl=" + audioUrl);
        
        // A player exists already after activatePlayer; open sets the field to null first, so one
        // is created here.
        if(mediaPlayer == null){ 
            Log.d("播客", "--> NorlaLioGuide show: mediaPlayer为空，初始化MediaPlayer");
            initMediaPlayer();
        }
        // Binds again on each show, since the previous Activity's binding was released above.
        bindPlaybackService(context);
        bindingNorlaLio.getRoot().setVisibility(View.VISIBLE);
        isShowing = true;
        try {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowParams = createLayoutParam(context);
            windowManager.addView(bindingNorlaLio.getRoot(), windowParams);
            Log.d("播客", "--> NorlaLioGuide show: 悬浮窗已成功添加到窗口");
        } catch (Exception e) {
            Log.e("播客", "--> NorlaLioGuide show: 添加悬浮窗失败: " + e.getMessage(), e);
        }
    }

    /**
     * Pauses only when playing.
     */
    public void pause(){
        if(isPlaying){
            playControlStatusSwitch(false);
            updateNotification();
        }
    }

    /**
     * Does nothing while preparing or after an error, because isPreparedSuc is false then.
     */
    public void resume(){
        // 只有在未播放且已准备好时才恢复播放
        if(!isPlaying && isPreparedSuc){
            playControlStatusSwitch(true);
            updateNotification();
        }
    }

    /**
     * Takes milliseconds. Before preparation the value is stored in seconds for onPrepared, e.g.
     * 30000 is saved as 30.0 and later seeks to 30000 ms.
     */
    public void seekTo(int position){
        if (mediaPlayer != null && isPreparedSuc) {
            mediaPlayer.seekTo(position);
            Log.d("播客", "--> NorlaLioGuide seekTo: " + position + "ms");
        } else {
            seekPosition = (float) position / 1000f;
            Log.d("播客", "--> NorlaLioGuide seekTo: MediaPlayer未准备好，保存seek位置 " + seekPosition + "s");
        }
    }
    
    public boolean isPlaying(){
        return isPlaying;
    }
    
    public long getCurrentGuideId(){
        return currentGuideId;
    }
    
    public int getCurrentSubType(){
        return currentSubType;
    }
    
    public String getCurrentGuideTitle(){
        return currentGuideTitle != null ? currentGuideTitle : "";
    }
    
    public String getCurrentAudioUrl(){
        return audioUrl != null ? audioUrl : "";
    }
    
    /**
     * Returns 0 while unprepared, since MediaPlayer position queries are unreliable before
     * preparation.
     */
    public int getCurrentPosition(){
        if (mediaPlayer != null && isPreparedSuc) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }
    
    /**
     * Duration in milliseconds, or 0 before preparation; the notification therefore receives 0
     * until onPrepared.
     */
    public int getCurrentDuration(){
        if (mediaPlayer != null && isPreparedSuc) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }
    
    /**
     * May return null before activation or after close; callers must not release it themselves.
     */
    public MediaPlayer getMediaPlayer(){
        return mediaPlayer;
    }
    
    public boolean hasUiController(){
        return hasUiController;
    }

    /**
     * Gain resumes playback, and a full or transient loss triggers the close button, which reports
     * and closes the player. Ducking is ignored, and nothing happens without a player.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = focusChange -> {
        if(mediaPlayer != null) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    playControlStatusSwitch(true);
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // performClick runs the close handler, including its statistics event and
                    // onClose callback.
                    bindingNorlaLio.ivPlayerClose.performClick();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
            }
        }
    };

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // 动态计算允许移动的区域（排除顶部和底部功能菜单区域）
        int statusBarHeight = DeviceUtil.getStatusBarHeight(mContext);
        // Bounds in screen pixels; only top and bottom are used for clamping below.
        Rect allowedMoveRect = new Rect();
        allowedMoveRect.left = DeviceUtil.getScreenWidth(mContext) - bindingNorlaLio.getRoot().getWidth();
        // Example at density 3: 80 dp is 240 px, and a 75 px status bar gives a top of 315.
        allowedMoveRect.top = DensityUtil.dip2px(mContext, DEFAULT_FLOATING_VIEW_PPD_TOP) + statusBarHeight;
        allowedMoveRect.right = DeviceUtil.getScreenWidth(mContext);
        allowedMoveRect.bottom = DeviceUtil.getScreenHeight(mContext) - DensityUtil.dip2px(mContext, DEFAULT_FLOATING_VIEW_PPD_BOTTOM);
        
        int mAllowedMoveRectWidth = bindingNorlaLio.getRoot().getWidth();
        // The half height clamps the finger's y, so a 180 px tall view with a top of 315 cannot go
        // above y = 405.
        int mAllowedMoveRectHeightHalf = bindingNorlaLio.getRoot().getHeight() / 2;
        
        // Masking drops the pointer-index bits so multi-touch actions match the plain cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                actionDownX = event.getRawX();
                actionDownY = event.getRawY();
                // Resets drag state at each new gesture.
                isDragging = false;
                // 不消费事件，让子View（如SeekBar）可以处理触摸事件
                return false;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getRawX();
                float moveY = event.getRawY();
                float dx = moveX - actionDownX;
                float dy = moveY - actionDownY;
                // Euclidean distance, e.g. dx 12 and dy 16 give 20, which just reaches the
                // threshold.
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                
                // 如果移动距离超过阈值，才开始拖拽
                if (distance >= DRAG_DISTANCE_THRESHOLD || isDragging) {
                    // Once dragging starts it continues until UP or CANCEL, even if the finger
                    // returns near the start point.
                    isDragging = true;
                    float y;
                    
                    if (moveY < allowedMoveRect.top + mAllowedMoveRectHeightHalf) {
                        y = allowedMoveRect.top + mAllowedMoveRectHeightHalf;
                    } else if (moveY > allowedMoveRect.bottom - mAllowedMoveRectHeightHalf) {
                        y = allowedMoveRect.bottom - mAllowedMoveRectHeightHalf;
                    } else {
                        y = moveY;
                    }

                    // 始终保持靠右端显示
                    windowParams.x = DensityUtil.dip2px(mContext, 6);
                    // Bottom gravity measures y from the bottom edge, so a finger at y 1200 on a
                    // 2000 px screen gives 800.
                    windowParams.y = DeviceUtil.getScreenHeight(mContext) - (int) y;
                    windowManager.updateViewLayout(bindingNorlaLio.getRoot(), windowParams);
                    
                    // 拖拽时消费事件，防止触发点击
                    return true;
                }
                // 移动距离未超过阈值，不消费事件，让子View继续处理
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Consuming the UP after a drag stops the child's click from firing.
                if (isDragging) {
                    isDragging = false;
                    // 拖拽结束时消费事件，防止触发点击
                    return true;
                }
                // 如果不在拖拽状态，不消费事件，让点击事件正常传递
                isDragging = false;
                return false;
        }
        return false;
    }

    public void setOnPlayStateChangeListener(OnPlayStateChangeListener listener){
        this.mOnPlayStateChangeListener = listener;
    }
    
    public void setOnCloseListener(OnCloseListener listener){
        this.mOnCloseListener = listener;
    }

    /**
     * Supplies the history list on request; playNext and playPrevious use it to rebuild audioList
     * before moving.
     */
    private OnHistoryListListener onHistoryListListener;

    public void setOnHistoryListListener(OnHistoryListListener l) {
        this.onHistoryListListener = l;
    }
    // 历史数据支持
    private List<HistoryItem> currentHistoryList = new ArrayList<>();

    /**
     * The provider answers through the callback, which may run later; the next/previous move
     * happens inside it.
     */
    public interface OnHistoryListListener {
        void onGetHistoryList(OnHistoryListCallback callback);
    }

    public interface OnHistoryListCallback {
        void onResult(List<HistoryItem> historyList);
    }

    /**
     * Removes the overlay through the stored Activity's WindowManager only while showing; the
     * player and service continue. On failure, isShowing stays true.
     */
    public void dismiss(){
        if (isShowing && mContext != null) {
            try {
                // 隐藏窗口但不释放 mediaPlayer 实例，保持音频播放状态
                bindingNorlaLio.getRoot().setVisibility(View.INVISIBLE);
                ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).removeView(bindingNorlaLio.getRoot());
                isShowing = false;
                // dismiss() 只隐藏悬浮窗，不调用 close()，保持音频播放实例
                Log.d("播客", "---> NorlaLioGuide dismiss: 悬浮窗已隐藏，但播放器实例保持活跃");
            } catch (Exception e) {
                Log.e("dismiss", "Error occurred: " + e.getMessage(), e);
            }
        }
    }

    /**
     * 仅隐藏悬浮窗，不释放 MediaPlayer 实例，保持音频播放
     * 与 dismiss() 功能相同，但语义更明确
     */
    public void dismissOnly(){
        // Performs the same steps as dismiss, with different logging.
        if (isShowing && mContext != null) {
            try {
                // 隐藏窗口但不释放 mediaPlayer 实例，保持音频播放状态
                bindingNorlaLio.getRoot().setVisibility(View.INVISIBLE);
                ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).removeView(bindingNorlaLio.getRoot());
                isShowing = false;
                Log.d("播客", "---> NorlaLioGuide dismissOnly: 仅隐藏悬浮窗，isPlayerActive=" + isPlayerActive + ", mediaPlayer=" + (mediaPlayer != null));
            } catch (Exception e) {
                Log.e("播客", "---> NorlaLioGuide dismissOnly: 隐藏悬浮窗失败: " + e.getMessage(), e);
            }
        } else {
            Log.d("播客", "---> NorlaLioGuide dismissOnly: 悬浮窗未显示或mContext为空，无需操作");
        }
    }

    /**
     * Moves a visible overlay from the old Activity window to the new one. It recreates layout
     * params, so the window returns to its default position, and the service binding is not
     * changed.
     */
    public void updateContext(Activity context) {
        if (isPlayerActive && isShowing) {
            Log.d("播客", "--> NorlaLioGuide updateContext: 更新悬浮窗Context");
            
            try {
                // 使用保存的 mContext 移除 View
                if (mContext != null && windowManager != null) {
                    ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).removeView(bindingNorlaLio.getRoot());
                    Log.d("播客", "--> NorlaLioGuide updateContext: 已移除旧View");
                }
            } catch (Exception e) {
                Log.e("播客", "--> NorlaLioGuide updateContext: 移除旧View失败: " + e.getMessage(), e);
            }
            
            mContext = context;
            // All later addView, updateViewLayout and removeView calls go through the new
            // Activity's WindowManager.
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            
            try {
                windowParams = createLayoutParam(context);
                windowManager.addView(bindingNorlaLio.getRoot(), windowParams);
                Log.d("播客", "--> NorlaLioGuide updateContext: 已在新Activity中重新显示悬浮窗");
            } catch (Exception e) {
                Log.e("播客", "--> NorlaLioGuide updateContext: 添加新View失败: " + e.getMessage(), e);
            }
        }
    }

    /**
     * 从外部切换音频
     */
    public void switchAudioByGuide(Activity context, String newAudioUrl, long guideId, int subType, float position) {
        // A null title keeps the current title.
        switchAudioByGuide(context, newAudioUrl, guideId, subType, position, null);
    }
    
    /**
     * 从外部切换音频
     */
    public void switchAudioByGuide(Activity context, String newAudioUrl, long guideId, int subType, float position, String title) {
        // Replaces the track with a single URL, then reprepares with auto-play set and the given
        // start position in seconds. Playback begins in onPrepared.
        Log.d("播客", "--> NorlaLioGuide switchAudioByGuide: newAudioUrl=" + newAudioUrl + ", guideId=" + guideId + ", position=" + position + ", title=" + title);

        // 设置播放器状态为激活状态
        if (!isPlayerActive) {
            Log.d("播客", "--> NorlaLioGuide switchAudioByGuide: 设置 isPlayerActive=true, hasUiController=true");
            // Activation here also claims the UI controller flag, unlike open.
            isPlayerActive = true;
            hasUiController = true;
        }

        // 停止当前播放
        if (isPlaying) {
            playControlStatusSwitch(false);
        }
        // Polling stops before the reset so the runnable does not read a player in an invalid
        // state.
        handler.removeCallbacks(run);
        
        // 保存新音频的信息
        this.currentGuideId = guideId;
        this.currentSubType = subType;
        this.seekPosition = position;
        this.shouldAutoPlay = true; // 设置自动播放标记
        this.shouldRefreshDetail = true; // 设置需要刷新详情的标记
    // 添加标题
    if (title != null) {
        this.currentGuideTitle = title;
        Log.d("播客", "--> NorlaLioGuide switchAudioByGuide: 更新标题为: " + title);
    }

        // 更新音频URL和列表
        audioList.clear();
        // An empty URL leaves the list empty, although audioUrl still takes the value passed in.
        if (!TextUtils.isEmpty(newAudioUrl)) {
            audioList.add(newAudioUrl);
        }
        currentIndex = 0;
        audioUrl = newAudioUrl;
        
        // 重置进度条
        bindingNorlaLio.progressPlay.setProgress(0);
        bindingNorlaLio.progressPrepared.setVisibility(View.VISIBLE);
        bindingNorlaLio.ivPlayerControl.setImageResource(R.mipmap.med_audio_icon_play);
        // Cleared so play taps and getters treat the player as loading until onPrepared.
        isPreparedSuc = false;
        
        // 重置并设置新的音频源
        if (mediaPlayer != null) {
            // A reset keeps the listeners registered at creation; any failure goes to the error
            // path instead of trying the list fallback.
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(FrmApplication.getInstance(), Uri.parse(audioUrl));
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                Log.e("播客", "--> NorlaLioGuide switchAudioByGuide: 重置MediaPlayer失败: " + e.getMessage(), e);
                mediaPlayError();
            }
        } else {
            initMediaPlayer();
        }
        
        // The audio manager is fetched only once, from the first Activity that supplies it.
        if(mAudioMgr == null) mAudioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        
        // 更新通知栏标题
        if (isServiceBound && audioService != null) {
            // The title is updated at once so the notification does not show the old article while
            // loading.
            String notificationTitle = getAudioTitle();
            Log.d("播客", "--> NorlaLioGuide switchAudioByGuide - 立即更新通知栏标题: " + notificationTitle);
            audioService.updateTitle(notificationTitle);
        }
        
        Log.d("播客", "--> NorlaLioGuide switchAudioByGuide: 已切换音频，等待onPrepared自动播放");
    }

    /**
     * Adds auto-play true to the open chain.
     */
    public void open(Activity context, Object audios, long guideId, int subType, float startPosition) {
        open(context, audios, guideId, subType, startPosition, true);
    }
    
    public void open(Activity context, Object audios, long guideId, int subType, float startPosition, boolean shouldAutoPlay) {
        // Adds an empty title, which makes getAudioTitle fall back to its default.
        open(context, audios, guideId, subType, startPosition, shouldAutoPlay, "");
    }
    
    /**
     * 打开悬浮窗播放音频
     */
    public void open(Activity context, Object audios, long guideId, int subType, float startPosition, boolean shouldAutoPlay, String title) {
        Log.d("播客", "--> NorlaLioGuide open guideId=" + guideId + ", subType=" + subType + ", startPosition=" + startPosition + ", shouldAutoPlay=" + shouldAutoPlay + ", title=" + title);
        Log.d("播客", "--> NorlaLioGuide open audios=" + audios + ", audios.toString() =" + audios.toString());

        // String 转 List  兼容 历史逻辑
        if(audios instanceof String){
            // A single String replaces the list only if it differs from the first entry, so
            // reopening the same URL keeps the index and player.
            String url = (String) audios;
            if(audioList.isEmpty() || !audioList.get(0).equals(url)){
                audioList.clear();
                audioList.add(url);
                currentIndex = 0;
                audioUrl = url;
            }
        }else if(audios instanceof List){
            // Non-String elements are dropped. The list is replaced only if its contents differ,
            // and the index is clamped, e.g. index 4 with a new size of 3 becomes 2, while an
            // empty list gives 0 and audioUrl "".
            List<?> _audioList = (List<?>) audios;
            List<String> lsUrls = new ArrayList<>();
            for (Object i:_audioList) {
                if(i instanceof String){
                    lsUrls.add((String) i);
                }
            }
            if(!audioList.equals(lsUrls)){
                audioList = lsUrls;
                currentIndex = Math.max(0, Math.min(currentIndex, audioList.size() - 1));
                audioUrl = currentIndex < audioList.size() ? audioList.get(currentIndex) : "";
            }
        }

        Log.d("播客", "--> NorlaLioGuide open audioList.size() =" + audioList.size() + ", audioList =" + audioList);
        
        // First activation discards any player reference so show creates a new one, then stores
        // the article fields; show attaches the overlay and starts preparation.
        if(!isPlayerActive){
            mediaPlayer = null;
            isPlayerActive = true;
            if(mAudioMgr == null) mAudioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            
            // 设置新的文章信息
            this.currentGuideId = guideId;
            this.currentSubType = subType;
            this.currentGuideTitle = title;
            this.seekPosition = startPosition;
            this.shouldAutoPlay = shouldAutoPlay; // 保存自动播放标记
            show(context);
        } else {
            // 检查是否是同一个音频
            String existUrl = currentIndex < audioList.size() ? audioList.get(currentIndex) : "";
            // Compares the list entry at currentIndex with audioUrl; equal means the current track
            // is unchanged.
            if(existUrl.equals(audioUrl)) {
                // 更新文章信息
                this.currentGuideId = guideId;
                this.currentSubType = subType;
                this.currentGuideTitle = title;
                
                // 同一个音频，检查是否需要跳转播放位置
                if (startPosition > 0 && mediaPlayer != null && isPreparedSuc) {
                    int seekToMs = (int) (startPosition * 1000); // 秒转毫秒
                    mediaPlayer.seekTo(seekToMs);
                    Log.d("播客", "--> NorlaLioGuide open seek to position: " + seekToMs + "ms for existing player");
                }
                
                // 如果需要自动播放，启动播放
                if (shouldAutoPlay && !isPlaying) {
                    // While preparing, the flag lets onPrepared start playback; if prepared,
                    // playback starts now.
                    this.shouldAutoPlay = true;
                    if (isPreparedSuc) {
                        playControlStatusSwitch(true);
                    }
                }
            } else {
                // 不是同一个音频，切换音频
                // 更新文章信息
                this.currentGuideId = guideId;
                this.currentSubType = subType;
                this.currentGuideTitle = title;
                this.seekPosition = startPosition;
                this.shouldAutoPlay = shouldAutoPlay;
                // Reprepares the list's current entry, with the saved seek and auto-play applied
                // in onPrepared.
                switchAudio(existUrl);
            }
        }
    }

    /**
     * Pauses, stops polling, resets the UI to loading and reprepares the given URL on the existing
     * player. It also updates the notification title even when the overlay is hidden.
     */
    private void switchAudio(String audioUrl){
        playControlStatusSwitch(false);
        stopCoverAnim();
        handler.removeCallbacks(run);

        bindingNorlaLio.progressPlay.setProgress(0);
        bindingNorlaLio.progressPrepared.setVisibility(View.VISIBLE);
        bindingNorlaLio.ivPlayerControl.setImageResource(R.mipmap.med_audio_icon_play);
        
        // The parameter shadows the field, so this line is what changes the current URL.
        this.audioUrl = audioUrl;
        initMediaPlayer();
        
        // 更新通知栏标题（如果可用，即使悬浮窗不显示）
        if (isServiceBound && audioService != null) {
            String title = getAudioTitle();
            Log.d("播客", "--> NorlaLioGuide switchAudio - 更新通知栏标题: " + title);
            audioService.updateTitle(title);
        }
    }

    /**
     * Moves one item forward when a next item exists, refreshes the title and ids from history at
     * the same index, and tells the listener. It then reprepares with auto-play.
     */
    private void switchToNext() {
        if (audioList.size() > 1 && currentIndex < audioList.size() - 1) {
            currentIndex++;
            audioUrl = audioList.get(currentIndex);
            
            // 从历史数据中更新标题
            updateCurrentTitleFromHistory();
            
            // 从历史列表中更新当前文章信息
            long newGuideId = currentGuideId;
            int newSubType = currentSubType;
            float newPosition = 0;
            
            // History entries are looked up by the same index as audioList.
            if (currentHistoryList != null && !currentHistoryList.isEmpty() && currentIndex >= 0 && currentIndex < currentHistoryList.size()) {
                HistoryItem item = currentHistoryList.get(currentIndex);
                if (item != null) {
                    newGuideId = item.guideId;
                    newSubType = item.subType;
                    newPosition = item.position;
                }
            }
            
            // 更新当前文章信息
            this.currentGuideId = newGuideId;
            this.currentSubType = newSubType;
            
            // 通知Fragment跳转到下一个文章
            if (mOnPlayStateChangeListener != null) {
                // The listener hears about the switch before preparation starts; newPosition is
                // passed only to it.
                mOnPlayStateChangeListener.onAudioSwitched(newGuideId, newSubType, audioUrl, currentGuideTitle, newPosition);
                Log.d("播客", "--> NorlaLioGuide switchToNext - 已通知Fragment: guideId=" + newGuideId + ", subType=" + newSubType);
            }
            
            // 设置自动播放标记，等待onPrepared后自动播放
            shouldAutoPlay = true;
            // Auto-play and a detail refresh are flagged before switchAudio begins preparing.
            shouldRefreshDetail = true; // 需要刷新 Fragment 的详情显示
            switchAudio(audioUrl);
            Log.d("播客", "--> NorlaLioGuide switchToNext - 切换到下一个音频: index=" + currentIndex + ", title=" + currentGuideTitle);
        } else {
            // At the end of the list, the user is shown a toast and nothing else changes.
            ToastUtil.toastShort(mContext, "暂无下一篇");
            Log.d("播客", "--> NorlaLioGuide switchToNext - 没有下一个音频");
        }
    }

    /**
     * Mirrors switchToNext but moves one item back, and stops at index 0.
     */
    private void switchToPrevious() {
        if (audioList.size() > 1 && currentIndex > 0) {
            currentIndex--;
            audioUrl = audioList.get(currentIndex);
            
            // 从历史数据中更新标题
            updateCurrentTitleFromHistory();
            
            // 从历史列表中更新当前文章信息
            long newGuideId = currentGuideId;
            int newSubType = currentSubType;
            float newPosition = 0;
            
            if (currentHistoryList != null && !currentHistoryList.isEmpty() && currentIndex >= 0 && currentIndex < currentHistoryList.size()) {
                HistoryItem item = currentHistoryList.get(currentIndex);
                if (item != null) {
                    newGuideId = item.guideId;
                    newSubType = item.subType;
                    newPosition = item.position;
                }
            }
            
            // 更新当前文章信息
            this.currentGuideId = newGuideId;
            this.currentSubType = newSubType;
            
            // 通知Fragment跳转到上一个文章
            if (mOnPlayStateChangeListener != null) {
                mOnPlayStateChangeListener.onAudioSwitched(newGuideId, newSubType, audioUrl, currentGuideTitle, newPosition);
                Log.d("播客", "--> NorlaLioGuide switchToPrevious - 已通知Fragment: guideId=" + newGuideId + ", subType=" + newSubType);
            }
            
            // 设置自动播放标记，等待onPrepared后自动播放
            shouldAutoPlay = true;
            shouldRefreshDetail = true; // 需要刷新 Fragment 的详情显示
            switchAudio(audioUrl);
            Log.d("播客", "--> NorlaLioGuide switchToPrevious - 切换到上一个音频: index=" + currentIndex + ", title=" + currentGuideTitle);
        } else {
            ToastUtil.toastShort(mContext, "暂无上一篇");
            Log.d("播客", "--> NorlaLioGuide switchToPrevious - 没有上一个音频");
        }
    }

    /**
     * With a history provider, the list is rebuilt from its answer before moving; with no provider
     * or an empty answer, it moves within the current list.
     */
    public void playNext() {
        Log.d("播客", "--> NorlaLioGuide playNext -下一个 audioList.size()=" + audioList.size() + " , currentIndex = " + currentIndex + " , audioList = " + audioList);
        if (onHistoryListListener != null) {
            Log.d("播客", "--> NorlaLioGuide playNext - 通过回调获取历史列表");
            onHistoryListListener.onGetHistoryList(historyList -> {
                Log.d("播客", "--> NorlaLioGuide playNext - 获取到历史列表: size=" + (historyList != null ? historyList.size() : 0));
                if (historyList != null && !historyList.isEmpty()) {
                    updateAudioListFromHistory(historyList);
                    switchToNext();
                } else {
                    switchToNext();
                }
            });
        } else {
            switchToNext();
        }
    }

    /**
     * Same flow as playNext, ending in switchToPrevious.
     */
    public void playPrevious() {
        Log.d("播客", "--> NorlaLioGuide playPrevious - 上一个 audioList.size()=" + audioList.size() + " , currentIndex = " + currentIndex + " , audioList = " + audioList);
        if (onHistoryListListener != null) {
            Log.d("播客", "--> NorlaLioGuide playPrevious - 通过回调获取历史列表");
            onHistoryListListener.onGetHistoryList(historyList -> {
                Log.d("播客", "--> NorlaLioGuide playPrevious - 获取到历史列表: size=" + (historyList != null ? historyList.size() : 0));
                if (historyList != null && !historyList.isEmpty()) {
                    updateAudioListFromHistory(historyList);
                    switchToPrevious();
                } else {
                    switchToPrevious();
                }
            });
        } else {
            switchToPrevious();
        }
    }

    /**
     * Returns at once if already inactive. Otherwise it pauses (notifying listeners), releases the
     * player and focus, removes the overlay, stops and unbinds the service, then clears every
     * piece of article state.
     */
    public void close(){
        // 如果播放器已经关闭，不重复关闭
        if(!isPlayerActive) {
            return;
        }
        Log.d("播客", "--> NorlaLioGuide close: 开始关闭播放器");
        playControlStatusSwitch(false);
        // The player is released before the overlay is removed, so polling cannot touch it
        // afterwards.
        destroyMediaPlayer();
        dismiss();
        
        // 解绑并停止服务
        if (mContext != null) {
            // A bound service is stopped and then unbound; without a binding the service is still
            // stopped by intent.
            if (isServiceBound) {
                unbindPlaybackService(mContext);
            } else {
                // 如果服务未绑定，直接停止服务
                stopAndDestroyPlaybackService(mContext);
            }
        } else {
            // 如果 mContext 为空，尝试使用 ApplicationContext 停止服务
            try {
                // Falls back to the application context when no Activity was ever stored.
                Context appContext = FrmApplication.getInstance();
                if (appContext != null) {
                    stopAndDestroyPlaybackService(appContext);
                }
            } catch (Exception e) {
                Log.e("播客", "--> NorlaLioGuide close: 使用ApplicationContext停止服务失败: " + e.getMessage(), e);
            }
        }
        
        // 标记播放器已停止激活
        isPlayerActive = false;
        hasUiController = false;
        isPreparedSuc = false;
        
        // 清空文章信息
        currentIndex = 0;
        audioList.clear();
        audioUrl = "";
        seekPosition = 0;
        currentGuideId = 0;
        currentSubType = 0;
        currentGuideTitle = "";
        shouldAutoPlay = false;
        // Forced false here even if dismiss could not remove the view.
        isShowing = false;
        
        Log.d("播客", "---> NorlaLioGuide close: 播放器已完全关闭");
    }

    /**
     * stop throws IllegalStateException in idle or preparing states, so that case is ignored and
     * release runs regardless; polling and focus are dropped too.
     */
    private void destroyMediaPlayer(){
        if(mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacks(run);

        if(mAudioMgr != null) mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
    }

    public boolean isShowing(){return isShowing;}

    /**
     * Requires both the flag and a live player; for example, after an error in initMediaPlayer's
     * create branch the field may be null while the flag stays true.
     */
    public boolean isPlayerActive(){
        boolean result = isPlayerActive && mediaPlayer != null;
        Log.d("播客", "--> NorlaLioGuide isPlayerActive: isPlayerActiveFlag=" + isPlayerActive + ", mediaPlayer=" + (mediaPlayer != null) + ", result=" + result);
        return result;
    }

    /**
     * Rebuilds audioList from history entries that have a URL, then finds the playing URL again by
     * value. Example: playing "b" with a new list [a, b, c] gives index 1; if the URL is absent,
     * index 0 is used.
     */
    private void updateAudioListFromHistory(List<HistoryItem> historyList) {
        if (historyList == null || historyList.isEmpty()) {
            Log.w("播客", "--> NorlaLioGuide updateAudioListFromHistory: 历史列表为空");
            return;
        }
        currentHistoryList = historyList;
        
        // 保存当前音频URL，用于重建列表后重新定位
        String currentAudioUrl = audioUrl;
        
        audioList.clear();
        for (HistoryItem item : historyList) {
            if (!TextUtils.isEmpty(item.audioUrl)) {
                audioList.add(item.audioUrl);
            }
        }
        
        // 根据当前音频URL找到新的索引，而不是使用可能已失效的索引
        currentIndex = 0;
        if (!TextUtils.isEmpty(currentAudioUrl)) {
            for (int i = 0; i < audioList.size(); i++) {
                if (audioList.get(i).equals(currentAudioUrl)) {
                    currentIndex = i;
                    break;
                }
            }
        }
        
        // 更新当前播放的标题
        updateCurrentTitleFromHistory();
        Log.d("播客", "--> NorlaLioGuide updateAudioListFromHistory: 已更新音频列表, size=" + audioList.size() + ", currentIndex=" + currentIndex + ", title=" + currentGuideTitle);
    }

    /**
     * Replaces the title only when the history entry at currentIndex exists and has a non-empty
     * name.
     */
    private void updateCurrentTitleFromHistory() {
        if (currentHistoryList != null && !currentHistoryList.isEmpty() && currentIndex >= 0 && currentIndex < currentHistoryList.size()) {
            HistoryItem item = currentHistoryList.get(currentIndex);
            if (item != null && !TextUtils.isEmpty(item.guideName)) {
                currentGuideTitle = item.guideName;
                Log.d("播客", "--> NorlaLioGuide updateCurrentTitleFromHistory: 更新标题为: " + currentGuideTitle);
            }
        }
    }

    /**
     * Plain history record passed in by the provider; the player reads guideId, guideName,
     * subType, audioUrl and position from it.
     */
    public static class HistoryItem {
        public long guideId;
        public String guideName;
        public int subType;
        public String audioUrl;
        public float position;
        public double duration;

        public HistoryItem(long guideId, String guideName, int subType, String audioUrl, float position, double duration) {
            this.guideId = guideId;
            this.guideName = guideName;
            this.subType = subType;
            this.audioUrl = audioUrl;
            this.position = position;
            this.duration = duration;
        }
    }

    /**
     * Double-checked locking: the second check inside the lock stops two threads that both saw
     * null from building two instances.
     */
    public static NorlaLioGuide getInstance(){
        if (null == instance) {
            synchronized (NorlaLioGuide.class) {
                if (null == instance) {
                    instance = new NorlaLioGuide();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor inflates the overlay and wires all listeners, so the view exists before any
     * show.
     */
    private NorlaLioGuide(){
        initView();
    }

    /**
     * Binds and starts the notification service without showing the overlay.
     */
    public void startNotificationService(Activity context) {
        // 只启动通知栏服务，不显示悬浮窗
        Log.d("播客", "--> NorlaLioGuide startNotificationService: 启动通知栏服务");
        bindPlaybackService(context);
    }

    public void activatePlayer(Activity context, String newAudioUrl, long guideId, int subType, float position) {
        // Uses an empty title, which falls back to the default title.
        activatePlayer(context, newAudioUrl, guideId, subType, position, "");
    }

    /**
     * Activates and prepares a player without showing the overlay; shouldAutoPlay is left
     * unchanged, so playback starts in onPrepared only if it was already set. A call while already
     * active does nothing.
     */
    public void activatePlayer(Activity context, String newAudioUrl, long guideId, int subType, float position, String title) {
        if(!isPlayerActive){
            Log.d("播客", "--> NorlaLioGuide activatePlayer: 激活播放器, audioUrl=" + newAudioUrl + ", title=" + title);
            isPlayerActive = true;
            hasUiController = true;
            
            // 设置文章信息
            this.currentGuideId = guideId;
            this.currentSubType = subType;
            this.currentGuideTitle = title != null ? title : "";
            this.seekPosition = position;
            
            // 设置音频信息
            if (!TextUtils.isEmpty(newAudioUrl)) {
                audioList.clear();
                audioList.add(newAudioUrl);
                currentIndex = 0;
                audioUrl = newAudioUrl;
                Log.d("播客", "--> NorlaLioGuide activatePlayer: 已设置audioUrl=" + newAudioUrl);
            }
            
            if(mAudioMgr == null) mAudioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            
            // 创建并准备MediaPlayer，但不显示悬浮窗
            if(mediaPlayer == null){
                Log.d("播客", "--> NorlaLioGuide activatePlayer: 创建并准备MediaPlayer");
                initMediaPlayer();
            }
        } else {
            Log.d("播客", "--> NorlaLioGuide activatePlayer: 播放器已激活，无需重复激活");
        }
    }

    /**
     * Clears only the flag; playback and the overlay are unaffected.
     */
    public void clearUiController() {
        Log.d("播客", "--> NorlaLioGuide clearUiController: 清除UI控制器标志, hasUiController=" + hasUiController);
        hasUiController = false;
    }

}
