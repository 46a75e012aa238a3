/*
 * A ListView that adds a header row, measures it, and hides it above the list with a top padding
 * of minus its height. The header is then driven through a small state machine by touch events:
 * done, pull to refresh, release to refresh, and refreshing. updateHeaderView redraws the arrow,
 * progress bar and tip text after each change of state. Pull tracking runs only after
 * setOnRefreshListener has been called. The refreshing state lasts until the caller invokes
 * onRefreshComplete. Separately, dispatchTouchEvent records raw finger positions, and canLoadMore
 * combines them with last-row visibility and the loading flag to decide, both on scroll and on
 * finger up, whether to call loadMore.
 */
package cn.dorvebex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
 * Registers itself as its own scroll listener in init, so onScroll keeps the visible range that
 * onTouchEvent and scrollToLastItem read.
 */
public class CommentPullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private LayoutInflater inflater;
	private LinearLayout headerView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Natural header height in pixels; because the header moves one pixel per three of finger
	 * travel, a pull of three times this value arms a refresh.
	 */
	private int headerHeight;
	private int firstVisibleItem;
	private int lastVisibleItem;
	private int visibleItemCount;
	private boolean refreshEnabled;
	/**
	 * True while a downward pull that began with position 0 showing is being tracked; cleared on
	 * finger up or cancel.
	 */
	private boolean pulling;
	/**
	 * Set on entering the release state, so that dragging back plays the reverse arrow flip
	 * exactly once.
	 */
	private boolean readyToRefresh;
	/**
	 * While false, onScroll snaps back to position 0 whenever the header has just scrolled out of
	 * view.
	 */
	private boolean atTop;
	/**
	 * Holds one of the *_LABEL constants; it starts at DONE_LABEL.
	 */
	private int state;
	/**
	 * Raw screen Y values of the last down and the latest move, recorded in dispatchTouchEvent;
	 * downY - moveY is the upward finger travel.
	 */
	private int downY;
	private int moveY;
	private int touchSlop;
	/**
	 * View-relative Y at which pull tracking began; every pull distance below is measured from
	 * here.
	 */
	private int startY;
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;
	/**
	 * With any other value the tip and timestamp texts are left unchanged, except that the done
	 * state always shows the refresh text.
	 */
	private String refreshType= "refresh"; //"refresh" 为刷新；"sync" 为同步
	public CommentPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// For example, first 3 and count 5 give last 7.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		this.visibleItemCount = visibleItemCount;
		// 判断滚动到顶部
		if (this.firstVisibleItem == 1 && !this.atTop) {
			setSelection(0);
		}
		// 判断滚动到底部
		if (canLoadMore()) {
			loadMore();
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a refresh listener the event only reaches normal ListView handling.
		if (refreshEnabled) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (this.firstVisibleItem == 0 && !this.pulling) {
						this.pulling = true;
						this.atTop = true;
						this.startY = (int) event.getY();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					int tempY = (int) event.getY();
					// A pull can also start mid-gesture, once scrolling brings position 0 into
					// view; startY is then the current point, so the distance starts at zero.
					if (!this.pulling && firstVisibleItem == 0) {
						this.pulling = true;
						this.startY = tempY;
					}
					// Moves are ignored while refreshing or loading more, so the header keeps its
					// current look.
					if (this.state != REFRESHING_LABEL && this.pulling && this.state != LOADING_MORE_LABEL) {
						if (this.state == RELEASE_TO_REFRESH_LABEL) {
							setSelection(0);
							int offset = 3;
							// Dragging back under the threshold returns to the pull state, and
							// dragging back to or above the start cancels to done.
							if ((tempY - this.startY) / offset < headerHeight && (tempY - this.startY) > 0) {
								this.state = PULL_TO_REFRESH_LABEL;
								updateHeaderView();
							} else if (tempY - this.startY <= 0) {
								this.state = DONE_LABEL;
								updateHeaderView();
							}
						}
						if (this.state == PULL_TO_REFRESH_LABEL) {
							int offset = 3;
							// The getFirstVisiblePosition check arms the refresh only when the
							// header row is really at the top.
							if ((tempY - this.startY) / offset >= headerHeight && getFirstVisiblePosition() == 0) {
								this.state = RELEASE_TO_REFRESH_LABEL;
								this.readyToRefresh = true;
								updateHeaderView();
								setSelection(0);
							} else if (tempY - this.startY <= 0) {
								this.state = DONE_LABEL;
								updateHeaderView();
								this.atTop = false;
							}
						}
						// Pulling down again after a cancel re-enters the pull state within the
						// same gesture.
						if (this.state == DONE_LABEL && tempY - this.startY > 0) {
							this.state = PULL_TO_REFRESH_LABEL;
							updateHeaderView();
						}
						if (this.state == PULL_TO_REFRESH_LABEL) {
							int offset = 3;
							// With headerHeight 120 and a drag of 90: -120 + 30 = -90, so 30
							// pixels of header show.
							headerView.setPadding(0, -1 * headerHeight + (tempY - this.startY) / offset, 0, 0); // 下拉的时候低点
						}
						if (this.state == RELEASE_TO_REFRESH_LABEL) {
							int offset = 3;
							// Past the threshold the padding turns positive; for example, a drag
							// of 450 gives 150 - 120 = 30, which lowers the header below its
							// natural place.
							headerView.setPadding(0, (tempY - this.startY) / offset - headerHeight, 0, 0); // 下拉的时候低点
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (this.state != REFRESHING_LABEL && this.state != LOADING_MORE_LABEL) {
						if (this.state == PULL_TO_REFRESH_LABEL) {
							this.state = DONE_LABEL;
							updateHeaderView();
						}
						// Only a release past the threshold starts a refresh; the state then stays
						// at refreshing until onRefreshComplete.
						if (this.state == RELEASE_TO_REFRESH_LABEL) {
							this.state = REFRESHING_LABEL;
							updateHeaderView();
							onRefreshStarted();
						}
					}
					this.pulling = false;
					this.readyToRefresh = false;
					break;
				case MotionEvent.ACTION_CANCEL:
					if (this.state == PULL_TO_REFRESH_LABEL || this.state == RELEASE_TO_REFRESH_LABEL) {
						this.state = DONE_LABEL;
						updateHeaderView();
					}
					this.pulling = false;
					this.readyToRefresh = false;
					break;
				}
			}
		// The event is always passed on, so scrolling and clicks keep working alongside the pull
		// tracking.
		return super.onTouchEvent(event);
	}
	/**
	 * Stamps the header's last-updated line with the current time before attaching the adapter. As
	 * an overload, it runs only when the argument's static type is BaseAdapter or a subclass.
	 */
	public void setAdapter(BaseAdapter adapter) {
		if (refreshType.equals("refresh")) {
			lastUpdatedTextView.setText(getResources().getString(R.string.updating) + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
		} else if (refreshType.equals("sync")) {
			lastUpdatedTextView.setText(getResources().getString(R.string.sync_updating) + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
		}
		super.setAdapter(adapter);
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two
		// bits hold the mode; with AT_MOST the list measures all rows and takes its full content
		// height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	public interface OnRefreshListener2 {
		
	}
	/**
	 * Header states; the code only needs their values to be distinct.
	 */
	private static final int PULL_TO_REFRESH_LABEL = 1;
	private static final int RELEASE_TO_REFRESH_LABEL = 0;
	private static final int REFRESHING_LABEL = 2;
	private static final int LOADING_MORE_LABEL = 4;
	private static final int DONE_LABEL = 3;

	/**
	 * Set through setLoading; while it is true, canLoadMore returns false.
	 */
	private boolean loading = false;
	private void init(Context context) {
		this.inflater = LayoutInflater.from(context);
		// Inflated without a parent, so it has no layout params, and measureHeader falls back to
		// match-parent width and wrap-content height.
		this.headerView = (LinearLayout) this.inflater.inflate(R.layout.pulllist_head,null);
		this.arrowImageView = (ImageView) this.headerView.findViewById(R.id.head_arrowImageView);
		this.progressBar = (ProgressBar) this.headerView.findViewById(R.id.head_progressBar);
		this.tipsTextView = (TextView) this.headerView.findViewById(R.id.head_tipsTextView);
		this.lastUpdatedTextView = (TextView) this.headerView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured before it is attached, so that headerHeight is known in time to hide the
		// header.
		measureHeader(this.headerView);
		this.headerHeight = this.headerView.getMeasuredHeight();
		this.headerView.setPadding(0,-1 * this.headerHeight, 0, 0);
		this.headerView.invalidate();
		// Passing false makes the header row not selectable.
		this.addHeaderView(this.headerView, null, false);
		this.setOnScrollListener(this);
		// Turns the arrow half a turn in 250 ms; fillAfter keeps it turned, and the reverse
		// animation turns it back in 200 ms.
		this.flipAnimation = new RotateAnimation(0F, -180F,
				Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		this.flipAnimation.setInterpolator(new LinearInterpolator());
		this.flipAnimation.setDuration(250L);
		this.flipAnimation.setFillAfter(true);
		this.reverseFlipAnimation = new RotateAnimation(-180F, 0F,
				Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		this.reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		this.reverseFlipAnimation.setDuration(200L);
		this.reverseFlipAnimation.setFillAfter(true);
		state = DONE_LABEL;
		this.refreshEnabled = false;
		this.atTop = true;
		ViewConfiguration configuration = ViewConfiguration.get(context);
		// The platform's minimum travel for a drag, used as the load-more threshold.
		this.touchSlop = configuration.getScaledTouchSlop();
	}
	private void onRefreshStarted() {
		
	}
	
	private void loadMore() {
		
	}
	
	private boolean canLoadMore() {
		return isLastItemVisible() && !this.loading && isDragDistanceEnough();
	}
	public void setOnScrollStateListener(OnScrollStateListener listener){
		
	}
	public void setOnLoadListener(OnLoadListener2 listener) {
		
	}
	/**
	 * Enables pull tracking in onTouchEvent; this is the whole effect of the call.
	 */
	public void setOnRefreshListener(OnRefreshListener2 listener) {
		this.refreshEnabled = true;
	}
	/**
	 * Sets header widgets to match state; called after every state change.
	 */
	private void updateHeaderView() {
		switch (state) {
			case RELEASE_TO_REFRESH_LABEL:
				this.arrowImageView.setVisibility(View.VISIBLE);
				this.progressBar.setVisibility(View.GONE);
				this.tipsTextView.setVisibility(View.VISIBLE);
				this.lastUpdatedTextView.setVisibility(View.VISIBLE);
				this.arrowImageView.clearAnimation();
				this.arrowImageView.startAnimation(this.flipAnimation);
				if (refreshType.equals("refresh")) {
					this.tipsTextView.setText(getResources().getString(R.string.release_to_refresh));
				} else if (refreshType.equals("sync")) {
					this.tipsTextView.setText(getResources().getString(R.string.release_to_sync));
				}
				break;

			case PULL_TO_REFRESH_LABEL:
				this.progressBar.setVisibility(View.GONE);
				this.tipsTextView.setVisibility(View.VISIBLE);
				this.lastUpdatedTextView.setVisibility(View.VISIBLE);
				this.arrowImageView.clearAnimation();
				this.arrowImageView.setVisibility(View.VISIBLE);
				// Coming back from the release state plays the reverse arrow flip; otherwise the
				// arrow is shown without rotation.
				if (this.readyToRefresh) {
					this.readyToRefresh = false;
					this.arrowImageView.clearAnimation();
					this.arrowImageView.startAnimation(this.reverseFlipAnimation);
					if (refreshType.equals("refresh")) {
						this.tipsTextView.setText(getResources().getString(R.string.pull_to_refresh));
					} else if (refreshType.equals("sync")) {
						this.tipsTextView.setText(getResources().getString(R.string.pull_to_sync));
					}
				} else {
					if (refreshType.equals("refresh")) {
						this.tipsTextView.setText(getResources().getString(R.string.pull_to_refresh));
					} else if (refreshType.equals("sync")) {
						this.tipsTextView.setText(getResources().getString(R.string.pull_to_sync));
					}
				}
				break;

			case REFRESHING_LABEL:
				// Zero padding shows the whole header during the refresh.
				this.headerView.setPadding(0, 0, 0, 0);
				this.progressBar.setVisibility(View.VISIBLE);
				this.arrowImageView.clearAnimation();
				this.arrowImageView.setVisibility(View.GONE);
				if (refreshType.equals("refresh")) {
					this.tipsTextView.setText(getResources().getString(R.string.refreshing));
				} else if (refreshType.equals("sync")) {
					this.tipsTextView.setText(getResources().getString(R.string.syncing));
				}

				this.lastUpdatedTextView.setVisibility(View.VISIBLE);
				break;
			case DONE_LABEL:
				// Hides the header again and resets the arrow image.
				this.headerView.setPadding(0, -1 * this.headerHeight, 0, 0);
				this.progressBar.setVisibility(View.GONE);
				this.arrowImageView.clearAnimation();
				this.arrowImageView.setImageResource(R.mipmap.pulltorefresh);
				this.tipsTextView.setText(getResources().getString(R.string.pull_to_refresh));
				this.lastUpdatedTextView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
	public void setRefreshType(String refreshType) {
		this.refreshType = refreshType;
	}
	/**
	 * For example, downY 800, moveY 770 and slop 24 give 30 ≥ 24, which is true; a downward drag
	 * gives a negative value and fails.
	 */
	private boolean isDragDistanceEnough() {
		return this.downY - this.moveY >= this.touchSlop;
	}
	/**
	 * Measures with no width limit and, unless a positive fixed height is set, an unspecified
	 * height, so getMeasuredHeight returns the header's natural height before attachment.
	 */
	private void measureHeader(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null)
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);

		int height;
		int tempHeight = params.height;
		if (tempHeight > 0)
			height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
		else
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		view.measure(width, height);
	}
	/**
	 * The caller must invoke this to leave the refreshing state. It re-stamps the time, hides the
	 * header and selects position 0.
	 */
	public void onRefreshComplete() {
		this.state = DONE_LABEL;
		if (refreshType.equals("refresh")) {
			this.lastUpdatedTextView.setText(getResources().getString(R.string.updating) + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
		} else if (refreshType.equals("sync")) {
			this.lastUpdatedTextView.setText(getResources().getString(R.string.sync_updating) + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
		}
		updateHeaderView();
		invalidateViews();
		setSelection(0);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.downY = (int) ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:

				this.moveY = (int) ev.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				// Repeats the load-more check on finger up, in addition to the check in onScroll.
				if (canLoadMore()) {
					loadMore();
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
	public void setLoading(boolean loading) {
		this.loading = loading;
		if (!loading) {
			// Zeroing both positions makes the slop check fail until a new upward drag is
			// recorded, so one gesture cannot trigger another load.
			this.downY = 0;
			this.moveY = 0;
		}
	}
	private boolean isLastItemVisible() {
		if (getAdapter() != null) {
			// With a header present, getAdapter returns the header-wrapping adapter, so its count
			// includes the header and matches list positions.
			return getLastVisiblePosition() == getAdapter().getCount() - 1;
		}
		return false;
	}
	public void scrollToLastItem() {
		// last - count + 1 equals the first visible position from the last onScroll; for example,
		// 7 - 5 + 1 = 3.
		int selection = lastVisibleItem - visibleItemCount + 1;
		setSelection(selection);
	}
	public interface OnLoadListener2 {
	}

	public interface OnScrollStateListener {
		
	}
}
