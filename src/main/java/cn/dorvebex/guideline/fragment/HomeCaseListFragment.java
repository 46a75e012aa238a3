/*
 * Shows one category's paged list of news items ("classical" or "research"), filtered by the
 * user's department branch id from preferences. onCreateView picks the row layout by category and
 * builds an adapter over the shared newsList. It then wires the views and the load-more listener
 * and starts a refresh load. Each NewsLoadTask fetches 20 items at offset page * 20 off the UI
 * thread, then on the UI thread replaces or extends newsList and advances page. onResume reloads
 * from page 0 when the stored branch id has changed. A broadcast receiver hides or shows the
 * department title bar when the home header folds.
 */
package cn.dorvebex.guideline.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.activity.DepartmentListActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.news.activity.NewsDetailActivity;
import cn.dorvebex.news.model.News;
import cn.dorvebex.view.AppRecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.common.prefs.ConfigPreferences;
import app.glide2.Glides;
import app.push.BroadcastUtil;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.ui2.MultiTypeAdapter;
import app.ui2.SingleTypeAdapter;
import app.util2.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SensorsDataFragmentTitle(title = "首页-进展tab或者首页-病例tab")
public class HomeCaseListFragment extends BaseFragment {

    /**
     * Guideline database handle, used only in onResume to turn the branch id into a display name.
     */
    private LocalDataStore dataManager;
    /**
     * The hosting activity, captured in onCreateView and handed to the adapter.
     */
    private Context context;

    /**
     * Row layout chosen from category in onCreateView; for any category other than the two handled
     * ones it stays 0.
     */
    private int layoutResId;

    // 当前tab的类型
    private String category;

    private View progressView;
    private AppRecyclerView listView;
    private LinearLayout emptyView;
    private TextView branchNameView;
    private LinearLayout branchTitleView;

    /**
     * At most one load is tracked here; each new load cancels the previous task before replacing
     * it.
     */
    private NewsLoadTask loadTask;
    /**
     * Renders newsList directly, so NewsLoadTask edits that list and then calls
     * notifyDataSetChanged.
     */
    private SingleTypeAdapter<News> adapter;

    /**
     * Number of non-empty pages appended so far; the request offset is page * 20.
     */
    private int page = 0;

    private ArrayList<News> newsList = new ArrayList<>();

    /**
     * Branch id the current list was loaded with; onResume compares the stored preference against
     * it to decide whether to reload.
     */
    private int branchId;

    private boolean isFold = false;

    /**
     * Reacts to the home screen's fold broadcast: a true isFold extra hides the branch title bar,
     * false or missing shows it.
     */
    private final BroadcastReceiver foldReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Analytics hook for broadcast tracking; it runs before the action check.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (action == null) return;

            if (action.equals("cn.dorvebex.guideline.broadcast.BROADCAST_HOME_FOLD_REGION_SCROLL")) {
                isFold = intent.getBooleanExtra("isFold", false);
                if (isFold) {
                    branchTitleView.setVisibility(View.GONE);
                } else {
                    branchTitleView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Registered in onCreateView and unregistered in onDestroy with the same receiver instance.
     */
    private void registerFoldReceiver() {
        BroadcastUtil.register(requireContext(), foldReceiver, "cn.dorvebex.guideline.broadcast.BROADCAST_HOME_FOLD_REGION_SCROLL");
    }

    private void setupAdapter(int layoutResId) {
        adapter = new SingleTypeAdapter<News>(context, layoutResId, newsList) {

            @Override
            public void bindItem(MultiTypeAdapter<News>.ViewHolder holder, int p, News item, int type) {
                // find views
                TextView titleTV = (TextView) holder.findView(R.id.title);
                ImageView thumbImg = (ImageView) holder.findView(R.id.thumb);
                TextView readNumTv = (TextView) holder.findView(R.id.read_num);
                TextView timeTV = (TextView) holder.findView(R.id.time);

                // bind data
                titleTV.setText(item.title);
                // Counts above 999 are capped for display: 1500 shows "999+", 42 shows "42".
                if (item.view_count > 999) {
                    readNumTv.setText("999+");
                } else {
                    readNumTv.setText(item.view_count + "");
                }
                // inputtime is treated as seconds and shown as a date only.
                timeTV.setText(DateUtils.formatSeconds(item.inputtime, "yyyy-MM-dd"));
                Glides.withView(holder.findView(R.id.thumb)).load(item.thumb).into(thumbImg);

            }

            @Override
            public void bindData(News data, int p) {
                // Analytics location tag for the detail screen; it stays empty for any other
                // category.
                String position = "";
                if (category.equals("classical")) {
                    position = "guide_home_case";
                } else if (category.equals("research")) {
                    position = "guide_home_progress";
                }

                // Opens the detail screen for this item, passing its 1-based position (p + 1).
                NewsDetailActivity.launchWithLocation(HomeCaseListFragment.this.getContext(), data.contentid,category
                        , position, p + 1);
            }
        };
    }

    private void setupLoadingListener() {
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // 取消之前正在执行的任务
                if (loadTask != null) {
                    // cancel(true) keeps the old task's onPostExecute from running, so a stale
                    // response cannot overwrite the list or bump page.
                    loadTask.cancel(true);
                }
                loadTask = new NewsLoadTask("load_pull_refresh");
                loadTask.execute();
            }

            @Override
            public void onLoadMore() {
                // 取消之前正在执行的任务
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new NewsLoadTask("load_more");
                loadTask.execute();
            }
        });
    }
    
    /**
     * Needs setupAdapter to have run first, because the adapter is attached here.
     */
    private void initViews(View view) {
        progressView = view.findViewById(R.id.progress);
        listView = view.findViewById(R.id.alv_data_list);
        emptyView = view.findViewById(R.id.ll_empty);
        branchNameView = view.findViewById(R.id.tv_branch_name);

        // The pull gesture is off, so refreshes come only from onCreateView and onResume;
        // load-more paging stays active.
        listView.setPullRefreshEnabled(false);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(Color.parseColor("#F8F8F8"));
        listView.setItemDecoration(null);

        branchTitleView = view.findViewById(R.id.branch_title);


        // 专科切换
        View selectDepartmentView = view.findViewById(R.id.btn_select_department);
        // Opens the department picker for this tab's category; a new selection is picked up in
        // onResume through the stored branch id.
        selectDepartmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DepartmentListActivity.class);
                intent.putExtra("cat", category);

                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 创建实例
     */
    public static HomeCaseListFragment newInstance(String category) {
        HomeCaseListFragment fragment = new HomeCaseListFragment();
        Bundle bundle = new Bundle();
        // Stored under "cat", the key onCreateView reads back.
        bundle.putString("cat", category);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guideline_case_list_fm, container, false);

        context = getActivity();
        dataManager = DbManager.getGuidelineDatabase(getContext());

        registerFoldReceiver();

        // 获取参数类型参数
        category = getArguments().getString("cat");
        // 设置列表样式
        if (category.equals("classical")) {
            layoutResId = R.layout.item_case_guide_search;
        } else if (category.equals("research")) {
            layoutResId = R.layout.item_base_guide_search;
        }
        // The adapter must exist before initViews attaches it to the list.
        setupAdapter(layoutResId);

        initViews(view);
        setupLoadingListener();

        // 专科id
        branchId = ConfigPreferences.userConfig.getInt("user_profession_branchid",0);
        // 加载数据
        loadTask = new NewsLoadTask("load_pull_refresh");
        loadTask.execute();


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消异步任务
        if (loadTask != null) {
            // Cancelled so no onPostExecute touches views after the fragment is destroyed.
            loadTask.cancel(true);
            loadTask = null;
        }
        listView.destroy();

        BroadcastUtil.unregister(requireContext(), foldReceiver);

    }

    @Override
    public void onResume() {
        super.onResume();

        // 判断专科是否有变化
        int newBranchId = ConfigPreferences.userConfig.getInt("user_profession_branchid", 0);

        // 0 means no department chosen, shown as all departments.
        if (newBranchId != 0) {
            branchNameView.setText(dataManager.getBranchName(newBranchId));
        } else {
            branchNameView.setText("全部科室");
        }

        if (newBranchId != branchId) {
            branchId = newBranchId;

            // 重置页码
            page = 0;
            // 取消异步任务
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            //重新加载数据
            loadTask = new NewsLoadTask("load_pull_refresh");
            loadTask.execute();
        }
    }

    /**
     * 内容列表异步job
     */
    class NewsLoadTask extends AsyncTask<String, Integer, String> {
        private String loadType;
        private Exception error;

        NewsLoadTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected String doInBackground(String... params) {
            String resp = null;
            try {
                // The offset is derived from page, e.g. page 2 requests items 40 through 59.
                resp = CmsApi.getContentList(null, branchId, category, page * 20 , 20);
            } catch (Exception e) {
                // Exceptions are kept and reported on the UI thread in onPostExecute.
                error = e;
            }

            return resp;
        }

        @Override
        protected void onPostExecute(String resp) {
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            }
            // 停止刷新
            listView.loadMoreComplete();
            listView.refreshComplete();

            // 异常展示
            if (error != null) {
                // On a request error the list and page stay unchanged.
                showToast(error.getMessage());
                return;
            }

            // 无返回数据
            if (TextUtils.isEmpty(resp)) return;

            // 解析列表数据
            ArrayList<News> list;
            try {
                // Parse failures, including a server err_msg, all become the same generic toast.
                list = parseNews(resp);
            } catch (Exception e) {
                showToast("网络错误");
                return;
            }

            // A refresh replaces the list and toggles the empty view by batch size; a load-more
            // keeps existing rows.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                newsList.clear();
                if (list.size() <= 0) {
                    // 没有数据 显示对应的提示
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }

            // page advances only on a non-empty batch, so a load-more past the end asks for the
            // same offset again.
            if (list != null && list.size() > 0) {
                newsList.addAll(list);
                page++;
            }

            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.VISIBLE);
                // page is reset here, on the UI thread before doInBackground reads it, so a
                // refresh always fetches offset 0.
                page = 0;
            } else if ("load_pull_refresh".equals(loadType)) {
                progressView.setVisibility(View.GONE);
                page = 0;
            } else if ("load_more".equals(loadType)){
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns the JSON response into News items; an empty string gives an empty list.
     */
    private ArrayList<News> parseNews(String response) throws Exception {
        ArrayList<News> list = new ArrayList<>();
        if (TextUtils.isEmpty(response)) {
            return list;
        }

        JSONObject json = new JSONObject(response);
        String errMsg = json.optString("err_msg");
        // 接口返回错误信息
        if (!TextUtils.isEmpty(errMsg)) {
            // A non-empty err_msg aborts parsing with that message, which onPostExecute reports as
            // a generic toast.
            throw new Exception(errMsg);
        }

        // org.json throws if data_list is missing or not an array, which also lands in the
        // caller's catch.
        JSONArray dataListJson = json.getJSONArray("data_list");
        // 数据为空
        if (dataListJson == null || dataListJson.length() == 0) {
            return list;
        }

        for (int i = 0; i < dataListJson.length(); i++) {
            // Each array element is handed whole to the News constructor, preserving server order.
            list.add(new News(dataListJson.getJSONObject(i)));
        }

        return list;
    }
}
