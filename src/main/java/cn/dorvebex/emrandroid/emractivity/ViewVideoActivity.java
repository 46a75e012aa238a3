/*
 * Plays a video from a URL in a VideoView with the system MediaController, showing a progress view
 * until the player is prepared. When the extras give a positive "time_video_delay_close" in
 * seconds, a handler finishes the activity with result code 101 after that delay. The deadline is
 * kept as an elapsedRealtime value so that a recreated activity waits only the remaining time. The
 * playback position is saved on recreation and sought back to in onRestoreInstanceState, and
 * onDestroy drops the pending close.
 */
package cn.dorvebex.emrandroid.emractivity;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.dorvebex.emrandroid.R;
import cn.dorvebex.emrandroid.base.BaseCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ViewVideoActivity extends BaseCompatActivity {

    private Activity activity;
    private FrameLayout contentLayout;
    private VideoView videoView;
    private View progressView;
    private String url;
    private boolean playing = true;
    /**
     * Set to true once the progress view has been shown, or on recreation, so initViews shows it
     * at most once.
     */
    private boolean progressShown = false;
    private final Handler closeHandler = new Handler();
    /**
     * Absolute close deadline in elapsedRealtime milliseconds; it stays 0 when no auto-close was
     * requested, and then nothing is saved.
     */
    private long closeAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_video);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            int time_video_delay_close = bundle.getInt("time_video_delay_close");
            if (time_video_delay_close > 0){
                // Seconds are converted to milliseconds, e.g. 30 gives 30000.
                long wait = time_video_delay_close * 1000;
                if (savedInstanceState != null && savedInstanceState.containsKey("close_at")) {
                    // On recreation only the remaining time is waited: with a saved deadline of
                    // 50000 and a current clock of 42000, wait is 8000; a passed deadline gives 0,
                    // so the activity closes immediately.
                    wait = Math.max(0, savedInstanceState.getLong("close_at") - SystemClock.elapsedRealtime());
                }
                closeAt = SystemClock.elapsedRealtime() + wait;
                closeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Result code 101 tells the caller the activity closed by the timer.
                        setResult(101);
                        finish();
                    }
                }, wait);
            }
        }
        activity = this;

        if (savedInstanceState != null) {
            // A recreated activity skips forcing the progress view visible.
            progressShown = true;
        }
        initViews();
        bindListeners();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int time = savedInstanceState.getInt("time");
        // Runs after onCreate, so playback has already started and this seek moves it to the saved
        // position.
        videoView.seekTo(time);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("time", videoView.getCurrentPosition());
        if (closeAt > 0) {
            outState.putLong("close_at", closeAt);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending close runnable before teardown so it cannot call finish on a
        // destroyed activity.
        closeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {

        setHeaderBack();

        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        progressView = findViewById(R.id.progress);
        if (!progressShown) {
            progressView.setVisibility(View.VISIBLE);
            progressShown = true;
        }

        // 播放组件
        videoView = (VideoView) findViewById(R.id.vv_content);
        if (!TextUtils.isEmpty(this.url)) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.setMediaController(new MediaController(activity));
            videoView.requestFocus();
            videoView.start();
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the window goes fullscreen and the video is given a fixed aspect
                // width centred in the frame.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                Display d = activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                d.getMetrics(dm);
                //第一个参数是宽，第二个参数是高
                int w = (dm.heightPixels * 1280 / 594);
                ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
                ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER;
                videoView.setLayoutParams(lp);
            }
        }

    }

    private void bindListeners() {

        // 准备完成后隐藏进度并开始播放
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressView.setVisibility(View.GONE);
                // Starts again once prepared, because the start call in initViews may come before
                // the player is ready.
                videoView.start();
            }
        });

        // 设置视频的点击监听器
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (playing) {
                    playing = false;

                } else {
                    playing = true;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }
}
