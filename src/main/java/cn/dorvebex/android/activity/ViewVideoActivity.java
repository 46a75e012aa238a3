/*
 * Plays a video from the url intent extra in a VideoView with standard media controls, showing a
 * progress view until the player is prepared. When a positive time_video_delay_close extra
 * (seconds) is given, a handler finishes the activity with result code 101 after that delay. The
 * absolute deadline closeAt is saved across recreation, so the remaining wait carries over instead
 * of restarting. Tapping the content area toggles the header. The playback position is saved and
 * restored through the instance state.
 */
package cn.dorvebex.android.activity;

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
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ViewVideoActivity extends BaseActivity {

    private View progressView;
    private VideoView videoView;
    private String url;
    private Activity activity;
    private FrameLayout contentLayout;
    private RelativeLayout headerLayout;
    private boolean controlsVisible = true;
    private boolean restored = false;
    private final Handler closeHandler = new Handler();
    /**
     * Deadline on the elapsedRealtime clock, which also counts time asleep; zero when no delay was
     * requested.
     */
    private long closeAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_video);

        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            url = b.getString("url");

            int delay = b.getInt("time_video_delay_close");

            if (delay > 0) {
                long wait = delay * 1000;
                if (savedInstanceState != null && savedInstanceState.containsKey("close_at")) {
                    // Example: a saved deadline 4000 ms ahead of now gives a 4000 ms wait, and a
                    // deadline already passed gives 0, which closes at once.
                    wait = Math.max(0, savedInstanceState.getLong("close_at") - SystemClock.elapsedRealtime());
                }
                // Recomputed from the current clock, so a later save stores the same deadline as
                // before.
                closeAt = SystemClock.elapsedRealtime() + wait;
                closeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(101);
                        finish();
                    }
                }, wait);
            }

        }
        activity = this;
        if (savedInstanceState != null) {
            restored = true;
        }
        initViews();
        initListeners();
    }

    private void initViews() {
        setHeaderTitle("视频");
        setHeaderBack();

        headerLayout = findViewById(R.id.header);
        contentLayout = findViewById(R.id.layout_content);
        progressView = findViewById(R.id.progress);
        // The spinner is made visible only on first creation; after recreation it keeps the
        // layout's own visibility.
        if (!restored) {
            progressView.setVisibility(View.VISIBLE);
            restored = true;
        }

        videoView = (VideoView) findViewById(R.id.vv_content);

        if (!TextUtils.isEmpty(url)) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.setMediaController(new MediaController(activity));
            videoView.requestFocus();
            videoView.start();
            // 横屏时全屏显示
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // 宽高比：1280：594
                Display display = activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics d = new DisplayMetrics();
                display.getMetrics(d);// 获取屏幕分辨率
                // Width keeps a 1280:594 ratio to the screen height; a 1080-pixel-high screen
                // gives 1080*1280/594 = 2327 pixels, centered.
                int videoWidth = d.heightPixels * 1280 / 594;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(videoWidth,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                videoView.setLayoutParams(lp);
            }
        }
    }

    private void initListeners() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                progressView.setVisibility(View.GONE);
                // Once the stream is prepared, the spinner is hidden and playback starts.
                videoView.start();
            }
        });
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (controlsVisible) {
                    headerLayout.setVisibility(View.GONE);
                    controlsVisible = false;
                } else {
                    headerLayout.setVisibility(View.VISIBLE);
                    controlsVisible = true;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops the pending close runnable so that it cannot call finish after the activity is
        // destroyed.
        closeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int postion = savedInstanceState.getInt("time");
        // Seeks to the millisecond position saved by onSaveInstanceState; a missing key reads as
        // 0, the start.
        videoView.seekTo(postion);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("time", videoView.getCurrentPosition());
        // The deadline is saved only when a close timer was set.
        if (closeAt > 0) {
            outState.putLong("close_at", closeAt);
        }
    }
}
