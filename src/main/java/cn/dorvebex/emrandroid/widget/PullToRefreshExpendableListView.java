/*
 * An expandable list with a pull-down refresh header. The header view is measured and then hidden
 * above the list by a negative top padding equal to its height, and it is revealed as the user
 * drags down from the top. onTouchEvent runs an int state machine (0 release, 1 pull, 2
 * refreshing, 3 done) driven by the drag distance divided by three. updateHeaderByState redraws
 * the tips, the progress view and, for states 2 and 3, the padding. Releasing in state 0 enters
 * state 2 and calls the listener, and onRefreshComplete must then be called to return to state 3
 * and hide the header.
 */
package cn.dorvebex.emrandroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.emrandroid.R;

import java.util.Date;

import app.util2.DateUtils;

public class PullToRefreshExpendableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    /**
     * Measured height of the header in pixels. It hides the header (padding of minus this) and
     * sets the threshold: the finger must move three times this distance to reach the release
     * state.
     */
    private int headHeight = 0;
    /**
     * Y where the current gesture started recording; every drag distance below is the current y
     * minus this value.
     */
    private int startY = 0;
    /**
     * True once a gesture has started while the header row was first visible; reset on ACTION_UP
     * and ACTION_CANCEL so the next gesture takes a fresh start.
     */
    private boolean isRecording = false;
    /**
     * Set when the pull crosses into the release state, and cleared when state 1 is next drawn.
     */
    private boolean isBack = false;

    private OnRefreshListener refreshListener;
    // 0 松开刷新，1 下拉刷新，2 正在刷新，3 完成
    private int state = 0;
    private TextView lastUpdatedTextView;
    private TextView notifyRefresh;
    private View headProgress;
    private LinearLayout headView;

    /**
     * Set on a recorded ACTION_DOWN and cleared only when a drag falls back to done; while it is
     * false, onScroll may snap the list back to position 0.
     */
    private boolean isTouchDown;

    /**
     * Position 0 is the header view itself, so 0 here means the header row is at the top, which
     * the touch code requires before recording.
     */
    private int firstVisibleItem;
    private int lastVisibleItem;
    private int totalItemCount;

    /**
     * 是否允许手动刷新
     */
    private boolean refreshEnabled;


    /**
     * States 2 and 3 set the header padding here. States 0 and 1 leave padding to the move
     * handler, which sets it right after calling this. A value with no case changes nothing.
     */
    private void updateHeaderByState() {
        switch (state) {
            case 0:
                headProgress.setVisibility(View.GONE);
                notifyRefresh.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                notifyRefresh.setText(getResources()
                        .getString(R.string.release_to_refresh));
                Log.v("PullToRefreshListView", "当前状态，松开刷新");
                break;
            case 1:
                headProgress.setVisibility(View.GONE);
                notifyRefresh.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                if (isBack) {
                    isBack = false;
                    notifyRefresh.setText(getResources().getString(R.string.pull_to_refresh));
                } else {
                    notifyRefresh.setText(getResources().getString(R.string.pull_to_refresh));
                }
                Log.v("PullToRefreshListView", "当前状态，下拉刷新");
                break;
            case 2:
                // Zero padding shows the whole header at its natural height while the refresh
                // runs, however far the finger had pulled.
                headView.setPadding(0, 0, 0, 0);
                headProgress.setVisibility(View.VISIBLE);
                notifyRefresh.setText(getResources().getString(R.string.refreshing));
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                Log.v("PullToRefreshListView", "当前状态,正在刷新...");
                break;
            case 3:
                // Pushes the header back above the list, as in the constructor.
                headView.setPadding(0, -1 * headHeight, 0, 0);
                headProgress.setVisibility(View.GONE);
                notifyRefresh.setText(getResources().getString(R.string.pull_to_refresh));
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                Log.v("PullToRefreshListView", "当前状态，done");

                break;
        }
    }

    /**
     * A null listener still leaves the list in state 2 until onRefreshComplete runs, because
     * setOnRefreshListener(null) still enables touch handling.
     */
    private void dispatchRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Only position 0 matters to the touch code, which starts recording only when the header
        // row is first visible.
        this.firstVisibleItem = firstVisibleItem;
        this.lastVisibleItem = firstVisibleItem + visibleItemCount -1;
        this.totalItemCount = visibleItemCount;
        // While no touch is recorded, a list resting on position 1 with that row at the top edge
        // is snapped back to 0 so the hidden header stays first.
        if (firstVisibleItem == 1 && !isTouchDown && view.getChildCount() > 0
                && view.getChildAt(0).getTop() >= getListPaddingTop()) {
            setSelection(0);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Until a listener has been set, every event goes straight to the list's own handling.
        if (refreshEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press lower in the list records nothing; a later ACTION_MOVE can still
                    // start recording once the list reaches the top.
                    if (firstVisibleItem == 0) {
                        if (!isRecording) {
                            isRecording = true;
                            isTouchDown = true;
                            startY = (int) ev.getY();
                            Log.v("PullToRefreshListView", "在down时候记录当前位置‘");
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A release during a refresh (state 2) leaves the state alone, so lifting the
                    // finger cannot start a second refresh.
                    if (state != 2 && state != 4) {
                        // Released before the threshold: the header hides without a refresh.
                        // Because state becomes 3, the state-0 check below does not also fire.
                        if (state == 1) {
                            state = 3;
                            updateHeaderByState();
                            Log.v("PullToRefreshListView", "由下拉刷新状态，到done状态");
                        }
                        if (state == 0) {
                            state = 2;
                            updateHeaderByState();
                            // The listener runs after the header already shows the refreshing tip
                            // and progress.
                            dispatchRefresh();
                            Log.v("PullToRefreshListView", "由松开刷新状态，到done状态");
                        }
                    }
                    isRecording = false;
                    isBack = false;
                    break;
                // A cancelled gesture returns any non-refreshing state to done, so the header does
                // not stay half pulled.
                case MotionEvent.ACTION_CANCEL:
                    if (state != 2 && state != 4) {
                        state = 3;
                        updateHeaderByState();
                    }
                    isRecording = false;
                    isBack = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) ev.getY();
                    // A drag that began lower in the list starts recording when the header row
                    // reaches the top, taking the current y as the start so the distance counts
                    // from there.
                    if (!isRecording && firstVisibleItem == 0) {
                        Log.v("PullToRefreshListView", "在move时候记录下位置");
                        isRecording = true;
                        startY = tempY;
                    }
                    if (state != 2 && isRecording && state != 4) {
                        if (state == 0) {
                            // Keeps the header row pinned at the top while the finger moves.
                            setSelection(0);
                            // With headHeight 60, a drag of 120 px gives 40, which is below 60, so
                            // the header drops back to the pull state. A drag of 180 px gives 60
                            // and leaves the state at 0.
                            if ((tempY - startY) / 3 < headHeight
                                    && tempY - startY > 0) {
                                state = 1;
                                updateHeaderByState();
                                Log.v("PullToRefreshListView",
                                        "由松开刷新状态转变到下拉刷新状态");
                            } else if (tempY - startY <= 0) {
                                state = 3;
                                updateHeaderByState();
                                Log.v("PullToRefreshListView", "由松开刷新状态转变到done状态");
                            }
                        }
                        // This can run in the same event that just set state 1 above; for a
                        // distance between 0 and three header heights the state simply stays 1.
                        if (state == 1) {
                            setSelection(0);
                            // With headHeight 60, a drag of 180 px gives 60 >= 60, so the header
                            // switches to release.
                            if ((tempY - startY) / 3 >= headHeight) {
                                state = 0;
                                isBack = true;
                                updateHeaderByState();
                                Log.v("PullToRefreshListView",
                                        "由done或者下拉刷新状态转变到松开刷新");
                            } else if (tempY - startY <= 0) {
                                state = 3;
                                updateHeaderByState();
                                isTouchDown = false;
                                Log.v("PullToRefreshListView",
                                        "由DOne或者下拉刷新状态转变到done状态");
                            }
                        }
                        // The constructor starts in state 3, so a gesture leaves done only here,
                        // on the first downward movement.
                        if (state == 3) {
                            if (tempY - startY > 0) {
                                state = 1;
                                updateHeaderByState();
                            }
                        }
                        // The header follows the finger at one third of its speed. With headHeight
                        // 60 and a drag of 90 px, the padding is -60 + 30 = -30, so half the
                        // header shows.
                        if (state == 1) {
                            headView.setPadding(0, -1 * headHeight
                                    + (tempY - startY) / 3, 0, 0);
                        }
                        // Past the threshold the padding turns positive. With headHeight 60 and a
                        // drag of 240 px it is 80 - 60 = 20, pushing the header below its own
                        // height.
                        if (state == 0) {
                            headView.setPadding(0, (tempY - startY) / 3
                                    - headHeight, 0, 0);
                        }
                    }
                    break;
            }
        }
        // The event is always passed on, so normal list scrolling still works during and after a
        // pull.
        return super.onTouchEvent(ev);
    }

    /**
     * Stamps the last-updated label with the updating text followed by the current time as
     * yyyy-MM-dd HH:mm before handing the adapter to the list.
     */
    public void setAdapter(ExpandableListAdapter adapter) {
        lastUpdatedTextView.setText(getResources().getString(R.string.updating) +
                DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
        super.setAdapter(adapter);
    }

    /**
     * Touch handling for pulling is enabled only from here.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        this.refreshEnabled = true;
    }

    protected PullToRefreshExpendableListView() {
        super(null);
    }

    /** The layout constructor: builds the hidden pull header (pulllist_head) before any adapter is set. */
    public PullToRefreshExpendableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pulllist_head, null);
        headProgress = headView.findViewById(R.id.head_progressBar);
        notifyRefresh = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
        // An UNSPECIFIED spec lets the freshly inflated header report its natural height, which
        // would otherwise be 0 before layout.
        headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headHeight = headView.getMeasuredHeight();
        headView.setPadding(0, -1 * headHeight, 0, 0);
        // Added as a non-selectable header with no data, so it becomes position 0 and sits before
        // every group.
        addHeaderView(headView, null, false);
        // The list listens to its own scrolling so firstVisibleItem stays current for
        // onTouchEvent.
        setOnScrollListener(this);
        // Starting in done means the first downward drag enters the pull state through the state-3
        // branch.
        state = 3;
    }

    /** Called when the data of a refresh has come: the header goes back to done (3) and shows the time. */
    public void onRefreshComplete() {
        state = 3;
        lastUpdatedTextView.setText(getResources().getString(R.string.updating) +
                DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
        // State 3 hides the progress view and pushes the header back above the list.
        updateHeaderByState();
    }

    /**
     * onRefresh is called from onTouchEvent, once per release in state 0.
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }
}
