package cn.dorvebex.emrandroid.mr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ui.FeedListAdapter;

import cn.dorvebex.emrandroid.R;
import cn.dorvebex.emrandroid.base.BaseLazyFragment;
import cn.dorvebex.mr.goldcoin.activity.GoldCoinTaskEmrListActivity;
import cn.dorvebex.mr.activity.MessageDetailActivity;
import cn.dorvebex.emrandroid.mr.activity.MrListActivity;
import cn.dorvebex.view.FixedTabsWithTipView;
import cn.dorvebex.android.view.PullToRefreshListView;

import com.paging.listview.PagingListView;
import com.paging.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import model.FeedMessage;

import parser.MessageListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;

import api.ApiClient;

import app.common.prefs.ConfigPreferences;
import app.util2.NetworkUtils;
import util.ToastUtil;

import constant.ErrorType;

/**
 * 消息列表
 */
public class FeedListFragment extends BaseLazyFragment {

    private String feedType;

    private Activity activity;

    private PullToRefreshPagingListView listView;

    private ArrayList<FeedMessage> items;

    private FeedListAdapter adapter;

    private String token;

    /**
     * Count of pages already shown. Requests ask for page + 1, first load and pull refresh reset
     * it to 0, and lazyLoad starts only while it is 0.
     */
    private int page = 0;

    private boolean hasMore;

    private Handler handler = new Handler();

    private LoadFeedTask loadTask;

    private CheckNoticeTask checkNoticeTask;

    private int clickPosition;

    private View progressView;

    private LinearLayout emptyLayout;

    private FixedTabsWithTipView tabs;

    private ImageView taskIcon;

    private boolean isTouchScrolling = false;
    private boolean isIdle = false;

    private LinearLayout emptyAllLayout;

    private Button gotoFocusButton;

    private boolean viewCreated = false;

    class LoadFeedTask extends AsyncTask<Object, Integer, String> {

        private boolean hasNetwork = false;

        private Exception error;

        private String type;

        private String userType;

        LoadFeedTask(String type, String userType) {
            this.type = type;
            this.userType = userType;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (hasNetwork) {
                    // The page size 20 must match the full-page check in onPostExecute.
                    response = ApiClient.getFeedList(token,
                            userType, page + 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            // Network state is sampled on the UI thread; without it no request is made and
            // onPostExecute only shows a toast.
            hasNetwork = NetworkUtils.getNetworkType(activity) != 0;

            // Offline, page is not reset and the progress view is not shown, so the current list
            // stays as it was.
            if (!hasNetwork) return;

            if ("load_first".equals(type)) {
                progressView.setVisibility(View.VISIBLE);
                page = 0;
            } else if ("load_pull_refresh".equals(type)) {
                progressView.setVisibility(View.GONE);
                page = 0;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            if (!hasNetwork) {
                ToastUtil.showError(activity,
                        "网络连接不可用，请稍后再试", ErrorType.NET);
                return;
            }

            progressView.setVisibility(View.GONE);
            listView.onRefreshComplete();

            if (error != null) {
                ToastUtil.showError(activity,
                        error.getMessage(), ErrorType.NET);
                return;
            }

            if (TextUtils.isEmpty(response)) {
                return;
            }

            ArrayList<FeedMessage> more = null;
            try {
                // A parse failure leaves more as null and is handled like an empty page; a first
                // load or refresh still clears the list.
                more = MessageListParser.parseList(response);
            } catch (Exception e) {
            }
            // First load and pull refresh replace the list; "load_more" appends to it.
            if ("load_first".equals(type) || "load_pull_refresh".equals(type)) {
                if (items != null) {
                    items.clear();
                } else {
                    items = new ArrayList<>();
                }
            }
            if (more != null && more.size() > 0) {
                // A full page of 20 means more may follow. For example, 45 items arrive as 20, 20
                // and 5, and the 5 stops paging.
                if (more.size() < 20) hasMore = false;
                else hasMore = true;
                items.addAll(more);
                // page advances only when items arrived, so an empty reply requests the same page
                // next time.
                page += 1;
                listView.onFinishLoading(hasMore, more);
            } else {
                hasMore = false;
            }
            listView.setHasMoreItems(hasMore);
            adapter.setList(items);
            adapter.notifyDataSetChanged();

            // items stays null if no first or refresh load has reached this point. The empty
            // layout shown depends on whether the feed is "all".
            if (items == null || items.size() == 0) {
                if ("all".equals(userType)) {
                    emptyAllLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                emptyAllLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    class CheckNoticeTask extends AsyncTask<Object, Integer, String> {

        private boolean hasNetwork = false;

        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (hasNetwork) {
                    response = ApiClient.getMessageCount(token);
                }
            } catch (Exception e) {
                error = e;
            }
            // A reply that is empty despite network and no exception is treated as an error.
            if (hasNetwork && error == null && TextUtils.isEmpty(response)) {
                error = new Exception("服务器繁忙，请稍后再试");
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            hasNetwork = NetworkUtils.getNetworkType(activity) != 0;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!hasNetwork) {
                return;
            }
            if (error != null) {
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                // A failure carrying a message stops here. A failure without one falls through and
                // reads datalist.
                if (!json.optBoolean("success")) {
                    String errMsg = json.optString("msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.show(activity, errMsg);
                        return;
                    }
                }
                JSONObject dataObj = json.optJSONObject("datalist");
                // A missing datalist throws here, and the catch below swallows it.
                if (dataObj.optInt("message_count") > 0) {
                    taskIcon.setVisibility(View.VISIBLE);
                    final Animation slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.mr_fat_slide_out_right);
                    final Animation slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.mr_fat_slide_in_right);
                    // The listener is installed only when the count is positive. The icon slides
                    // out on touch scroll and back in on idle. The flags stop repeated states from
                    // restarting an animation, and flings change nothing.
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            switch (scrollState) {
                                case SCROLL_STATE_IDLE:
                                    if (!isIdle) {
                                        slideOutAnimation.cancel();
                                        taskIcon.startAnimation(slideInAnimation);
                                    }
                                    isTouchScrolling = false;
                                    isIdle = true;
                                    break;
                                case SCROLL_STATE_TOUCH_SCROLL:
                                    if (!isTouchScrolling) {
                                        slideInAnimation.cancel();
                                        taskIcon.startAnimation(slideOutAnimation);
                                    }
                                    isTouchScrolling = true;
                                    isIdle = false;
                                    break;
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    }

    private void openDetail(final FeedMessage item, int position) {
        Bundle data = new Bundle();
        data.putSerializable("data", item);
        data.putString("from", feedType);
        if ("unread".equals(feedType)) {
            data.putString("push_type", "feed_recommend");
        } else if ("all".equals(feedType)) {
            data.putString("push_type", "feed_all");
        }
        Intent intent = new Intent(activity, MessageDetailActivity.class);
        intent.putExtras(data);
        // Rewarded items open for a result so onActivityResult can clear the reward flag.
        if (item.rewardStatus == 1) {
            startActivityForResult(intent, 0);
        } else {
            startActivity(intent);
        }
        if (item.readStatus == 0) {
            // List positions include a leading non-data row. Position 3 is items index 2.
            final int index = position - 1;
            // The index is captured now. If the list is refreshed within the 2 seconds, the entry
            // at that index is replaced.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateTabCount();
                    item.readStatus = 1;
                    items.set(index, item);
                    adapter.notifyDataSetChanged();
                }
            }, 2000);
        }
    }

    private void bindListeners() {
        taskIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(activity, GoldCoinTaskEmrListActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Adapter position 0 is not a data row.
                int position = i - 1;
                if (position < 0) {
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                    return;
                }
                FeedMessage item = items.get(position);
                if (item == null) {
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                    return;
                }
                // Stores the raw list position; 0 is never stored here, so onActivityResult treats
                // 0 as "no row".
                clickPosition = i;
                openDetail(item, i);
                if ("unread".equals(feedType)) {
                    SensorsDataAPI.sharedInstance(activity).track("emr_unreadlist_click", null);
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the
                // newest load updates the list.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadFeedTask("load_pull_refresh", feedType);
                loadTask.execute();
            }
        });
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                if (hasMore) {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new LoadFeedTask("load_more", feedType);
                    loadTask.execute();
                } else {
                    listView.onFinishLoading(false, null);
                }
            }
        });
        gotoFocusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(activity, MrListActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public static FeedListFragment newInstance(String type) {
        FeedListFragment feedListFm = new FeedListFragment();
        Bundle args = new Bundle();
        args.putString("feed_type", type);
        feedListFm.setArguments(args);

        return feedListFm;
    }

    private void updateTabCount() {
        // The tab view is looked up in the host activity. Count index 1 belongs to "unread" and
        // index 2 to "award"; counts never go below zero.
        tabs = (FixedTabsWithTipView) activity.findViewById(R.id.tab_view);
        final List<Integer> counts = tabs.getCountList();
        if (counts != null && counts.size() > 0) {
            if (feedType.equals("unread")) {
                int unread = counts.get(1);
                if (unread > 0) counts.set(1, unread - 1);
            } else if (feedType.equals("award")) {
                int award = counts.get(2);
                if (award > 0) counts.set(2, award - 1);
            }
            // The decremented list is applied through the tab view's message queue.
            tabs.post(new Runnable() {
                @Override
                public void run() {
                    tabs.setAllCount(counts);
                }
            });
        }
    }

    /**
     * Starts both tasks without the visibility or page checks that lazyLoad applies.
     */
    public void loadFirstPage() {
        loadTask = new LoadFeedTask("load_first", feedType);
        loadTask.execute();
        checkNoticeTask = new CheckNoticeTask();
        checkNoticeTask.execute();
    }

    @Override
    protected void lazyLoad() {
        if (!viewCreated || !isVisibleToUser || page != 0) return;
        loadTask = new LoadFeedTask("load_first", feedType);
        loadTask.execute();
        checkNoticeTask = new CheckNoticeTask();
        checkNoticeTask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 102 clears the reward flag of the row last opened.
        if (resultCode == 102) {
            if (clickPosition > 0) {
                FeedMessage item = items.get(clickPosition - 1);
                item.rewardStatus = 0;
                items.set(clickPosition - 1, item);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        feedType = getArguments().getString("feed_type");
        token = ConfigPreferences.userConfig.getString(
                "user_token", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mr_feed_list_fm, container, false);
        progressView = view.findViewById(R.id.progress);
        emptyLayout = (LinearLayout) view.findViewById(R.id.layout_no_data);
        listView = (PullToRefreshPagingListView) view.findViewById(R.id.paging_list_view);
        // Paging stays off until a loaded page reports more items.
        listView.setHasMoreItems(false);
        // Subtracting 0 dp leaves the full screen width.
        int w = activity.getResources().getDisplayMetrics().widthPixels - NetworkUtils.dip2px(activity, 0);
        // items may still be null here; each finished load hands the list over through setList.
        adapter = new FeedListAdapter(activity,
                items, w, feedType);
        adapter.setConfig(ImageLoader.getInstance());
        listView.setAdapter(adapter);
        taskIcon = (ImageView) view.findViewById(R.id.iv_maili_task);
        emptyAllLayout = (LinearLayout) view.findViewById(R.id.layout_no_data_all);
        gotoFocusButton = (Button) view.findViewById(R.id.btn_goto_focus);
        bindListeners();
        viewCreated = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps late results from reaching views of a destroyed fragment.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (checkNoticeTask != null) {
            checkNoticeTask.cancel(true);
            checkNoticeTask = null;
        }
    }

}
