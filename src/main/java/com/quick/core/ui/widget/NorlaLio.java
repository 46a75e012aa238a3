/*
 * Runs a single floating audio player that reads an article aloud inside an application window.
 * open stores the article's detail-page routing data, attaches the one bound view to the
 * activity's WindowManager through show, and starts an asynchronous MediaPlayer prepare that
 * begins playback once ready. Playback state lives in shared flags (isPlayerActive, isShowing,
 * isPreparedSuc, isPlaying, isExpansion, isSame) that the control paths check before acting, and
 * play/pause changes are posted on EventBus while isSame holds. A Runnable refreshes progress each
 * second, audio focus changes close or resume playback, and dragging moves the window vertically
 * and saves its offset. close releases the player and removes the window that open added.
 */
package com.quick.core.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.chenenyu.router.Router;
import com.quick.core.application.FrmApplication;
import com.quick.core.util.device.DensityUtil;
import com.quick.core.util.device.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import app.norlalio.NorlaLioBinding;
import quick.com.core.R;

@SuppressLint("StaticFieldLeak")
public class NorlaLio implements View.OnTouchListener {
    /**
     * Lazily created in getInstance with double-checked locking; volatile makes sure other threads
     * see a fully constructed instance.
     */
    private static volatile NorlaLio instance = null;

    private NorlaLioBinding bindingNorlaLio;
    private AudioManager mAudioMgr;
    private MediaPlayer mediaPlayer;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;

    /**
     * Set true by open and false by close and by playback completion; while false, show and
     * playExpansionStatusSwitch do nothing and the next open builds a new session.
     */
    private boolean isPlayerActive = false;
    /**
     * True while the root view is added to the WindowManager; dismiss removes the view only while
     * it is set.
     */
    private boolean isShowing = false;
    private boolean isPlaying = false;
    /**
     * True while the title row and close button are hidden and ivExpansion is shown.
     */
    private boolean isExpansion = false;
    /**
     * Set only in the prepared callback and cleared on error, completion or a failed start; play
     * requests are ignored while it is false, and the control button rebuilds the player instead.
     */
    private boolean isPreparedSuc = false;
    /**
     * False when setAudioTitle received a different non-empty title than the one playing; it also
     * stops play-state events from being posted to the detail page.
     */
    private boolean isSame = true;

    /**
     * The activity whose WindowManager holds the view; null after dismiss or close, which also
     * disables dragging and title navigation.
     */
    private Activity mContext;

    /**
     * These routing values are copied into the Bundle sent to the "news_detail" route when the
     * title is tapped.
     */
    private Long contentId = 0L;
    private String audioUrl = "";
    private String audioTitle = "";
    private String cat = "news";
    private Integer data_type = 1;
    private Integer position = 0;

    /**
     * Inflation uses the application context, so the shared view can be shown over whichever
     * activity calls show.
     */
    private NorlaLio() {
        initView();
    }

    /**
     * 单例获取入口
     *
     * @return NorlaLio
     */
    public static NorlaLio getInstance() {
        if (instance == null) {
            synchronized (NorlaLio.class) {
                if (instance == null) {
                    instance = new NorlaLio();
                }
            }
        }
        return instance;
    }

    @SuppressLint("RtlHardcoded")
    private WindowManager.LayoutParams createLayoutParam(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        // The stored value is the distance from the bottom edge that onTouch saves after a drag;
        // 160 px is used when nothing has been saved yet.
        float user_new_audio_y = sp.getFloat("user_new_audio_y", 160);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // With BOTTOM gravity, y counts upward from the bottom of the screen, so a larger y places
        // the player higher.
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        params.format = PixelFormat.TRANSPARENT;
        // FLAG_NOT_FOCUSABLE keeps key input going to the activity beneath the floating player.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.x = 0;
        params.y = (int) user_new_audio_y;

        return params;
    }

    /**
     * 销毁MediaPlayer实例
     */
    private void destroyMediaPlayer() {
        if (mediaPlayer != null) {
            // stop throws IllegalStateException in states such as idle or error, so it is ignored
            // here to make sure release still runs.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Stops the progress loop, which would otherwise keep rescheduling itself.
        handler.removeCallbacks(run);
        if (mAudioMgr != null) {
            mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private void doLeftAnimation() {
        bindingNorlaLio.llTitle.setVisibility(View.VISIBLE);
        bindingNorlaLio.ivPlayerClose.setVisibility(View.VISIBLE);

        AnimatorSet set = new AnimatorSet();
        // Slides the root from 390 px right back to its normal position, revealing the title row
        // and close button that were just made visible.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(bindingNorlaLio.getRoot(), "translationX", 390, 0);
        set.playSequentially(translationX);
        set.start();

        // Collapses the player again after 5 s; this uses a fresh Handler rather than the field
        // handler, so removeCallbacks(run) does not cancel it, and playExpansionStatusSwitch
        // ignores it if the player is inactive or already collapsed.
        new Handler().postDelayed(() -> {
            playExpansionStatusSwitch(true);
        }, 5000);
    }

    @SuppressLint("ObjectAnimatorBinding")
    private void doRightAnimation() {
        bindingNorlaLio.llTitle.setVisibility(View.GONE);
        bindingNorlaLio.ivPlayerClose.setVisibility(View.GONE);
    }

    /**
     * 初始化MediaPlayer
     */
    @SuppressLint("SetTextI18n")
    private void initMediaPlayer() {
        // Keeps an existing player; callers that need a new one set mediaPlayer to null first.
        if (mediaPlayer != null) return;

        // Shows the loading spinner in place of the play button until preparation finishes, and
        // resets progress to zero.
        bindingNorlaLio.progressPrepared.setVisibility(View.VISIBLE);
        bindingNorlaLio.ivPlayerControl.setVisibility(View.GONE);
        bindingNorlaLio.progressPlay.setProgress(0);
        bindingNorlaLio.tvAudioProgress.setText("00:00/00:00");

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(FrmApplication.getInstance(), Uri.parse(audioUrl));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // Converts a failing setDataSource into an unchecked exception, which propagates out
            // of show and open.
            throw new RuntimeException(e);
        }
        mediaPlayer.setOnCompletionListener(mediaPlayer -> mediaPlayCompletion());
        mediaPlayer.setOnErrorListener((mediaPlayer, what, extra) -> {
            mediaPlayError();
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        mediaPlayer.setOnPreparedListener(mediaPlayer -> {
            isPreparedSuc = true;
            bindingNorlaLio.progressPrepared.setVisibility(View.GONE);
            bindingNorlaLio.ivPlayerControl.setVisibility(View.VISIBLE);
            // Clicking the control button with isPreparedSuc now true toggles to play, so playback
            // starts automatically; the progress loop starts at the same time.
            bindingNorlaLio.ivPlayerControl.performClick();
            handler.post(run);
        });
    }

    private ObjectAnimator animCoverRotation;

    private void initRotationAnimator(View target) {
        // One full clockwise turn every 6000 ms at constant speed, repeated forever; stopCoverAnim
        // pauses it so the next start resumes at the same angle.
        animCoverRotation = ObjectAnimator.ofFloat(target, "rotation", 0, 360);
        animCoverRotation.setDuration(6000);
        animCoverRotation.setRepeatMode(ValueAnimator.RESTART);
        animCoverRotation.setRepeatCount(ValueAnimator.INFINITE);
        animCoverRotation.setInterpolator(new LinearInterpolator());
    }

    /**
     * 初始化View组件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(FrmApplication.getInstance());
        bindingNorlaLio = NorlaLioBinding.inflate(mInflater);

        bindingNorlaLio.ivExpansion.setOnClickListener(v -> {
            // Toggles between the compact state and the one with title and close button; the
            // change is ignored while no session is active.
            playExpansionStatusSwitch(!isExpansion);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        bindingNorlaLio.ivPlayerControl.setOnClickListener(v -> {
            if (isPreparedSuc) {
                playControlStatusSwitch(!isPlaying);
            } else {
                // Before preparation succeeds (still loading, or after an error), a tap discards
                // the current player and prepares a new one from audioUrl.
                if (mediaPlayer != null) mediaPlayer.release();
                mediaPlayer = null;
                initMediaPlayer();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        bindingNorlaLio.ivPlayerClose.setOnClickListener(v -> {
            playControlStatusSwitch(false);
            close();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        bindingNorlaLio.tvAudioTitle.setOnClickListener(v -> {
            if (mContext == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The detail page opens only when the title's colors match a ColorStateList of
            // c_4D94FF, the color setAudioTitle applies to a title other than the one playing and
            // show applies to an empty title.
            if (bindingNorlaLio.tvAudioTitle.getTextColors() == ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.c_4D94FF))) {
                Bundle bundle = new Bundle();
                bundle.putLong("content_id", contentId);
                bundle.putString("cat", cat);
                bundle.putInt("data_type", data_type);
                bundle.putInt("from_list_pos", position);
                //通过Router跳转详情页
                Intent intent = Router.build("news_detail").with(bundle).getIntent(mContext);
                if (intent != null) mContext.startActivity(intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // All four views share onTouch so the player can be dragged from any of them.
        bindingNorlaLio.flAudio.setOnTouchListener(this);
        bindingNorlaLio.ivExpansion.setOnTouchListener(this);
        bindingNorlaLio.root.setOnTouchListener(this);
        bindingNorlaLio.llTitle.setOnTouchListener(this);

        initRotationAnimator(bindingNorlaLio.sivPlayerCover);
    }

    /**
     * 播放完毕的状态恢复
     */
    @SuppressLint("SetTextI18n")
    private void mediaPlayCompletion() {
        // Pauses and updates the button and EventBus before the player is released, because
        // mediaPlayPause needs a live prepared player.
        playControlStatusSwitch(false);

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacks(run);
        // Clearing isPlayerActive makes the next open build a fresh session, while the window
        // stays shown.
        isPlayerActive = false;
        isPreparedSuc = false;

        bindingNorlaLio.progressPlay.setProgress(0);
        bindingNorlaLio.tvAudioProgress.setText("00:00/00:00");
    }

    /**
     * 播放异常提示等下次重试
     */
    private void mediaPlayError() {
        ToastUtil.toastShort(mContext, "网络异常，无法进行文章朗读，请稍候重试");
        if (mediaPlayer != null) {
            // reset returns the player to the idle state; with isPreparedSuc false, the next tap
            // on the control button releases it and prepares again.
            mediaPlayer.reset();
        }
        handler.removeCallbacks(run);
        isPreparedSuc = false;
        bindingNorlaLio.progressPrepared.setVisibility(View.GONE);
        bindingNorlaLio.ivPlayerControl.setVisibility(View.VISIBLE);
        bindingNorlaLio.ivPlayerControl.setImageResource(R.mipmap.new_audio_icon_play);
    }

    /**
     * 播放暂停
     */
    private void mediaPlayPause() {
        if (mediaPlayer != null && isPreparedSuc) {
            try {
                // isPlaying throws IllegalStateException in some player states, so the check and
                // pause are wrapped and any exception is ignored.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    if (mAudioMgr != null) {
                        mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 开始播放
     */
    private void mediaPlayStart() {
        if (mediaPlayer != null && isPreparedSuc) {
            // Starts only when not already playing, so repeated requests do not ask again for
            // audio focus.
            if (!mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                    Log.e("mediaPlayStart", "Error occurred: " + e.getMessage(), e);
                    isPreparedSuc = false;
                    // After a failed start the player is dropped and marked unprepared, so the
                    // next tap on the control button builds a new one.
                    mediaPlayer = null;
                    return;
                }
                if (mAudioMgr != null) {
                    // Asks for lasting focus on the music stream so that mAudioFocusChangeListener
                    // learns when another app takes the audio.
                    mAudioMgr.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                }
            }
        } else {
            // Without a prepared player, the play button and cover are set back to the stopped
            // state.
            isPlaying = false;
            bindingNorlaLio.ivPlayerControl.setImageResource(R.mipmap.new_audio_icon_play);
            stopCoverAnim();
        }
    }

    private void startCoverAnim() {
        // A paused animator resumes from its current angle; a fresh one starts at 0 degrees.
        if (animCoverRotation.isPaused()) {
            animCoverRotation.resume();
        } else {
            animCoverRotation.start();
        }
    }

    private void stopCoverAnim() {
        animCoverRotation.pause();
    }

    private String parseTime(int duration) {
        // Whole minutes are not wrapped at 60: 125000 ms gives 2 and 125 % 60 = 5, so "02:05",
        // while 3700000 ms gives "61:40".
        return String.format(Locale.getDefault(), "%02d:%02d", duration / 60000, duration / 1000 % 60);
    }

    /**
     * 更改播放按钮状态与音频播放状态
     *
     * @param isPlaying 目标播放状态
     */
    private void playControlStatusSwitch(boolean isPlaying) {
        // A play request before preparation succeeds is dropped with no UI change, which is why
        // the prepared callback triggers playback itself.
        if (isPlaying && (mediaPlayer == null || !isPreparedSuc)) {
            return;
        }

        if (isPlaying) {
            startCoverAnim();
            mediaPlayStart();
        } else {
            stopCoverAnim();
            mediaPlayPause();
        }
        //本地切换播放按钮显示状态
        bindingNorlaLio.ivPlayerControl.setImageResource(isPlaying ? R.mipmap.new_audio_icon_pause : R.mipmap.new_audio_icon_play);
        this.isPlaying = isPlaying;

        //通知详情播放页更新播放按钮状态
        if (isSame) EventBus.getDefault().post("newDetailAudio" + this.isPlaying);
    }

    /**
     * 更改展开按钮状态与是否开启按钮倒计时
     *
     * @param isExpansion   目标展开状态
     */
    public void playExpansionStatusSwitch(boolean isExpansion) {
        // Requests are ignored with no session, and also when the target state is already current,
        // so the animation runs only on a real change.
        if (!isPlayerActive) return;
        if (isExpansion == this.isExpansion) return;

        if (isExpansion) {
            bindingNorlaLio.ivExpansion.setVisibility(View.VISIBLE);
            doRightAnimation();
        } else {
            bindingNorlaLio.ivExpansion.setVisibility(View.GONE);
            doLeftAnimation();
        }
        this.isExpansion = isExpansion;
    }

    /**
     * 关闭悬浮音频播放器
     */
    public void close() {
        // Does nothing unless there is a session or a shown window, and never without the activity
        // that dismiss needs.
        if ((!isPlayerActive && !isShowing) || mContext == null) return;

        destroyMediaPlayer();

        dismiss();
        isPlayerActive = false;
        isExpansion = false;
        // dismiss clears mContext only while the view was shown, so it is cleared here as well.
        mContext = null;
    }

    /**
     * 获取当前是否在播放中
     *
     * @return 播放状态
     */
    public boolean getIsPlaying() {
        return isPlaying;
    }

    /**
     * 获取悬浮音频播放器是否是同个音频播放器对象
     *
     * @return 是否是同音频播放器对象
     */
    public boolean getIsSame() {
        return isSame;
    }

    public void setAudioTitle(Context context, String audioTitle) {
        // Marks the title as different only when both the old and new titles are non-empty and
        // unequal; an empty title on either side counts as the same audio.
        if (!TextUtils.isEmpty(this.audioTitle) && !TextUtils.isEmpty(audioTitle) && !this.audioTitle.equals(audioTitle)) {
            bindingNorlaLio.tvAudioTitle.setTextColor(ContextCompat.getColor(context, R.color.c_4D94FF));
            isSame = false;
        } else {
            bindingNorlaLio.tvAudioTitle.setTextColor(ContextCompat.getColor(context, R.color.header_tab_text_color_s));
            isSame = true;
        }
    }

    /**
     * 悬浮音频播放器开始展示
     *
     * @param context       上下文
     * @param path          音频播放路径
     * @param audioTitle    音频标题
     * @param content_id    音频详情的内容 id
     * @param cat           音频来自哪个频道
     * @param data_type     音频详情的内容类型
     * @param pos           音频详情的内容位置
     */
    public void open(Activity context, String path, String audioTitle, long content_id, String cat, int data_type, int pos) {
        this.contentId = content_id;
        this.cat = cat;
        this.data_type = data_type;
        this.position = pos;

        // A different non-empty title stops and tears down the current session, so isPlayerActive
        // is false and the branch below starts the new audio.
        if (!TextUtils.isEmpty(this.audioTitle) && !TextUtils.isEmpty(audioTitle) && !this.audioTitle.equals(audioTitle)) {
            playControlStatusSwitch(false);
            close();
        }

        this.audioUrl = path;
        this.audioTitle = audioTitle;
        this.isSame = true;

        if (!isPlayerActive) {
            // Drops any leftover reference so the initMediaPlayer call in show creates a new
            // player instead of returning early.
            mediaPlayer = null;
            isPlayerActive = true;

            if (mAudioMgr == null) {
                mAudioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }

            // Goes through the ivExpansion click handler; with isExpansion false after close or at
            // start, this switches to the compact state.
            bindingNorlaLio.ivExpansion.performClick();
            show(context, audioTitle);
            bindingNorlaLio.tvAudioTitle.setText(audioTitle);
            bindingNorlaLio.tvAudioTitle.setTextColor(ContextCompat.getColor(context, R.color.header_tab_text_color_s));
        } else {
            // Opening the audio that is already active toggles play and pause instead of reloading
            // it.
            playControlStatusSwitch(!isPlaying);
        }
    }

    /**
     * 悬浮音频播放器开始展示
     *
     * @param context    上下文
     * @param audioTitle 音频标题
     */
    @SuppressLint("InternalInsetResource")
    public void show(Activity context, String audioTitle) {
        if (!isPlayerActive) return;

        mContext = context;

        // An empty title gets the c_4D94FF color, which the title click handler checks before
        // opening the detail page.
        if (TextUtils.isEmpty(audioTitle)) {
            bindingNorlaLio.tvAudioTitle.setTextColor(ContextCompat.getColor(context, R.color.c_4D94FF));
        }

        initMediaPlayer();
        bindingNorlaLio.getRoot().setVisibility(View.VISIBLE);
        isShowing = true;

        try {
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            windowParams = createLayoutParam(context);
            // An addView failure, for example when the activity window is no longer valid, is
            // ignored, but isShowing has already been set true.
            windowManager.addView(bindingNorlaLio.getRoot(), windowParams);
        } catch (Exception ignored) {
        }
    }

    public void dismiss() {
        if (isShowing && mContext != null) {
            // Hiding the view first means it is not drawn while the WindowManager removes it.
            bindingNorlaLio.getRoot().setVisibility(View.INVISIBLE);
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(bindingNorlaLio.getRoot());
            isShowing = false;
            mContext = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mContext == null) return false;

        // The allowed band runs from 80 dp below the status bar down to 50 dp above the bottom of
        // the screen.
        int statusBarHeight = DeviceUtil.getStatusBarHeight(mContext);
        Rect rect = new Rect();
        rect.left = DeviceUtil.getScreenWidth(mContext) - bindingNorlaLio.getRoot().getWidth();
        rect.top = DensityUtil.dip2px(mContext, 80) + statusBarHeight;
        rect.right = DeviceUtil.getScreenWidth(mContext);
        rect.bottom = DeviceUtil.getScreenHeight(mContext) - DensityUtil.dip2px(mContext, 50);
        float rawX = 0;
        float rawY = 0;
        float LastY = 0;

        // Half the player height is used as margin so the finger stays at the player's vertical
        // center inside the band.
        int height = bindingNorlaLio.getRoot().getHeight() / 2;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                rawX = event.getRawX();
                rawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                double range = Math.sqrt((rawY - LastY) * (rawY - LastY));
                if (range >= 1) {
                    // Example: screen height 2000, status bar 60, density 3 and player height 200
                    // give a top of 300, a bottom of 1850 and a margin of 100, so rawY is clamped
                    // to 400..1750.
                    if (rawY < rect.top + height) {
                        rawY = rect.top + height;
                    } else if (rawY > rect.bottom - height) {
                        rawY = rect.bottom - height;
                    }
                    windowParams.x = 0;
                    // Converts the finger position to the bottom-gravity offset: with rawY 1000 on
                    // a 2000 px screen, y becomes 1000.
                    windowParams.y = DeviceUtil.getScreenHeight(mContext) - (int) rawY;

                    windowManager.updateViewLayout(bindingNorlaLio.getRoot(), windowParams);

                    //保存当前用户拖动最新的状态位置
                    SharedPreferences spSetting = mContext.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
                    SharedPreferences.Editor spSettingEditor = spSetting.edit();
                    // Saves the same bottom offset that createLayoutParam reads, so the next show
                    // restores the dragged position.
                    spSettingEditor.putFloat("user_new_audio_y", DeviceUtil.getScreenHeight(mContext) - rawY);
                    spSettingEditor.apply();
                }
                // Only move events are consumed; down and other events return false, so taps still
                // reach the views' click listeners.
                return true;
            default:
                break;
        }

        return false;
    }

    private final Handler handler = new Handler();

    private final Runnable run = new Runnable() {
        // Positions are in milliseconds and are read fresh on each run.
        int currentPosition = 0, duration = 0;

        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            if (mediaPlayer != null) {
                currentPosition = mediaPlayer.getCurrentPosition();
                duration = mediaPlayer.getDuration();
                // Integer percentage for the progress bar, for example 30000 ms of 120000 ms gives
                // 25; a duration of 0 or less (not yet known) shows 0.
                int progress = duration > 0 ? currentPosition * 100 / duration : 0;
                bindingNorlaLio.progressPlay.setProgress(progress);
                bindingNorlaLio.tvAudioProgress.setText(parseTime(currentPosition) + "/" + parseTime(duration));

                // Repeats every second while a player exists; destroyMediaPlayer, completion and
                // error remove the callback, and a null player also ends the loop.
                handler.postDelayed(this, 1000);
            }
        }
    };

    // 失去音频焦点时关闭播放器，重新获得焦点时恢复播放
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = focusChange -> {
        if (mediaPlayer == null) return;
        switch (focusChange) {
            // Both lasting and transient loss go through the close button's handler, which pauses,
            // releases the player and removes the window; with mediaPlayer then null, a later gain
            // returns at the null check.
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                bindingNorlaLio.ivPlayerClose.performClick();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                playControlStatusSwitch(true);
                break;
        }
    };
}
