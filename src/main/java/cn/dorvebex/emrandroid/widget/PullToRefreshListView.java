/*
 * A ListView with a pull-down refresh header. The header is measured, hidden above the list by a
 * negative top padding, and revealed at one third of the finger's drag. onTouchEvent moves an int
 * state between 0 release, 1 pull, 2 refreshing and 3 done; updateHeaderByState redraws the header
 * for each state, and notifyRefresh calls the listener when a release happens in state 0. The
 * refresh is closed with setLastUpdatedText or resetLastUpdatedText, which return to done, hide
 * the header and select the top. needsReset controls whether onScroll snaps a list resting on its
 * first row back to the header.
 */
package cn.dorvebex.emrandroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dorvebex.emrandroid.R;

import java.util.Date;

import app.util2.DateUtils;

/**
 * ListView实现下拉刷新
 */
public class PullToRefreshListView extends ListView implements
        AbsListView.OnScrollListener {

    private LayoutInflater inflater;

    private LinearLayout headView;

    private TextView tipsTextView;

    private TextView lastUpdatedTextView;

    private ProgressBar progressBar;

    /**
     * 头部高度
     */
    private int headHeight = 0;
    /**
     * 移动的初始位置
     */
    private int startY = 0;
    /**
     * 是否记录移动位置
     */
    private boolean isRecording = false;

    /**
     * 是否由松开刷新状态退回
     */
    private boolean isBack = false;

    /**
     * 刷新监听器
     */
    private OnRefreshListener refreshListener;
    /**
     * 当前状态：0 松开刷新，1 下拉刷新，2 正在刷新，3 完成
     */
    private int state = 0;

    /**
     * 下拉刷新监听器,下拉刷新需要实现此接口
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * 根据当前状态更新顶部
     */
    private void updateHeaderByState() {
        // Only states 2 and 3 change the header padding here; for 0 and 1 the move handler sets
        // padding itself after this call. A value with no case changes nothing.
        switch (state) {
            case 0:
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                tipsTextView.setText(getResources()
                        .getString(R.string.release_to_refresh));
                Log.v("PullToRefreshListView", "当前状态，松开刷新");
                break;
            case 1:
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                if (isBack) {
                    isBack = false;
                    tipsTextView.setText(getResources().getString(R.string.pull_to_refresh));
                } else {
                    tipsTextView.setText(getResources().getString(R.string.pull_to_refresh));
                }
                Log.v("PullToRefreshListView", "当前状态，下拉刷新");
                break;
            case 2:
                // Zero padding shows the full header at its natural height for the whole refresh.
                headView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                tipsTextView.setText(getResources().getString(R.string.refreshing));
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                Log.v("PullToRefreshListView", "当前状态,正在刷新...");
                break;
            case 3:
                // Hides the header above the list again.
                headView.setPadding(0, -1 * headHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                tipsTextView.setText(getResources().getString(R.string.pull_to_refresh));
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                Log.v("PullToRefreshListView", "当前状态，done");

                break;
        }
    }

    /**
     * Every header view is created in initView here, so setAdapter and setLastUpdatedText can
     * write to the label from the start.
     */
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        // 获取LayoutInflater实例
        inflater = LayoutInflater.from(context);
        // 获取前面header布局中的布局
        headView = (LinearLayout) inflater.inflate(R.layout.pulllist_head, null);
        // The cast requires the layout's head_progressBar to be a ProgressBar.
        progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
        // 为列表加上头部视图
        measureView(headView);
        // measureView must run first; before that the inflated header would report a height of 0.
        headHeight = headView.getMeasuredHeight();
        // Hides the header by exactly its own height.
        headView.setPadding(0, -1 * headHeight, 0, 0);
        headView.invalidate();
        // A non-selectable header with no data, so it is position 0 in the list.
        addHeaderView(headView, null, false);
        // The list listens to its own scrolling to keep firstVisibleItem current for onTouchEvent.
        setOnScrollListener(this);
        // Starting in done means the first downward drag enters the pull state through the state-3
        // branch.
        state = 3;
        // Pulling stays disabled until setOnRefreshListener is called.
        refreshEnabled = false;
        // Starting true keeps onScroll from snapping to position 0 until a drag has fallen back to
        // done.
        needsReset = true;
    }

    /**
     * 由于每次加载出来的头布局高度都是0，所以要先测量一下View
     */
    private void measureView(View v) {
        // Uses the view's own layout params, or match-parent width with wrap-content height when
        // it has none.
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is UNSPECIFIED with size 0. A fixed pixel width therefore gives an
        // EXACTLY spec of that width, while match_parent or wrap_content leaves the width
        // unconstrained.
        int temp = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height;
        int tempHeight = p.height;
        // A positive fixed height is measured exactly; wrap_content or match_parent gets an
        // UNSPECIFIED spec so the header takes its natural height.
        if (tempHeight > 0) {
            height = MeasureSpec.makeMeasureSpec(tempHeight,
                    MeasureSpec.EXACTLY);
        } else {
            height = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        v.measure(temp, height);
    }

    /**
     * 执行刷新
     */
    private void notifyRefresh() {
        // With no listener set, state 2 holds until setLastUpdatedText or resetLastUpdatedText is
        // called.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 重置刷新状态并显示更新时间，time为null时使用当前时间
     */
    public void setLastUpdatedText(String time) {
        // For a null time the label becomes the updating text followed by the current time as
        // yyyy-MM-dd HH:mm.
        if (time == null) {
            time = getResources().getString(R.string.updating) + "" +
                    DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm");
        }
        // 设置列表的状态为默认状态
        state = 3;
        // 设置列表刷新的时间
        lastUpdatedTextView.setText(time);
        // 根据状态更新当前刷新状态
        updateHeaderByState();
        // 刷新列表
        invalidateViews();
        // Moves the list back to its top row after the header has been hidden.
        setSelection(0);
        // 设置时间是否显示
        if (time.trim().length() == 0) {
            // This check has to follow updateHeaderByState, because state 3 makes the label
            // visible again. An empty or whitespace-only time therefore hides it.
            lastUpdatedTextView.setVisibility(View.GONE);
        } else {
            lastUpdatedTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position 0 is the header row; onTouchEvent records a pull only when this is 0.
     */
    private int firstVisibleItem;
    /**
     * Last visible position from the latest scroll, used by scrollToLastItem.
     */
    private int lastVisibleItem;
    private int totalItemCount;

    /**
     * 是否允许手动刷新
     */
    private boolean refreshEnabled;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Kept for onTouchEvent, which starts recording only when the header row is first.
        this.firstVisibleItem = firstVisibleItem;
        this.lastVisibleItem = firstVisibleItem + visibleItemCount -1;
        this.totalItemCount = visibleItemCount;
        // needsReset becomes false only when a drag falls back to done, and a recorded ACTION_DOWN
        // at the top sets it true again. In between, any scroll resting on position 1 is turned
        // into position 0.
        if (firstVisibleItem == 1 && !needsReset) {
            setSelection(0);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Gates the snap in onScroll: false enables it, true disables it.
     */
    private boolean needsReset;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a listener, events go directly to the ListView's own handling.
        if (refreshEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press lower in the list records nothing; ACTION_MOVE can still start
                    // recording once the header row is first visible.
                    if (firstVisibleItem == 0) {
                        if (!isRecording) {
                            isRecording = true;
                            // A new press at the top turns the onScroll snap off again.
                            needsReset = true;
                            startY = (int) ev.getY();
                            Log.v("PullToRefreshListView", "在down时候记录当前位置‘");
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A release while refreshing (state 2) changes nothing, so it cannot start a
                    // second refresh.
                    if (state != 2 && state != 4) {
                        // Released before the threshold: the header hides without a refresh.
                        // Because state becomes 3, the state-0 check below does not fire too.
                        if (state == 1) {
                            state = 3;
                            updateHeaderByState();
                            Log.v("PullToRefreshListView", "由下拉刷新状态，到done状态");
                        }
                        if (state == 0) {
                            state = 2;
                            updateHeaderByState();
                            // The listener runs after the header already shows the refreshing tip
                            // and progress bar.
                            notifyRefresh();
                            Log.v("PullToRefreshListView", "由松开刷新状态，到done状态");
                        }
                    }
                    // Reset so the next gesture records a fresh start position.
                    isRecording = false;
                    isBack = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) ev.getY();
                    // A drag that began lower in the list starts recording when the header row
                    // reaches the top, and the distance counts from that point.
                    if (!isRecording && this.firstVisibleItem == 0) {
                        Log.v("PullToRefreshListView", "在move时候记录下位置");
                        isRecording = true;
                        startY = tempY;
                    }
                    if (state != 2 && isRecording && state != 4) {
                        if (state == 0) {
                            // Keeps the header row pinned at the top while the finger moves.
                            setSelection(0);
                            // With headHeight 60, a drag of 120 px gives 40, which is below 60, so
                            // the header returns to the pull state. A drag of 180 px gives 60 and
                            // leaves it in release.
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
                            // With headHeight 60, a drag of 180 px gives 60 >= 60 and switches to
                            // release.
                            if ((tempY - startY) / 3 >= headHeight) {
                                state = 0;
                                isBack = true;
                                updateHeaderByState();
                                Log.v("PullToRefreshListView",
                                        "由done或者下拉刷新状态转变到松开刷新");
                                setSelection(0);
                            } else if (tempY - startY <= 0) {
                                state = 3;
                                updateHeaderByState();
                                // Dragging back to or above the start ends the pull and turns on
                                // the onScroll snap to the header.
                                needsReset = false;
                                Log.v("PullToRefreshListView",
                                        "由DOne或者下拉刷新状态转变到done状态");
                            }
                        }
                        // The initial state is 3, so a gesture leaves done only here, on its first
                        // downward movement.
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
                        // Past the threshold the padding goes positive. With headHeight 60 and a
                        // drag of 240 px it is 80 - 60 = 20.
                        if (state == 0) {
                            headView.setPadding(0, (tempY - startY) / 3
                                    - headHeight, 0, 0);
                        }
                    }
                    break;
            }
        }
        // The event is always passed on, so the list still scrolls normally.
        return super.onTouchEvent(ev);
    }

    /**
     * 提供的供设置Adapter的方法
     */
    public void setAdapter(BaseAdapter adapter) {
        // The label gets the updating text followed by the current time as yyyy-MM-dd HH:mm. A
        // call through the inherited setAdapter(ListAdapter) with a non-BaseAdapter skips this.
        lastUpdatedTextView.setText(getResources().getString(R.string.updating) +
                DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
        super.setAdapter(adapter);
    }

    /**
     * 重置刷新状态，更新时间显示为当前时间
     */
    public void resetLastUpdatedText() {
        // Same as setLastUpdatedText with the current time: back to done, header hidden, top row
        // selected.
        setLastUpdatedText(null);
    }

    /**
     * 将列表定位到上一次的最后的位置
     */
    public void scrollToLastItem() {
        // With the values onScroll stores, this works out to the first visible position of the
        // latest scroll. For example, first 5 with 4 visible gives last 8 and stored count 4, so 8
        // - 4 + 1 = 5.
        setSelection(lastVisibleItem - totalItemCount + 1);
    }

    /**
     * 设置监听器
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        // Touch handling for pulling is enabled only here and never switched off again.
        this.refreshEnabled = true;
    }
}
