/*
 * Shows a two-column, paged list of gifts from GiftApi, with pull-to-refresh, load-more on scroll,
 * a retry view when offline, and a tap that opens a detail screen. Every fetch runs through
 * GiftLoadTask, and each new task cancels the previous one. The task checks connectivity on the UI
 * thread, requests page pageIndex + 1 of 20 items in the background, then parses the JSON and
 * merges it into giftList. The query fields are set by onCreate from the arguments or by
 * applyFilter, while pageIndex and hasMoreItems are paging state that the task both reads and
 * updates. onPostExecute uses the views and adapter that onCreateView assigns.
 */
package cn.dorvebex.mr.gift.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.common.prefs.ConfigPreferences;
import app.gift.GiftApi;
import app.gift.adapter.GiftAllGoodsAdapter;
import app.gift.model.GiftInfo;
import app.gift.ui.OnItemClickListener;
import app.gift.util.GiftJsonParser;
import app.util2.NetworkUtils;

import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.mr.gift.activity.GiftDetailActivity;
import cn.dorvebex.view.RefreshHeaderView;

import com.listview.PagingListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;

public class GiftListFragment extends BaseFragment {

    private String userToken;
    /**
     * Captured in onCreate and used as the context for the network check, the refresh header and
     * the detail intent.
     */
    private Activity activity;

    //数据列表
    private List<GiftInfo> giftList;

    //接口访问异步类
    private GiftLoadTask loadTask;

    //列表布局
    private ProgressBar progressBar;
    private LinearLayout noNetLayout;
    private PtrFrameLayout pullRefreshLayout;
    private PagingListView pagingListView;

    //是否还有更多数据
    private boolean hasMoreItems = false;

    //请求分页数据
    private int pageIndex = 0;

    private GiftAllGoodsAdapter adapter;

    //参数
    private int goldCoinStart;
    /**
     * With goldCoinStart above, these are the coin range and category id sent with every request;
     * they stay 0 unless the filter type or applyFilter sets them.
     */
    private int goldCoinEnd;
    private int cateId;
    /**
     * Null for the synthesis and filter types, in which case the request carries null sort values.
     */
    private String sort;
    private String sortAsc;

    /**
     * Stores every value, but onCreate reads only those its type needs; for example, type
     * gold_coin reads sort and sortAsc and ignores the coin range.
     */
    public static GiftListFragment newInstance(String type, int gold_coin_start, int gold_coin_end, int cateId, String sort, String sortAsc) {
        GiftListFragment fragment = new GiftListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("gold_coin_start", gold_coin_start);
        bundle.putInt("gold_coin_end", gold_coin_end);
        bundle.putInt("cateid", cateId);
        bundle.putString("type", type);
        bundle.putString("sort", sort);
        bundle.putString("sortAsc", sortAsc);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * init layout view data listener
     */
    private void initListeners() {
        //list item click event
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                // Uses the click position directly as an index into giftList, so adapter positions
                // must match giftList order.
                GiftInfo gift = giftList.get(position);
                Bundle bundle = new Bundle();
                // Sends both the id and the whole object, which relies on GiftInfo being
                // Serializable.
                bundle.putLong("giftid", gift.giftId);
                bundle.putSerializable("data", gift);
                Intent intent = new Intent(activity, GiftDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //load more
        pagingListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // True only after the last page came back with a full 20 items; otherwise the
                // footer is closed with no new items.
                if (hasMoreItems) {
                    if (loadTask != null) {
                        // A cancelled AsyncTask goes to onCancelled instead of onPostExecute, so
                        // the superseded request cannot also merge its page.
                        loadTask.cancel(true);
                    }
                    loadTask = new GiftLoadTask("load_more", sort, sortAsc);
                    loadTask.execute();
                } else {
                    pagingListView.onFinishLoading(false, null);
                }
            }
        });
        //no net work click
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //load data
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // Retrying from the offline view reloads from the first page, because onPreExecute
                // resets pageIndex for load_first.
                loadTask = new GiftLoadTask("load_first", sort, sortAsc);
                loadTask.execute();
            }
        });
    }

    //筛选功能
    public void applyFilter(int goldCoinStart, int goldCoinEnd, int cateId, boolean isRecommend, String sort, String sortAsc) {
        // Resets paging so the next load starts at page 1; when isRecommend is true, the values
        // are only stored and used by the next load that runs.
        this.goldCoinStart = goldCoinStart;
        this.goldCoinEnd = goldCoinEnd;
        this.cateId = cateId;
        this.pageIndex = 0;
        this.hasMoreItems = false;
        this.sort = sort;
        this.sortAsc = sortAsc;
        //load data
        if (!isRecommend) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new GiftLoadTask("load_first", sort, sortAsc);
            loadTask.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userToken = ConfigPreferences.userConfig.getString("user_token", "");
        activity = getActivity();
        // The type decides which arguments apply; an unrecognised type leaves sort null and the
        // coin range and category at 0.
        String type = getArguments().getString("type");
        if ("synthesis".equals(type)) {
            sort = null;
            sortAsc = null;
        } else if ("order_quantity".equals(type)) {
            sort = getArguments().getString("sort");
            sortAsc = getArguments().getString("sortAsc");
        } else if ("gold_coin".equals(type)) {
            sort = getArguments().getString("sort");
            sortAsc = getArguments().getString("sortAsc");
        } else if ("filter".equals(type)) {
            sort = null;
            sortAsc = null;
            goldCoinStart = getArguments().getInt("gold_coin_start");
            goldCoinEnd = getArguments().getInt("gold_coin_end");
            cateId = getArguments().getInt("cateid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gift_list_fm, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        noNetLayout = (LinearLayout) view.findViewById(R.id.layout_no_net);
        //paging list view
        pagingListView = (PagingListView) view.findViewById(R.id.paging_list_view);
        //no load-more footer before the first page arrives
        pagingListView.setHasMoreItems(false);
        //header view
        final RefreshHeaderView headerView = new RefreshHeaderView(activity);
        // Converts a 15dp top padding to pixels for the refresh header.
        headerView.setPadding(0, NetworkUtils.dipToPx(activity, 15.0F), 0, 0);
        headerView.setLastUpdateTimeRelateObject(this);
        //pull refresh layout
        pullRefreshLayout = (PtrFrameLayout) view.findViewById(R.id.frame_pull_to_refresh);
        pullRefreshLayout.setHeaderView(headerView);
        pullRefreshLayout.addPtrUIHandler(headerView);
        pullRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-refresh restarts at page 1 (onPreExecute sets pageIndex to 0) and hides
                // the progress bar, since the header already shows progress.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new GiftLoadTask("load_pull_refresh", sort, sortAsc);
                loadTask.execute();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // giftList may still be null here; onPostExecute later passes the built list in through
        // setItems.
        adapter = new GiftAllGoodsAdapter(activity, giftList);
        adapter.setColumnCount(2);
        pagingListView.setAdapter(adapter);

        //初始化事件
        initListeners();

        //load data
        if (pageIndex == 0) {
            // The first creation fetches page 1; a view recreated after pages have loaded keeps
            // the existing list and makes no request.
            loadTask = new GiftLoadTask("load_first", sort, sortAsc);
            loadTask.execute();
        } else if (giftList.size() == pageIndex * 20) {
            hasMoreItems = true;
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here means a late response is not delivered into a destroyed fragment.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    //访问网络接口，请求数据
    class GiftLoadTask extends AsyncTask<Object, Integer, String> {
        private final String loadType;
        private final String sort;
        private final String sortAsc;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask orders these two calls.
         */
        private Exception error;
        //网络检查
        private boolean networkAvailable = false;

        /**
         * sort and sortAsc are fixed when the task is created, but cateId, the coin range and
         * pageIndex are read from the fragment when the request runs.
         */
        GiftLoadTask(String loadType, String sort, String sortAsc) {
            super();
            this.loadType = loadType;
            this.sort = sort;
            this.sortAsc = sortAsc;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // networkAvailable comes from onPreExecute, which AsyncTask always runs on the UI
                // thread before doInBackground. Pages are 1-based, so pageIndex 2 requests page 3.
                if (networkAvailable) {
                    //请求页码
                    result = GiftApi.getGiftList(cateId, goldCoinStart, goldCoinEnd, sort, sortAsc, pageIndex + 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            // When the network is up and no exception occurred, an empty body becomes an error
            // whose message is shown as a toast.
            if (networkAvailable && (error == null) && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Any connection type other than NETWORK_NONE counts as available.
            networkAvailable = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
            if (progressBar != null && noNetLayout != null) {
                if (networkAvailable) {
                    // Only load_first and load_pull_refresh reset pageIndex; load_more keeps it so
                    // the next page is requested. The spinner shows only for the first load.
                    if ("load_first".equals(loadType)) {
                        progressBar.setVisibility(View.VISIBLE);
                        pageIndex = 0;
                    } else if ("load_pull_refresh".equals(loadType)) {
                        progressBar.setVisibility(View.GONE);
                        pageIndex = 0;
                    }
                    noNetLayout.setVisibility(View.GONE);
                }
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // Skips all UI work once the fragment is detached or its activity is finishing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            // When offline, the task stops whichever indicator started this load and shows the
            // retry layout; the current list is left as it was.
            if (!networkAvailable) {
                if ("load_pull_refresh".equals(loadType)) {
                    pullRefreshLayout.refreshComplete();
                } else if ("load_more".equals(loadType)) {
                    pagingListView.onFinishLoading(hasMoreItems, null);
                }
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            // On a request error, the task stops the indicator and shows the error text, and the
            // current list is kept.
            if (this.error != null) {
                if ("load_pull_refresh".equals(loadType)) {
                    pullRefreshLayout.refreshComplete();
                } else if ("load_more".equals(loadType)) {
                    pagingListView.onFinishLoading(hasMoreItems, null);
                }
                showToast(error.getMessage());
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            if ("load_first".equals(loadType)) {
                progressBar.setVisibility(View.GONE);
            } else if ("load_pull_refresh".equals(loadType)) {
                pullRefreshLayout.refreshComplete();
            }
            ArrayList<GiftInfo> newList = null;
            // A parse failure leaves newList null, which the code below treats like an empty page.
            try {
                newList = GiftJsonParser.parseGiftList(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // First load and refresh replace the list, while load_more appends to it.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (giftList == null) {
                    giftList = new ArrayList<>();
                } else {
                    giftList.clear();
                }
            }
            if (newList != null && newList.size() > 0) {
                // A page shorter than 20 marks the end, so 13 items sets no more; exactly 20 sets
                // more, and an empty next page then clears the flag in the else branch.
                if (newList.size() < 20) {
                    hasMoreItems = false;
                    pagingListView.setHasMoreItems(false);
                } else {
                    hasMoreItems = true;
                    pagingListView.setHasMoreItems(true);
                }
                if (giftList == null) {
                    giftList = new ArrayList<>();
                }
                // add data to the goods list
                giftList.addAll(newList);
                // Counts only non-empty pages received, which keeps pageIndex + 1 pointing at the
                // next page to request.
                pageIndex++;
                pagingListView.onFinishLoading(hasMoreItems, newList);
            } else {
                hasMoreItems = false;
                pagingListView.setHasMoreItems(false);
            }
            int size = 0;
            if (giftList != null) {
                size = giftList.size();
            }
            // Hands the adapter the current list reference after each merge, including on its
            // first creation.
            adapter.setItems(giftList);
            adapter.notifyDataSetChanged();
        }
    }

}
