/*
 * Shows the user's saved items of one kind as a paged list fetched from the remote API 20 rows at
 * a time, opens a matching detail screen on tap, and deletes an item on long press. onCreateView
 * builds the views, binds listeners, opens the local database and starts the first load. Later
 * loads come from pull-to-refresh, load-more, a tap on the empty view or a keyword pushed through
 * accept, and these paths cancel the load held in loadTask before starting a new one. LoadListTask
 * and DeleteItemTask share items, pageIndex, the adapter and the footer with the fragment, and
 * change them only in onPostExecute on the main thread.
 */
package cn.dorvebex.guideline.my.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.PriviTroDetailActivity;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.news.activity.NewsDetailActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.guideline.ui.MarkListAdapter;
import app.analytics.AnalyticsEvents;
import model2.Resource;
import app.login.SearchResultUtils;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.util4.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.functions.Consumer;

/**
 * 我的收藏
 */
public class MarkListFragment extends BaseFragment implements Consumer<String> {

    /**
     * Defaults to 1 when there are no arguments; a value outside 1 to 4 makes openDetail start no
     * screen.
     */
    private int markType; // 收藏类型 1指南 2资讯 3路径 4经典文献
    /**
     * When 0, onCreateView makes no first request and tapping the empty view does nothing, but
     * pull-to-refresh and accept still load.
     */
    private int isSearch; // 是否搜索，非 0 时加载数据
    /**
     * Null until accept runs; each LoadListTask copies it when constructed, so a new keyword
     * affects only tasks created afterwards.
     */
    private String keyword;
    /**
     * Set in onDestroyView and cleared in onResume; LoadListTask.onPostExecute drops its result
     * while it is true, so it never touches views of a layout that is gone.
     */
    private boolean viewDestroyed;

    private View progressView;
    private View emptyView;
    private PullToRefreshListView listView;
    /**
     * The load-more row; it is attached only while the last page loaded was a full 20 rows.
     */
    private LinearLayout footerView;

    private MarkListAdapter adapter; // adapter
    /**
     * Null until the first successful first-load or refresh; the list listeners skip position 0
     * and map position p to items.get(p - 1).
     */
    private ArrayList<Resource> items; // 列表数据

    /**
     * The number of pages already loaded; at 0 the next request starts from the first row.
     */
    private int pageIndex = 0; // 分页加载页码

    /**
     * Kept so refresh, load-more and accept can cancel the running load before replacing it.
     */
    private LoadListTask loadTask; // 加载数据 task
    private DeleteItemTask deleteTask; // 删除收藏 task

    /**
     * Stays null if opening the database fails, in which case onCreateView returns before any
     * adapter exists.
     */
    private LocalDataStore dbHelper;

    private Activity activity;
    /**
     * Read in onCreateView and sent with every list and delete request.
     */
    private String token;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MarkListFragment.
     */
    public static MarkListFragment newInstance(int markType, int isSearch) {
        // Kind and search flag go into the arguments Bundle so onCreate reads them back, also
        // after the system re-creates the fragment.
        MarkListFragment fragment = new MarkListFragment();
        Bundle args = new Bundle();
        args.putInt("mark_type", markType);
        args.putInt("is_search", isSearch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        // Without arguments the fragment falls back to kind 1 with loading enabled.
        if (getArguments() != null) {
            markType = getArguments().getInt("mark_type");
            isSearch = getArguments().getInt("is_search");
        } else {
            markType = 1;
            isSearch = 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mark_list_fm, container, false);

        progressView = rootView.findViewById(R.id.progress);
        progressView.setVisibility(View.GONE);
        emptyView = rootView.findViewById(R.id.rl_empty);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.plv_data_list);

        // Inflated with listView as parent only for layout parameters; it is disabled and not
        // clickable so a tap on it counts as nothing.
        footerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.listview_footer, listView, false);
        footerView.setEnabled(false);
        footerView.setClickable(false);

        // 绑定所有控件触发事件
        bindListeners();

        // 登录 token
        token = AppApplication.getUserToken();
        // If the database cannot be opened a toast is shown and the view is returned with
        // listeners bound but no adapter and no request.
        try {
            // get db helper
            dbHelper = DbManager.getGuidelineDatabase(activity.getApplicationContext());
        } catch (Exception e) {
            showToast(e.getMessage());
            return rootView;
        }

        // adapter
        adapter = new MarkListAdapter(activity, dbHelper, items);
        listView.setAdapter(adapter);

        // 加载数据
        if (isSearch != 0) {
            // pageIndex is 0 only before any page has arrived; when the view is rebuilt after
            // pages were loaded, no request is made and the footer returns only if every page was
            // full. Example: pageIndex 2 with 40 items gets the footer, 37 items do not.
            if (pageIndex == 0) {
                loadTask = new LoadListTask("load_first", markType, keyword);
                loadTask.execute();
            } else {
                if (items.size() == pageIndex * 20) {
                    listView.addFooterView(footerView);
                }
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Results that arrive between onDestroyView and onResume are dropped.
        viewDestroyed = false;
    }

    /**
     * 监听事件
     */
    private void bindListeners() {
        // 收藏条目列表点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击跳转到详情
                if (position == 0 || view == footerView) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                Resource resource = items.get(position - 1);
                if (resource == null) {
                    // 错误参数，忽略
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                openDetail(resource);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // listview 下拉刷新数据监听
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the old
                // result is never merged into the refreshed list.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadListTask("load_pull_refresh", markType, keyword);
                loadTask.execute();
            }
        });

        // listview 点击加载更多监听
        listView.setOnLoadListener(new PullToRefreshListView.OnLoadListener2() {
            @Override
            public void onLoad() {
                // Cancelling here also stops a running refresh, so only the load-more result is
                // applied.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // 数据加载
                loadTask = new LoadListTask("load_more", markType, keyword);
                loadTask.execute();
            }
        });

        // listview 长按监听
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed for position 0 and the footer.
                if (position == 0 || view == footerView) {
                    return false;
                }
                Resource resource = items.get(position - 1);
                showDeleteDialog(resource);
                return true;
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Reloads from the first page only when loading is enabled for this fragment.
                if (isSearch != 0) {
                    refresh();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * 打开操作弹框
     */
    private void showDeleteDialog(final Resource resource) {
        // 删除收藏
        AlertDialog.OnClickListener dialogListener = new AlertDialog.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the only menu entry, "删除"; dismissing the dialog starts no delete.
                if (which == 0) {
                    if (markType == 1) {
                    } else if (markType == 2) {
                    }
                    // data delete
                    deleteTask = new DeleteItemTask(activity, resource, dbHelper);
                    deleteTask.execute();
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        };
        // 显示选择菜单
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("我的收藏");
        // setItems makes the dialog a one-entry menu whose taps arrive in dialogListener with the
        // entry index.
        builder.setItems(new String[]{"删除"}, dialogListener);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 打开详情页
     */
    private void openDetail(Resource resource) {
        Bundle bundle = new Bundle();
        // An empty type name opens nothing, even for kinds 1, 3 and 4 that do not use the name
        // afterwards.
        String typeName = SearchResultUtils.getTypeName(resource.mainType, resource.subType);
        if (TextUtils.isEmpty(typeName)) {
            return;
        }
        Intent intent = null;
        if (markType == 1) {
            // 指南
            bundle.putLong("guideline_id", resource.resourceId);
            bundle.putInt("sub_type", resource.subType);
            bundle.putString("from", "collect");
            intent = new Intent(activity, GuidelineDetailActivity.class);
        } else if (markType == 2) {
            // 资讯
            switch (typeName) {
                case "news":
                    bundle.putLong("contentid", resource.resourceId);
                    bundle.putString("cat", "news");
                    bundle.putString("from", "user_collect_list");
                    intent = new Intent(activity, NewsDetailActivity.class);
                    break;
                case "research":
                    bundle.putLong("contentid", resource.resourceId);
                    bundle.putString("cat", "research");
                    bundle.putString("from", "user_collect_list");
                    intent = new Intent(activity, NewsDetailActivity.class);
                    break;
                default:
                    bundle.putLong("contentid", resource.resourceId);
                    bundle.putString("cat", "news");
                    bundle.putString("from", "user_collect_list");
                    intent = new Intent(activity, NewsDetailActivity.class);
                    break;
            }
        } else if (markType == 3) {
            // Kind 3 records an analytics event and takes its intent from the activity's own
            // factory; the still empty bundle is added as extras.
            Map<String, Object> params = new HashMap<>();
            params.put("detail_from", "collect");
            AnalyticsEvents.trackEventWithParams("guide_process_view", "G-路径内容点击", params);
            intent = PriviTroDetailActivity.createIntent(getContext(), resource.resourceId);
        } else if (markType == 4) {
            // 经典文献
            bundle.putLong("contentid", resource.resourceId);
            bundle.putString("cat", "classical");
            bundle.putString("from", "user_collect_list");
            intent = new Intent(activity, NewsDetailActivity.class);
        }
        // intent is still null when markType is outside 1 to 4, and nothing starts.
        if (intent != null) {
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 提交搜索关键字
     */
    @Override
    public void accept(String aKeyword) throws Exception {
        // keyword is stored before refresh because the new task copies it in its constructor.
        keyword = aKeyword;
        refresh();
    }

    /**
     * Same as pull-to-refresh: the "load_pull_refresh" task resets pageIndex to 0 in onPreExecute
     * and replaces the list with the first page.
     */
    public void refresh() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadListTask("load_pull_refresh", markType, keyword);
        loadTask.execute();
    }

    // 异步加载收藏列表
    class LoadListTask extends AsyncTask<Object, Integer, String> {

        /**
         * One of "load_first", "load_pull_refresh" or "load_more"; it chooses the progress and
         * footer handling and whether items is cleared or appended to.
         */
        private String loadAction; // first,refresh,more
        private int markType; // 收藏类型
        private String keyword; // 搜索关键字
        /**
         * Written on the worker thread and read in onPostExecute, which runs after doInBackground
         * has returned.
         */
        private Exception lastError;

        LoadListTask(String loadAction, int markType, String keyword) {
            this.loadAction = loadAction;
            this.markType = markType;
            this.keyword = keyword;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            // Returns null on failure, with the cause left in lastError.
            String json = null;
            try {
                // Pages are 20 rows long; after the first page the offset is the number of rows
                // held, so a row deleted meanwhile leaves no later row out. pageIndex is read on
                // the worker thread when the task runs, so any reset must happen before execute().
                json = DorvebexApi.getCollectList(token, markType, pageIndex == 0 ? 0 : items.size(), 20, keyword);
            } catch (Exception e) {
                lastError = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // Returns before any view is touched once the view has been destroyed.
            if (viewDestroyed) {
                return;
            }
            progressView.setVisibility(View.GONE);
            // 拉动刷新停止刷新数据，listview 滚动分页停止加载数据
            if ("load_more".equals(loadAction)) {
                // 移除 footer view
                listView.removeFooterView(footerView);
            } else if ("load_pull_refresh".equals(loadAction)) {
                listView.onRefreshComplete();
            }
            // 网络请求异常
            if (lastError != null) {
                showToast(lastError.getMessage());
                listView.setLoading(false);
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
            // A null or empty response is treated like a failed one.
            if (TextUtils.isEmpty(json)) {
                listView.setLoading(false);
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
            // 解析数据
            ArrayList<Resource> data;
            try {
                data = SearchResultUtils.parseResultList(json);
            } catch (Exception e) {
                showToast(e.getMessage());
                listView.setLoading(false);
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
            // 初始化列表数据 items
            if ("load_first".equals(loadAction) || "load_pull_refresh".equals(loadAction)) {
                if (items == null) {
                    items = new ArrayList<>();
                } else {
                    items.clear();
                }
                if (data != null && data.size() > 0) {
                    emptyView.setVisibility(View.GONE); // 有数据，隐藏 empty view
                } else {
                    emptyView.setVisibility(View.VISIBLE); // 无数据，显示 empty view
                }
            }
            // 列表数据添加页码
            if (data != null && data.size() > 0) {
                // A page shorter than 20 rows is taken as the last. Example: 20 rows keep or add
                // the footer, 7 rows remove it; the count check stops a second footer from being
                // added.
                if (data.size() < 20) {
                    // 移除 footer view
                    listView.removeFooterView(footerView);
                } else {
                    // add footer view
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(footerView, null, false);
                    }
                }
                if (!viewDestroyed && items != null) {
                    items.addAll(data);
                }
                // Counts non-empty pages only, so an empty result leaves the next offset
                // unchanged.
                pageIndex++;
            } else {
                // 数据获取为空时，移除 footer view
                listView.removeFooterView(footerView);
            }
            // adapter 数据更新
            adapter.setItems(items);
            // 通知 adapter 数据集合改变，更新界面
            adapter.notifyDataSetChanged();
            // 停止加载数据
            listView.setLoading(false);
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread inside execute(), so the reset for refresh
            // lands before doInBackground reads pageIndex. Example: after 60 rows a refresh asks
            // for offset 0, and a later load-more asks for offset items.size().
            if ("load_first".equals(loadAction)) {
                progressView.setVisibility(View.VISIBLE);
            } else if ("load_pull_refresh".equals(loadAction)) {
                progressView.setVisibility(View.GONE);
                pageIndex = 0;
            } else if ("load_more".equals(loadAction)) {
                progressView.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    // 异步删除收藏数据
    class DeleteItemTask extends AsyncTask<Object, Integer, String> {
        private Context context;
        private LocalDataStore dbHelper;

        /**
         * Copied from the item when the task is built and used for both the remote and the local
         * delete.
         */
        private long itemId;
        private Resource item; // 保存 item 数据，用于删除 items 数据
        private Exception lastError;

        DeleteItemTask(Context context, Resource item, LocalDataStore dbHelper) {
            this.context = context;
            this.dbHelper = dbHelper;
            this.item = item;
            this.itemId = item.resourceId;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String json = null;
            try {
                // The server call also gets the item's main and sub type.
                json = DorvebexApi.delCollect(token, itemId, item.mainType, item.subType);
            } catch (Exception e) {
                lastError = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // On a network error nothing is removed locally or from the list.
            if (lastError != null) {
                ToastUtils.showWithDuration(lastError.getMessage(), Toast.LENGTH_SHORT);
                return;
            }
            try {
                // The response is read as a JSON object; a non-empty err_msg means the server
                // refused and the item stays.
                JSONObject object = new JSONObject(json);
                String err_msg = object.optString("err_msg");
                if (!TextUtils.isEmpty(err_msg)) {
                    ToastUtils.showWithDuration(err_msg, Toast.LENGTH_SHORT);
                    return;
                }
                // 本地删除收藏条目数据
                dbHelper.deleteMark(itemId);
                // items 数据集合移除指定收藏条目
                items.remove(item);
                // items 为空，显示 empty view，否则隐藏
                if (items.size() <= 0) {
                    // Showing the empty view when the last row is deleted keeps the list from
                    // looking stuck.
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // pageIndex is left alone; the next load-more offset comes from the smaller
                // items.size().
                adapter.notifyDataSetChanged();
                ToastUtils.showWithDuration("取消收藏", Toast.LENGTH_SHORT);
            } catch (Exception e) {
                ToastUtils.showWithDuration(e.getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }
}
