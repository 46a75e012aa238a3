/*
 * Header view for a pull-to-refresh frame. The frame calls the PtrUIHandler callbacks on this
 * view, and these switch the tip text and the progress bar and decide whether a last-updated line
 * is shown. When a key has been set, onUIReset writes the current time under that key to a private
 * SharedPreferences file, and getLastUpdateTime reads it back lazily and formats it. While a
 * refresh runs, AutoRefresher reposts itself every second to redraw that line until the view is
 * detached. The refreshing flag gates whether the line is visible: onUIRefreshBegin and
 * onUIRefreshComplete set it, and onUIRefreshPrepare clears it.
 */
package cn.dorvebex.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util2.DateUtils;

import cn.dorvebex.guideline.android.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.PtrUIHandler;

import java.util.Date;

public class RefreshHeaderView extends FrameLayout implements PtrUIHandler {

    private final Context context;
    private final AutoRefresher autoRefresher = new AutoRefresher();
    private View progressBar;
    private TextView tipsTextView;
    private TextView lastUpdatedTextView;
    private String lastUpdateTimeKey;
    /**
     * -1 means no timestamp is known yet. getLastUpdateTime then tries the preferences, and a -1
     * from there means nothing was ever saved under the key.
     */
    private long lastUpdateTime = -1;
    private boolean refreshing;

    public RefreshHeaderView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private String getLastUpdateTime() {
        // Preferences are read only while the cached value is still -1. Once onUIReset stores a
        // time, the field is used directly.
        if (lastUpdateTime == -1 && !TextUtils.isEmpty(lastUpdateTimeKey)) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("dorvebex_refresh_last_update", Context.MODE_PRIVATE);
            lastUpdateTime = sharedPreferences.getLong(lastUpdateTimeKey, -1);
        }
        if (lastUpdateTime == -1)
            return null;
        // Elapsed milliseconds since the stored time. A stored time later than now makes this
        // negative, and the line is hidden.
        long time = (new Date()).getTime() - lastUpdateTime;
        int seconds = (int) (time / 1000);
        if (time < 0) {
            return null;
        }
        // Less than a full second truncates seconds to 0, so nothing is shown; for example, 800 ms
        // gives 0. Otherwise the text is the updating string followed by the stored time itself,
        // formatted to the minute, not the elapsed time.
        if (seconds <= 0) {
            return null;
        } else {
            return getContext().getString(R.string.updating) + DateUtils.formatDate(new Date(lastUpdateTime), "yyyy-MM-dd HH:mm");
        }
    }

    /**
     * 通拉下来刷新
     */
    private void showPullDownTip(PtrFrameLayout frame) {

        tipsTextView.setVisibility(VISIBLE);
        // The wording depends on the frame's mode. In pull-to-refresh mode the refresh starts on
        // reaching the offset; otherwise the user must release.
        if (frame.isPullToRefresh()) {
            tipsTextView.setText(getResources().getString(in.srain.cube.views.ptr.R.string.cube_ptr_pull_down_to_refresh));
        } else {
            tipsTextView.setText(getResources().getString(in.srain.cube.views.ptr.R.string.cube_ptr_pull_down));
        }
    }

    /**
     * 显示放下立即刷新
     */
    private void showReleaseTip(PtrFrameLayout frame) {

        // In pull-to-refresh mode no release is needed, so no release tip is shown and the current
        // text is left as it is.
        if (!frame.isPullToRefresh()) {
            tipsTextView.setVisibility(VISIBLE);
            tipsTextView.setText(in.srain.cube.views.ptr.R.string.cube_ptr_release_to_refresh);
        }
    }

    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.pulllist_head, this);

        progressBar = root.findViewById(R.id.head_progressBar);

        tipsTextView = (TextView) root.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) root.findViewById(R.id.head_lastUpdatedTextView);
    }

    private void resetState() {
    }

    private void updateLastUpdateView() {
        // The line is hidden whenever no key is set or no refresh is in progress. The repeating
        // AutoRefresher ticks therefore show it only while refreshing is true.
        if (TextUtils.isEmpty(lastUpdateTimeKey) || !refreshing) {
            lastUpdatedTextView.setVisibility(GONE);
        } else {
            String lastUpdateTime = getLastUpdateTime();
            if (TextUtils.isEmpty(lastUpdateTime))
                lastUpdatedTextView.setVisibility(GONE);
            else {
                lastUpdatedTextView.setVisibility(VISIBLE);
                lastUpdatedTextView.setText(lastUpdateTime);
            }
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

        progressBar.setVisibility(View.GONE);
        tipsTextView.setVisibility(View.VISIBLE);
        tipsTextView.setText(getResources().getString(R.string.pull_to_refresh));
        // Each reset overwrites the stored time with now, so the next refresh reports the time of
        // the previous reset. apply() writes in the background.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("dorvebex_refresh_last_update", Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(lastUpdateTimeKey)) {
            lastUpdateTime = (new Date()).getTime();
            sharedPreferences.edit().putLong(lastUpdateTimeKey, lastUpdateTime).apply();
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

        // refreshing must be true before updateLastUpdateView, or the line would stay hidden.
        // start() then repeats that update once a second.
        refreshing = true;
        updateLastUpdateView();
        autoRefresher.start();
        tipsTextView.setVisibility(View.VISIBLE);
        tipsTextView.setText(getResources().getString(in.srain.cube.views.ptr.R.string.cube_ptr_refreshing));
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

        progressBar.setVisibility(View.VISIBLE);
        // Clearing the flag hides the last-updated line on the next AutoRefresher tick while a new
        // pull is being prepared.
        refreshing = false;
        tipsTextView.setVisibility(View.VISIBLE);
        tipsTextView.setText(getResources().getString(R.string.release_to_refresh));
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        resetState();
        // Setting refreshing to true keeps the last-updated line visible after completion, until
        // the next onUIRefreshPrepare.
        refreshing = true;
        updateLastUpdateView();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();
        // Acts only when the position crosses the refresh offset between two updates, the view is
        // touched and status is 2. Moving below the offset shows the pull tip, and moving above it
        // shows the release tip. With offset 100, last 105 and current 95, the pull tip is shown;
        // a current position of exactly 100 triggers neither branch.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {  // 未刷新
            if (isUnderTouch && status == 2) {
                showPullDownTip(frame);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showReleaseTip(frame);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the one-second reposting so the runnable does not keep running after the view
        // leaves the window.
        if (autoRefresher != null) autoRefresher.stop();
    }

    /**
     * show a time composed by timestamp
     * cant be used together with {@link #setLastUpdateTimeRelateObject(Object)}
     *
     * @param key key
     */
    public void setLastUpdateTimeKey(String key) {
        // A null or empty key is ignored, and any earlier key stays in place.
        if (TextUtils.isEmpty(key)) return;
        lastUpdateTimeKey = key;
    }

    /**
     * show a time composed by timestamp which is relate to some object
     * cant be used together with {@link #setLastUpdateTimeKey(String)}
     *
     * @param object object
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        // The key is the object's runtime class name, so all instances of one class share one
        // stored time. A null object throws here.
        setLastUpdateTimeKey(object.getClass().getName());
    }

    private class AutoRefresher implements Runnable {

        private boolean running = false;

        private void start() {
            // Without a key there is nothing to show, so no loop starts and running stays false.
            if (TextUtils.isEmpty(lastUpdateTimeKey))
                return;
            running = true;
            // run() updates at once and then posts itself on the view every 1000 ms for as long as
            // running is true.
            run();
        }

        private void stop() {
            running = false;
            // Removing pending callbacks, as well as clearing the flag, also cancels a tick that
            // is already queued.
            removeCallbacks(this);
        }

        @Override
        public void run() {
            updateLastUpdateView();
            if (running)
                postDelayed(this, 1000);
        }
    }
}
