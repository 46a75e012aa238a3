/*
 * A ListView with a hidden header that the user drags down to ask for a refresh, plus a load-more
 * trigger at the list end. dispatchTouchEvent records raw screen Y for every gesture, and
 * canLoadMore uses it to spot an upward drag while the last row is visible. After
 * setOnRefreshListener turns refresh on, onTouchEvent moves state between DONE, PULL_To_REFRESH,
 * RELEASE_To_REFRESH and REFRESHING, and refreshHeaderView turns each state into header padding,
 * arrow, spinner and text. onScroll feeds first and last visible positions into both paths. The
 * caller ends a refresh with onRefreshComplete and a load with setLoading(false).
 */
package cn.dorvebex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;

import java.util.Date;

import app.util2.DateUtils;

/**
 * 带有上端下拉刷新以及内容加载的ListView
 */

public class PullToRefreshListView extends ListView implements
        AbsListView.OnScrollListener {

    //箭头图片
    private ImageView arrowImageView;
    //进度条
    private ProgressBar progressBar;
    //刷新提示文本
    private TextView tipsTextView;
    //显示时间的文本
    private TextView lastUpdatedTextView;
    //用来放上面3个控件的布局
    private LinearLayout headView;

    //RotateAnimation use to rotate the arrow head
    //翻转动画
    private RotateAnimation flipAnimation;
    //RotateAnimation use to rotate the arrow head again
    //用于反向翻转
    private RotateAnimation reverseFlipAnimation;

    private LayoutInflater inflater;
    /**
     * Adapter position of the first visible row, set by onScroll; the header is row 0, so 0 means
     * the header row is at the top, which is when a pull may start.
     */
    private int firstItemIndex;
    //判断是否已经准备好了刷新动作
    private boolean isRecorded;
    /**
     * Set when the state enters RELEASE_To_REFRESH, so that a later drop back to PULL_To_REFRESH
     * plays the reverse arrow flip; refreshHeaderView clears it once used, and each up or cancel
     * resets it.
     */
    private boolean isBack;
    //如果已经处于刷新中了是不能执行刷新工作的
    private int state;
    //是否正在加载更多
    private boolean loading;
    /**
     * Without a load listener startLoad does nothing and loading stays false.
     */
    private OnLoadListener2 onLoadListener;
    private OnRefreshListener2 onRefreshListener;

    //刷新头部的高度
    private int headContentHeight;
    //当前的列表是否能够执行刷新工作
    private boolean enableRefresh;
    //自动滚动是否有效
    private boolean allowAutoScroll;
    //屏幕上可见的最后一个item的下标
    private int lastVisibleItem;
    //屏幕上可见的item数量
    private int visibleItemCount;
    //最小手势识别大小
    private int touchSlop;
    //本次点击的Y坐标
    private int downRawY;
    //本次移动的Y坐标
    private int moveRawY;
    //刷新类型
    private String refreshType = "refresh";

    //定义手指move过程中的状态
    private static final int RELEASE_To_REFRESH = 0;
    private static final int PULL_To_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    private static final int LOADING = 4;

    /**
     * Only the XML-inflation constructor exists, so the view is built from a layout or with an
     * AttributeSet.
     */
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds the header, hides it, attaches it as the first list row, listens to the list's own
     * scrolling, and prepares the arrow animations and the touch slop.
     */
    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        headView = (LinearLayout) inflater.inflate(R.layout.pulllist_head,
                null);
        arrowImageView = (ImageView) headView
                .findViewById(R.id.head_arrowImageView);
        progressBar = (ProgressBar) headView
                .findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView
                .findViewById(R.id.head_lastUpdatedTextView);
        // The header is measured before it is attached so its natural height is known; a top
        // padding of minus that height pushes its content out of view, e.g. a 60 px header gets
        // paddingTop -60.
        measureView(headView);
        headContentHeight = headView.getMeasuredHeight();
        headView.setPadding(0, -1 * headContentHeight, 0, 0);
        headView.invalidate();

        // Added as a non-selectable header, so adapter positions and getAdapter().getCount()
        // include it as position 0.
        addHeaderView(headView, null, false);
        setOnScrollListener(this);

        // The arrow turns about its own centre from 0 to -180 degrees in 250 ms; fillAfter keeps
        // it turned until clearAnimation, and the reverse animation runs -180 to 0 in 200 ms.
        flipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(250);
        flipAnimation.setFillAfter(true);

        reverseFlipAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setInterpolator(new LinearInterpolator());
        reverseFlipAnimation.setDuration(200);
        reverseFlipAnimation.setFillAfter(true);

        // The view starts idle with the header hidden; pull tracking stays off until
        // setOnRefreshListener sets enableRefresh.
        this.state = DONE;
        this.enableRefresh = false;
        this.allowAutoScroll = true;

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Minimum upward travel in pixels, scaled for screen density, before an up or scroll may
        // start a load.
        touchSlop = configuration.getScaledTouchSlop();

    }

    public interface OnLoadListener2 {
        public void onLoad();
    }

    public interface OnRefreshListener2 {
        public void onRefresh();
    }

    /**
     * Load more needs all three: the last adapter row (header included in the count) is on screen,
     * no load is running, and the finger went up by at least touchSlop since the down. With
     * touchSlop 16, down at 900 and last move at 880 gives 20, so true; a move to 890 gives 10, so
     * false.
     */
    private boolean canLoadMore() {
        return isAtLastItem() && !loading && hasMovedBeyondSlop();
    }

    private boolean isAtLastItem() {
        // A list with no adapter is never at its last item.
        return getAdapter() != null
                && getLastVisiblePosition() == getAdapter().getCount() - 1;
    }

    private boolean hasMovedBeyondSlop() {
        // Raw Y shrinks as the finger moves up, so only upward drags give a positive difference;
        // after setLoading(false) both values are 0, which fails for any positive slop.
        return downRawY - moveRawY >= touchSlop;
    }

    /**
     * loading is set before the listener runs, so further up or scroll events can't start a second
     * load until the caller calls setLoading(false).
     */
    private void startLoad() {
        if (onLoadListener != null) {
            this.setLoading(true);
            onLoadListener.onLoad();
        }
    }

    // “估计”headView的width以及height
    private void measureView(View child) {
        // A view inflated with no parent may have no layout params; MATCH_PARENT width and
        // WRAP_CONTENT height are then assumed.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            //默认布局参数
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //测量控件实际宽度
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        // Only a positive fixed height is measured exactly; WRAP_CONTENT and MATCH_PARENT are
        // negative constants and fall to UNSPECIFIED, so the header reports its natural content
        // height.
        int lpHeight = p.height;
        //测量控件实际高度
        int childHeightSpec=0;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        }
        //测量控件
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void notifyRefresh() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * Runs before onTouchEvent and before any row handles the touch, so raw Y is recorded for
     * every gesture; raw coordinates are screen-based and don't shift while the list scrolls. The
     * event is always passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveRawY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (canLoadMore()) {
                    startLoad();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Shows the header in its refreshing state; the caller loads the data and then calls onRefreshComplete. */
    public void startRefresh() {
        state = PullToRefreshListView.REFRESHING;
        // The REFRESHING render sets header padding to 0, so the header shows fully without a
        // drag; notifyRefresh is not called on this path.
        refreshHeaderView();
    }

    //此方法在刷新请求数据完成后被调用，作用是为了让headView进行最后的状态还原
    public void onRefreshComplete() {
        // The header timestamp uses the prefix for refreshType; a type other than refresh or sync
        // leaves the old text.
        state = PullToRefreshListView.DONE;
        if (refreshType.equals("refresh")) {
            lastUpdatedTextView.setText(getResources().getString(R.string.updating)
                    + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
        } else if (refreshType.equals("sync")) {
            lastUpdatedTextView.setText(getResources().getString(R.string.sync_updating)
                    + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
        }
        refreshHeaderView();
        invalidateViews();
        // Scrolls back to the header row, which the DONE render has just hidden again with
        // negative padding.
        setSelection(0);
    }

    public void scrollToLastVisible() {
        // Uses the values saved by the last onScroll and selects the row that puts the saved last
        // row at the bottom; last 14 with 5 visible selects 10.
        setSelection(lastVisibleItem - visibleItemCount + 1);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Saves the scroll position for touch handling and scrollToLastVisible; first 10 with 5
        // visible gives lastVisibleItem 10 + 5 - 1 = 14.
        firstItemIndex = firstVisibleItem;
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        this.visibleItemCount = visibleItemCount;
        // allowAutoScroll is false after a pull was pushed back above its start; if the list then
        // scrolls so row 1 is first, it is put back on row 0 to keep the header row at the top.
        // The next down with the header row first sets allowAutoScroll true again.
        if (firstItemIndex == 1 && !allowAutoScroll) {
            setSelection(0);
        }

        // Also checked on scroll, so a fling that reaches the end after the finger lifts still
        // uses the gesture's recorded raw Y values.
        if (canLoadMore()) {
            startLoad();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    //根据手指的拖动在各个下拉刷新状态之间切换
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a refresh listener this method only hands the event to super; with one, super
        // still receives every event, so normal scrolling goes on.
        if (enableRefresh) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull is tracked from the down only if the header row is first; startY is
                    // the Y inside the view, not the raw screen Y.
                    if (this.firstItemIndex == 0 && !this.isRecorded) {
                        this.isRecorded = true;
                        this.allowAutoScroll = true;
                        this.startY = (int) event.getY();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // On release, a drag short of the threshold hides the header, while one past
                    // it starts a refresh and calls the listener; REFRESHING and LOADING are left
                    // alone so a running refresh is not restarted.
                    if (this.state != REFRESHING && this.state != LOADING) {
                        if (this.state == PULL_To_REFRESH) {
                            this.state = DONE;
                            this.refreshHeaderView();
                        }
                        if (this.state == RELEASE_To_REFRESH) {
                            this.state = REFRESHING;
                            this.refreshHeaderView();
                            this.notifyRefresh();
                        }
                    }
                    // Tracking flags are per gesture, so the next down must qualify again.
                    this.isRecorded = false;
                    this.isBack = false;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture hides the header again without starting a refresh.
                    if (this.state == PULL_To_REFRESH || this.state == RELEASE_To_REFRESH) {
                        this.state = DONE;
                        this.refreshHeaderView();
                    }
                    this.isRecorded = false;
                    this.isBack = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) event.getY();
                    // If the gesture began with the list scrolled down, tracking starts on the
                    // first move seen with the header row first, and the pull distance counts from
                    // that point.
                    if (!this.isRecorded && this.firstItemIndex == 0) {
                        this.isRecorded = true;
                        this.startY = tempY;
                    }

                    // Pull distance is (tempY - startY) / RATIO compared with the header height;
                    // for a 60 px header, 180 px of finger travel reaches RELEASE_To_REFRESH.
                    if (this.state != REFRESHING && this.isRecorded && this.state != LOADING) {
                        // 保证在设置padding的过程中，当前的位置一直是在head，否则如果当列表超出屏幕的话，当在上推的时候，列表会同时进行滚动
                        //可以松手去刷新了
                        if (this.state == RELEASE_To_REFRESH) {
                            this.setSelection(0);

                            // 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
                            if (((tempY - this.startY) / RATIO < headContentHeight)
                                    && (tempY - this.startY) > 0) {
                                this.state = PULL_To_REFRESH;
                                this.refreshHeaderView();
                            }
                            // 一下子推到顶了
                            else if (tempY - this.startY <= 0) {
                                this.state = DONE;
                                this.refreshHeaderView();
                            }
                        }
                        // 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
                        //现在处于下拉刷新状态
                        if (this.state == PULL_To_REFRESH) {
                            // 下拉到可以进入RELEASE_TO_REFRESH的状态
                            if ((tempY - this.startY) / RATIO >= headContentHeight
                                    && this.getFirstVisiblePosition() == 0 ) {
                                // Reached once the scaled distance is at least the header height
                                // while the header row is first; isBack lets a later drop back to
                                // PULL_To_REFRESH play the reverse flip.
                                this.state = RELEASE_To_REFRESH;
                                isBack = true;
                                this.refreshHeaderView();
                                this.setSelection(0);
                            }
                            // 上推到顶了
                            else if (tempY - this.startY <= 0) {
                                this.state = DONE;
                                this.refreshHeaderView();
                                // Marks that the pull was pushed back past its start, which lets
                                // onScroll snap to row 0 if row 1 becomes first.
                                allowAutoScroll = false;
                            }
                        }

                        // done状态下
                        if (this.state == DONE) {
                            // From DONE, any downward distance from startY starts a new pull.
                            if (tempY - this.startY > 0) {
                                this.state = PULL_To_REFRESH;
                                this.refreshHeaderView();
                            }
                        }

                        // 更新headView的size
                        if (this.state == PULL_To_REFRESH) {
                            // Padding rises from -headContentHeight toward 0 as the finger drags:
                            // header 60 and a 90 px drag give -60 + 30 = -30, so half the header
                            // shows.
                            headView.setPadding(0, -1 * headContentHeight
                                    + (tempY - this.startY) / RATIO, 0, 0);
                        }

                        // 更新headView的paddingTop
                        if (this.state == RELEASE_To_REFRESH) {
                            // Past the threshold the padding turns positive and adds space above
                            // the header; a 240 px drag on a 60 px header gives 80 - 60 = 20.
                            headView.setPadding(0,
                                    (tempY - this.startY) / RATIO - headContentHeight, 0, 0);
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    // 设置适配器时同时更新头部显示的时间
    public void setAdapter(BaseAdapter adapter) {
        if (refreshType.equals("refresh")) {
            lastUpdatedTextView.setText(getResources().getString(R.string.updating)
                    + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
        } else if (refreshType.equals("sync")) {
            lastUpdatedTextView.setText(getResources().getString(R.string.sync_updating)
                    + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
        }
        super.setAdapter(adapter);
    }

    /**
     * 此方法根据当前状态来设置头部视图及相应的动画
     */
    private void refreshHeaderView() {
        switch (this.state) {
            case RELEASE_To_REFRESH:
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                // clearAnimation first means the flip always starts from 0; fillAfter then leaves
                // the arrow pointing the other way.
                arrowImageView.startAnimation(flipAnimation);
                if (refreshType.equals("refresh")) {
                    tipsTextView.setText(getResources().getString(R.string.release_to_refresh));
                } else if (refreshType.equals("sync")) {
                    tipsTextView.setText(getResources().getString(R.string.release_to_sync));
                }
                break;
            case PULL_To_REFRESH:
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                // 是由RELEASE_To_REFRESH状态转变来的
                if (isBack) {
                    isBack = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(reverseFlipAnimation);
                    if (refreshType.equals("refresh")) {
                        tipsTextView.setText(getResources().getString(R.string.pull_to_refresh));
                    } else if (refreshType.equals("sync")) {
                        tipsTextView.setText(getResources().getString(R.string.pull_to_sync));
                    }
                } else {
                    if (refreshType.equals("refresh")) {
                        tipsTextView.setText(getResources().getString(R.string.pull_to_refresh));
                    } else if (refreshType.equals("sync")) {
                        tipsTextView.setText(getResources().getString(R.string.pull_to_sync));
                    }
                }
                break;

            case REFRESHING:
                // Padding 0 shows the whole header in place, replacing whatever padding the drag
                // had set.
                headView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                if (refreshType.equals("refresh")) {
                    tipsTextView.setText(getResources().getString(R.string.refreshing));
                } else if (refreshType.equals("sync")) {
                    tipsTextView.setText(getResources().getString(R.string.syncing));
                }
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            case DONE:
                // Hides the header again and resets the arrow image; the tip resets to the
                // pull_to_refresh string for both refresh types.
                headView.setPadding(0, -1 * headContentHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView.setImageResource(R.mipmap.pulltorefresh);
                tipsTextView.setText(getResources().getString(R.string.pull_to_refresh));
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Y inside the view where the current pull began, set in onTouchEvent and measured against on
     * each move.
     */
    private int startY;
    /**
     * Finger travel is divided by this before it moves the header, so the header follows at a
     * third of the drag.
     */
    private static final int RATIO = 3;


    // 设置刷新类型：refresh 或 sync
    public void setRefreshType(String refreshType) {
        // Only "refresh" and "sync" select wording; any other value leaves header texts unchanged
        // where they are chosen by type.
        this.refreshType = refreshType;
    }

    /**
     * 设置加载更多的回调
     *
     */

    public void setOnLoadListener(OnLoadListener2 onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Callers pass false once a load finishes; zeroing the raw Y values means canLoadMore fails
     * until a new down and move show a fresh upward drag.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (!loading) {
            downRawY = 0;
            moveRawY = 0;
        }
    }


    // 暴露给活动类，来添加自定义的刷新动作的接口
    public void setOnRefreshListener(OnRefreshListener2 onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
        // Registering a listener is what turns on pull tracking in onTouchEvent.
        this.enableRefresh = true;
    }

    public interface OnScrollStateListener {

    }

    public void setOnScrollStateListener(OnScrollStateListener onScrollStateListener) {
    }
}
