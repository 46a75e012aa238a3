/*
 * A FrameLayout header built from the pulllist_head layout. It implements the PtrUIHandler
 * callbacks a, b, c, e and onUIPositionChange to set the tip text, show or hide the progress bar,
 * and show when data was last updated. The last-update time lives in a field and in a private
 * SharedPreferences file under the key given to setLastUpdateTimeKey; without a key no time is
 * saved or shown. isRefreshPrepared is set by b and e and cleared by c, and updateLastUpdateView
 * shows the time label only while it is true.
 */
package cn.dorvebex.emrandroid.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import hi.PtrUIHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.R;

import java.util.Date;

import ji.PtrIndicator;
import app.util2.DateUtils;

public class RefreshHeaderView extends FrameLayout implements PtrUIHandler {

    private ProgressBar progressBar;
    private TextView tipsTextView;
    private TextView lastUpdatedTextView;

    /**
     * -1 means no time is known yet; getLastUpdateTime loads the stored value the first time a key
     * is available, and a writes the current time here.
     */
    private long lastUpdateTime = -1;
    private String lastUpdateTimeKey;

    /**
     * While false, updateLastUpdateView hides the last-updated label whatever time is stored.
     */
    private boolean isRefreshPrepared;

    /**
     * Which of the two library strings appears depends only on frame.k().
     */
    private void showPullDownTip(PtrFrameLayout frame) {
        tipsTextView.setVisibility(View.VISIBLE);
        if (frame.k()) {
            tipsTextView.setText(getResources().getString(
                    R.string.cube_ptr_pull_down_to_refresh));
        } else {
            tipsTextView.setText(getResources().getString(
                    R.string.cube_ptr_pull_down));
        }
    }

    /**
     * When frame.k() is true, the tip is left exactly as it was.
     */
    private void showReleaseTip(PtrFrameLayout frame) {
        if (!frame.k()) {
            tipsTextView.setVisibility(View.VISIBLE);
            tipsTextView.setText(R.string.cube_ptr_release_to_refresh);
        }
    }

    /**
     * Loaded from preferences only while the field is still -1, so a stored value is read once and
     * then reused.
     */
    private String getLastUpdateTime() {
        if (lastUpdateTime == -1 && !TextUtils.isEmpty(lastUpdateTimeKey)) {
            lastUpdateTime = getContext().getSharedPreferences(
                    "dorvebex_refresh_last_update",
                    Context.MODE_PRIVATE).getLong(lastUpdateTimeKey, -1);
        }
        // Still -1 after the load means nothing has been saved under this key, so no label is
        // produced.
        if (lastUpdateTime == -1) {
            return null;
        }
        long diffTime = new Date().getTime() - lastUpdateTime;
        int seconds = (int) (diffTime / 1000);
        // A stored time later than the device clock gives a negative difference and no label.
        if (diffTime < 0) {
            return null;
        }
        // Less than a full second since the update also gives no label. For example, 400 ms
        // becomes 0 seconds and returns null, while 1500 ms becomes 1 and returns text.
        if (seconds <= 0) {
            return null;
        }
        // The app's own string is named in full because the R imported here belongs to the
        // pull-to-refresh library.
        String time = getContext().getString(cn.dorvebex.emrandroid.R.string.updating) + DateUtils.formatDate(new Date(lastUpdateTime), "yyyy-MM-dd HH:mm");
        return time;
    }

    private void updateLastUpdateView() {
        boolean havePreviousUpdateTime = false;
        // The label appears only when a key is set, a refresh is prepared, and getLastUpdateTime
        // returns non-empty text; every other case hides it.
        if (!TextUtils.isEmpty(lastUpdateTimeKey) && isRefreshPrepared) {
            String time = getLastUpdateTime();
            if (!TextUtils.isEmpty(time)) {
                havePreviousUpdateTime = true;
            }
            if (!havePreviousUpdateTime) {
                lastUpdatedTextView.setVisibility(View.GONE);
            } else {
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setText(time);
            }
        } else {
            lastUpdatedTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void a(PtrFrameLayout frame) {
        // Hides the progress bar and puts the tip back to the app's pull-to-refresh text.
        progressBar.setVisibility(View.GONE);
        tipsTextView.setVisibility(View.VISIBLE);
        tipsTextView.setText(getResources()
                .getString(cn.dorvebex.emrandroid.R.string.pull_to_refresh));

        long now = 0;
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(
                "dorvebex_refresh_last_update",
                Context.MODE_PRIVATE);
        // With no key set, nothing is stored and lastUpdateTime keeps its old value.
        if (!TextUtils.isEmpty(lastUpdateTimeKey)) {
            now = new Date().getTime();
            lastUpdateTime = now;
            // apply saves the time without blocking the UI thread, and later loads see it through
            // the field in the meantime.
            sharedPreferences.edit().putLong(lastUpdateTimeKey, now).apply();
        }
    }

    @Override
    public void b(PtrFrameLayout frame) {
        // Must be set before updateLastUpdateView, which hides the label while this flag is false.
        isRefreshPrepared = true;
        updateLastUpdateView();
        UpdateTask.dispatch(null);
        tipsTextView.setVisibility(View.VISIBLE);
        // Same text choice as showPullDownTip.
        if (frame.k()) {
            tipsTextView.setText(getResources().getString(
                    R.string.cube_ptr_pull_down_to_refresh));
        } else {
            tipsTextView.setText(getResources().getString(
                    R.string.cube_ptr_pull_down));
        }
    }

    @Override
    public void c(PtrFrameLayout frame) {
        progressBar.setVisibility(View.VISIBLE);
        // Clearing the flag makes the next updateLastUpdateView hide the time label until b or e
        // sets it again.
        isRefreshPrepared = false;
        tipsTextView.setVisibility(View.VISIBLE);
        tipsTextView.setText(getResources().getString(cn.dorvebex.emrandroid.R.string.release_to_refresh));
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // The tips change only when two successive positions fall on opposite sides of this
        // offset, while touched and with status 2. With offset 100, moving from 105 to 95 shows
        // the pull-down tip and moving from 95 to 105 shows the release tip. A current position of
        // exactly 100 matches neither branch.
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.d();
        final int lastPos = ptrIndicator.e();

        // status 2 为下拉准备状态
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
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
    public void e(PtrFrameLayout frame) {
        // onRefreshBegin does nothing, so this call only sets the flag and refreshes the label.
        onRefreshBegin();
        isRefreshPrepared = true;
        updateLastUpdateView();
    }

    private static class UpdateTask implements Runnable {
        /**
         * Runs the task on the caller's thread; a null task does nothing.
         */
        static void dispatch(UpdateTask updateTask) {
            if (updateTask != null) updateTask.run();
        }

        @Override
        public void run() {
        }
    }

    public void setLastUpdateTimeKey(String key) {
        // A null or empty key is ignored and any earlier key stays in use.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        lastUpdateTimeKey = key;
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        // The runtime class name becomes the key, so all objects of one class share one stored
        // time.
        setLastUpdateTimeKey(object.getClass().getName());
    }

    private void onRefreshBegin() {
    }

    /**
     * 生命周期方法
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    protected RefreshHeaderView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflating with this view as the parent attaches the layout to it, so root is this header
        // and the lookups search the new children.
        View root = LayoutInflater.from(getContext()).inflate(cn.dorvebex.emrandroid.R.layout.pulllist_head, this);
        progressBar = (ProgressBar) root.findViewById(cn.dorvebex.emrandroid.R.id.head_progressBar);
        tipsTextView = (TextView) root.findViewById(cn.dorvebex.emrandroid.R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) root.findViewById(cn.dorvebex.emrandroid.R.id.head_lastUpdatedTextView);
    }

}
