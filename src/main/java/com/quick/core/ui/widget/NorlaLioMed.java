/*
 * Plays one audio URL or a playlist in a small floating player window that sits over the current
 * activity, with play/pause, close, a progress bar and a spinning cover image. One shared instance
 * inflates its views once and keeps the player state between calls. open() loads the URL or list
 * and, on first use, calls show(), which adds the window and starts async preparation. The
 * prepared callback starts one-second progress polling and playback, and completion moves to the
 * next entry or tears everything down through close(). The flags isPlayerActive, isShowing,
 * isPreparedSuc and isPlaying tie these steps together, and audio focus is requested on start and
 * given up on pause or teardown.
 */
package com.quick.core.ui.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.chenenyu.router.Router;
import com.quick.core.application.FrmApplication;
import com.quick.core.util.device.DensityUtil;
import com.quick.core.util.device.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.norlalio.NorlaLioMedBinding;
import quick.com.core.R;

public class NorlaLioMed implements View.OnTouchListener {

    /**
     * Built lazily by getInstance(); volatile so double-checked locking never hands out a
     * half-built object. It holds the views and the last shown activity for the life of the
     * process.
     */
    @SuppressLint(value = {"StaticFieldLeak"})
    private static volatile NorlaLioMed instance;

    /**
     * Inflated once with the application context and reused for every show/dismiss cycle, so
     * listeners are wired only in initView().
     */
    private NorlaLioMedBinding bindingNorlaLio;

    /**
     * Paused rather than cancelled, so the cover resumes at its current angle instead of jumping
     * back to zero.
     */
    private ObjectAnimator animCoverRotation;

    private WindowManager windowManager;
    /**
     * Built fresh in each show(), then changed in place by onTouch and pushed with
     * updateViewLayout; because gravity is RIGHT|BOTTOM, x and y are offsets from the right and
     * bottom edges.
     */
    private WindowManager.LayoutParams windowParams;

    /**
     * Activity from the last show(). It is used for toasts, touch geometry, navigation and the
     * WindowManager in dismiss(). Until the first show() it is null, which turns close() and
     * dismiss() into no-ops.
     */
    private Activity mContext;

    /**
     * Null before the first preparation and after teardown. show() builds a new one only when this
     * is null.
     */
    private MediaPlayer mediaPlayer;

    private AudioManager mAudioMgr;

    /**
     * Set by open() and cleared by close() or by finishing the last track; show() does nothing
     * while it is false.
     */
    private boolean isPlayerActive = false;
    /**
     * True while the root view is meant to be attached to the window manager.
     */
    private boolean isShowing = false;
    /**
     * Last state requested through playControlStatusSwitch, not read back from the player; open()
     * toggles from it.
     */
    private boolean isPlaying = false;
    /**
     * Set by the prepared callback and cleared on error or close; while false, the control button
     * re-prepares instead of toggling.
     */
    private boolean isPreparedSuc = false;

    /**
     * audioUrl is the entry being prepared and currentIndex is its position in audioList.
     */
    private String audioUrl = "";
    private List<String> audioList = new ArrayList<>();
    private int currentIndex = 0;

    /**
     * Raw coordinates captured on ACTION_DOWN; only moveY is used to measure a drag.
     */
    private float moveX = 0.0f;
    private float moveY = 0.0f;
    /**
     * Set once a move passes the threshold, so the matching ACTION_UP is consumed instead of
     * becoming a click.
     */
    private boolean isDragged = false;

    private final Handler handler = new Handler();
    /**
     * Updates the bar once a second and stops rescheduling itself once mediaPlayer is null. It is
     * posted from the prepared callback and removed on error, switch, completion and teardown.
     * Example: 45000 ms of 180000 ms gives 45000*100/180000 = 25.
     */
    private final Runnable run = new Runnable() {

        int currentPosition = 0;
        int duration = 0;

        @Override
        public void run() {
            if (mediaPlayer != null) {
                currentPosition = mediaPlayer.getCurrentPosition();
                duration = mediaPlayer.getDuration();
                // The duration > 0 check avoids dividing by zero when the length is not yet known.
                int progress = duration > 0 ? currentPosition * 100 / duration : 0;
                bindingNorlaLio.progressPlay.setProgress(progress);
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Any loss of focus, permanent or transient, goes through the close button's handler, so the
     * player pauses and the window closes. Regaining focus resumes play, and other changes such as
     * ducking are ignored.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = focusChange -> {
        if (mediaPlayer != null) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    bindingNorlaLio.ivPlayerClose.performClick();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    playControlStatusSwitch(true);
                    break;
            }
        }
    };

    private NorlaLioMed() {
        initView();
    }

    @SuppressLint(value = {"RtlHardcoded"})
    private WindowManager.LayoutParams createLayoutParam(final Activity activity) {
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;//设置宽度
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        windowParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;// 调整悬浮窗口至右下角
        windowParams.format = PixelFormat.TRANSLUCENT;//设置图片格式，效果为背景透明

        // 设置Window flag
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        int screenHeight = DeviceUtil.getScreenHeight(activity);
        int statusHeight = DeviceUtil.getStatusBarHeight(activity);
        // 以屏幕右下角为原点，设置x、y初始值
        bindingNorlaLio.getRoot().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int floatHeight = bindingNorlaLio.getRoot().getMeasuredHeight();
        windowParams.x = DensityUtil.dip2px(activity, 6);
        windowParams.y = (screenHeight - statusHeight)/2 - floatHeight/2;

        return windowParams;
    }

    /**
     * stop() can throw IllegalStateException when the player never reached a started or prepared
     * state. It is ignored so release() still runs.
     */
    private void destroyMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacks(run);
        if (mAudioMgr != null) {
            mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    public static NorlaLioMed getInstance() {
        if (instance == null) {
            synchronized (NorlaLioMed.class) {
                if (instance == null) {
                    instance = new NorlaLioMed();
                }
            }
        }
        return instance;
    }

    /**
     * A live player is reset and reused and keeps its listeners; otherwise a new one is built and
     * wired. When setDataSource throws IOException it moves on to the next entry recursively.
     * Example: with three URLs, a failure at index 0 tries index 1, and a failure at index 2 ends
     * in mediaPlayError(). Other exceptions go straight to the error path.
     */
    private void initMediaPlayer() {
        if (this.mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(FrmApplication.getInstance(), Uri.parse(audioUrl));
                mediaPlayer.prepareAsync();
            }  catch (IOException e) {
                Log.e("initMediaPlayer", "Error occurred: " + e.getMessage(), e);
                if (audioList.size() > 1 && currentIndex < audioList.size() - 1) {
                    currentIndex++;
                    audioUrl = audioList.get(currentIndex);
                    initMediaPlayer();
                } else {
                    mediaPlayError();
                }
            }
            catch (Exception e) {
                Log.e("initMediaPlayer", "Error occurred: " + e.getMessage(), e);
                mediaPlayError();
            }
            return;
        }
        // Only a new player shows the spinner and resets the bar here; on the reuse path
        // switchAudio() has already done this.
        bindingNorlaLio.progressPrepared.setVisibility(View.VISIBLE);
        bindingNorlaLio.progressPlay.setProgress(0);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(mp -> mediaPlayCompletion());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            mediaPlayError();
            return true;
        });
        // Polling starts before playback, so the bar begins updating at once.
        mediaPlayer.setOnPreparedListener(mp -> {
            isPreparedSuc = true;
            bindingNorlaLio.progressPrepared.setVisibility(View.GONE);
            handler.post(run);
            playControlStatusSwitch(true);
        });
        try {
            mediaPlayer.setDataSource(FrmApplication.getInstance(), Uri.parse(audioUrl));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("initMediaPlayer", "Error occurred: " + e.getMessage(), e);
            if (audioList.size() > 1 && currentIndex < audioList.size() - 1) {
                currentIndex++;
                audioUrl = audioList.get(currentIndex);
                initMediaPlayer();
            } else {
                mediaPlayError();
            }
            return;
        }
    }

    /**
     * One full turn every 6 seconds; the linear interpolator with infinite restarts keeps the
     * speed even across each loop.
     */
    private void initRotationAnimator(View ivAudioCover) {
        animCoverRotation = ObjectAnimator.ofFloat(ivAudioCover, "rotation", 0f, 360f);
        animCoverRotation.setDuration(6000);
        animCoverRotation.setRepeatMode(ObjectAnimator.RESTART);
        animCoverRotation.setRepeatCount(ObjectAnimator.INFINITE);
        animCoverRotation.setInterpolator(new LinearInterpolator());
    }

    @SuppressLint(value = {"ClickableViewAccessibility"})
    private void initView() {
        bindingNorlaLio = NorlaLioMedBinding.inflate(
                LayoutInflater.from(FrmApplication.getInstance()));
        bindingNorlaLio.ivPlayerControl.setOnClickListener(v -> {
            if (isPreparedSuc) {
                playControlStatusSwitch(!isPlaying);
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = null;
                initMediaPlayer();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        bindingNorlaLio.ivPlayerClose.setOnClickListener((View.OnClickListener) v -> {
            playControlStatusSwitch(false);
            close();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        bindingNorlaLio.flAudio.setOnClickListener((View.OnClickListener) v -> {
            Activity activity = FrmApplication.getInstance().getCurrentActivity();
            // Opens the routed home page unless the current activity is already that class; a null
            // current activity also navigates. It relies on mContext, which is set in show().
            if (activity == null || !activity.getClass().getName().equals("cn.dorvebex.android.medassister.activity.MedassisterHomeActivity")) {
                Intent intent = Router.build("medassister_home")
                        .getIntent(mContext);
                if (intent != null) {
                    mContext.startActivity(intent);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Both views share onTouch. It consumes MOVE events and the UP that ends a drag, so taps
        // on flAudio still fire as clicks.
        bindingNorlaLio.root.setOnTouchListener(this);
        bindingNorlaLio.flAudio.setOnTouchListener(this);

        initRotationAnimator(bindingNorlaLio.sivPlayerCover);
    }

    /**
     * Moves forward while the current entry is not the last one, so the modulo never wraps;
     * example: size 3 at index 1 goes to index 2. At the last entry it releases the player and
     * closes the window.
     */
    private void mediaPlayCompletion() {
        if (audioList.size() > 1 && currentIndex < audioList.size() - 1) {
            currentIndex = (currentIndex + 1) % audioList.size();
            switchAudio(audioList.get(currentIndex));
        } else {
            playControlStatusSwitch(false);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            handler.removeCallbacks(run);
            isPreparedSuc = false;
            bindingNorlaLio.progressPlay.setProgress(0);

            close();
            // Kept false even when close() returned early because mContext was null.
            isPlayerActive = false;
        }
    }

    /**
     * Resets rather than releases the player and clears isPreparedSuc, so the next control tap
     * re-prepares. isPlaying and the cover animation are left as they were.
     */
    private void mediaPlayError() {
        handler.removeCallbacks(run);
        ToastUtil.toastShort(mContext, "网络异常，无法进行文章朗读，请稍候重试");
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        isPreparedSuc = false;
        bindingNorlaLio.progressPrepared.setVisibility(View.GONE);
        bindingNorlaLio.ivPlayerControl.setImageResource(R.mipmap.med_audio_icon_play);
    }

    /**
     * Exceptions are swallowed because isPlaying() can throw IllegalStateException on a player in
     * an error or released state. Focus is given up only when playback was actually running.
     */
    private void mediaPlayPause() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (mAudioMgr != null) {
                    mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
                }
            }
        } catch (Exception ignored) { }
    }

    /**
     * Focus is requested on every start, and start() runs whatever the request returns.
     */
    private void mediaPlayStart() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return;
        }
        if (mediaPlayer != null) {
            if (mAudioMgr != null) {
                mAudioMgr.requestAudioFocus(mAudioFocusChangeListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            mediaPlayer.start();
        }
    }

    private String parseTime(int time) {
        return String.format(Locale.getDefault(), "%02d:%02d", time / 60000, time / 1000 % 60);
    }

    /**
     * Updates the cover animation, the player, the icon and isPlaying together, so these stay in
     * step for every caller.
     */
    private void playControlStatusSwitch(final boolean play) {
        if (play) {
            startCoverAnim();
            mediaPlayStart();
        } else {
            stopCoverAnim();
            mediaPlayPause();
        }
        bindingNorlaLio.ivPlayerControl.setImageResource(play ? R.mipmap.med_audio_icon_pause : R.mipmap.med_audio_icon_play);
        isPlaying = play;
    }

    /**
     * Resumes from the paused angle when possible; the first call starts from zero.
     */
    private void startCoverAnim() {
        if (animCoverRotation.isPaused()) {
            animCoverRotation.resume();
        } else {
            animCoverRotation.start();
        }
    }

    private void stopCoverAnim() {
        animCoverRotation.pause();
    }

    /**
     * Stops the current track and shows the preparing state first. Because the player is non-null
     * here, initMediaPlayer() reuses it through reset().
     */
    private void switchAudio(String audioUrl) {
        playControlStatusSwitch(false);
        stopCoverAnim();
        handler.removeCallbacks(run);
        bindingNorlaLio.progressPlay.setProgress(0);
        bindingNorlaLio.progressPrepared.setVisibility(View.VISIBLE);
        bindingNorlaLio.ivPlayerControl.setImageResource(R.mipmap.med_audio_icon_play);
        this.audioUrl = audioUrl;
        initMediaPlayer();
    }



    /**
     * 关闭播放器悬浮窗
     */
    public void close() {
        // Needs an active player and a known activity; otherwise there is nothing to tear down.
        if (!isPlayerActive || mContext == null) {
            return;
        }

        playControlStatusSwitch(false);

        destroyMediaPlayer();

        dismiss();

        isPlayerActive = false;
        isPreparedSuc = false;
        // Resetting to 0 makes the next open() with the same list start from the first entry;
        // audioList itself is kept.
        currentIndex = 0;
    }

    public void dismiss() {
        // Removes the window but leaves the player alone, so audio keeps going until close() runs.
        // A later show() adds the window back at the default position.
        if (!isShowing || mContext == null) {
            return;
        }
        try {
            // 隐藏悬浮窗
            bindingNorlaLio.getRoot().setVisibility(View.INVISIBLE);
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(bindingNorlaLio.getRoot());
            isShowing = false;
        } catch (Exception e) {
            // If removeView fails, isShowing stays true.
            Log.e("dismiss", "Error occurred: " + e.getMessage(), e);
        }
    }

    @SuppressLint(value = { "ClickableViewAccessibility" })
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The allowed area is recomputed on each event: 80 dp plus the status bar from the top,
        // and 50 dp from the bottom.
        int statusBarHeight = DeviceUtil.getStatusBarHeight(mContext);
        Rect barRect = new Rect();
        barRect.left = DeviceUtil.getScreenWidth(mContext) - bindingNorlaLio.getRoot().getWidth();
        barRect.top = DensityUtil.dip2px(mContext, 80) + statusBarHeight;
        barRect.right = DeviceUtil.getScreenWidth(mContext);
        barRect.bottom = DeviceUtil.getScreenHeight(mContext) - DensityUtil.dip2px(mContext, 50);
        int viewWidth = bindingNorlaLio.getRoot().getWidth();
        int viewHeight = bindingNorlaLio.getRoot().getHeight();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                moveX = event.getRawX();
                moveY = event.getRawY();
                isDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float lastX = event.getRawX();
                float lastY = event.getRawY();
                // 只按垂直方向的位移判断是否拖动
                float distance = (float) Math.sqrt((lastY - moveY) * (lastY - moveY));
                if (distance >= 1) {
                    isDragged = true;
                    // Clamps the finger so the view's center stays inside the allowed area.
                    if (lastY < barRect.top + viewHeight / 2) {
                        lastY = barRect.top + viewHeight / 2;
                    } else if (lastY > barRect.bottom - viewHeight / 2) {
                        lastY = barRect.bottom - viewHeight / 2;
                    }
                    windowParams.x = DensityUtil.dip2px(mContext, 6);
                    // Gravity is BOTTOM, so y is the finger's distance from the bottom edge;
                    // example: screen 2000 and lastY 1500 give y = 500. x is reset so the window
                    // stays pinned to the right edge.
                    windowParams.y = DeviceUtil.getScreenHeight(mContext) - (int) lastY;
                    windowManager.updateViewLayout(bindingNorlaLio.getRoot(), windowParams);
                }

                // MOVE is always consumed, but UP is consumed only after a drag, so a plain tap
                // still reaches the click listener.
                return true;
            case MotionEvent.ACTION_UP:
                if (isDragged) {
                    view.setPressed(false);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * A String replaces the list only when it differs from the first entry, and a List drops
     * non-String items. If the list changed, the index is clamped; example: index 4 with a new
     * list of 2 becomes 1, and an empty list gives index 0 and an empty URL. On first use it
     * activates and shows. When already active, a changed current entry switches tracks, and the
     * same entry toggles play and pause.
     */
    public void open(Activity activity, Object data) {
        String previousUrl = this.audioUrl;
        if (data instanceof String) {
            String audioUrl = (String) data;
            if (audioList.isEmpty() || !audioList.get(0).equals(audioUrl)) {
                audioList.clear();
                audioList.add(audioUrl);
                currentIndex = 0;
                this.audioUrl = audioUrl;
            }
        } else if (data instanceof List) {
            List<?> list = (List<?>) data;
            List<String> strList = new ArrayList<>();
            for (Object item : list) {
                if (item instanceof String) {
                    strList.add((String) item);
                }
            }

            if (!audioList.equals(strList)) {
                audioList = strList;
                // 确保currentIndex不会超过audioList的长度
                currentIndex = Math.max(0, Math.min(currentIndex, audioList.size() - 1));
                // 根据currentIndex更新audioUrl
                audioUrl = currentIndex < audioList.size() ? audioList.get(currentIndex) : "";
            }
        }

        if (!isPlayerActive) {
            // Clearing the reference makes show() build and prepare a new player.
            mediaPlayer = null;
            isPlayerActive = true;
            if (mAudioMgr == null) {
                mAudioMgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            }
            show(activity);
        } else {
            String currentAudio = currentIndex < audioList.size() ? audioList.get(currentIndex) : "";
            if (!currentAudio.equals(previousUrl)) {
                switchAudio(currentAudio);
            } else {
                playControlStatusSwitch(!isPlaying);
            }
        }
    }

    public void show(Activity activity) {
        if (!isPlayerActive) { return;}
        // Returns early when already on screen for a known activity, so repeated calls don't add
        // the view twice.
        if (isShowing && mContext != null) {return;}

        mContext = activity;

        if (mediaPlayer == null) {
            initMediaPlayer();
        }
        // 显示悬浮窗
        bindingNorlaLio.getRoot().setVisibility(View.VISIBLE);
        // Set before addView, so it stays true even if adding the view throws.
        isShowing = true;
        try {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowParams = createLayoutParam(activity);
            windowManager.addView(bindingNorlaLio.getRoot(), this.windowParams);
        } catch (Exception e) {
            Log.e("show", "Error occurred: " + e.getMessage(), e);
        }
    }
}
