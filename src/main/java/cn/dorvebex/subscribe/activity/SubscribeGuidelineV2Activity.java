/*
 * Shows a paged list of guideline entries for one subscription, fetched from the API by an
 * AsyncTask. onCreate reads the type, id and name extras. It then builds the adapter before the
 * views, so the recycler view gets a non-null adapter, wires the listeners and starts a first
 * load. Each LoadTask sets the page in onPreExecute and fetches off the main thread. In
 * onPostExecute it parses the response and either replaces or extends the shared items list that
 * the adapter renders. Starting a new load cancels the tracked task first, so loadTask holds at
 * most one task at a time.
 */
package cn.dorvebex.subscribe.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;

import app.analytics.PrefKeys;
import app.common.prefs.ConfigPreferences;
import app.di.AppComponentHolder;
import app.ui.CenteredImageSpan;
import app.ui2.MultiTypeAdapter;
import app.ui2.SingleTypeAdapter;
import app.util2.DateUtils;
import app.util4.LogUtil;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.SubscribeTabContent;
import cn.dorvebex.view.AppRecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已订阅的指南列表页
 */
public class SubscribeGuidelineV2Activity extends BaseActivity {

    /**
     * Sent unchanged to the API as the subscription type; read once from the launching intent.
     */
    private String type;
    /**
     * Comes from an int extra turned into text, so a missing extra becomes "0".
     */
    private String contentId;
    private String contentName;

    private ImageView backButton;
    private TextView titleView;
    private AppRecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;

    private SingleTypeAdapter<SubscribeTabContent> adapter;
    /**
     * The same list object is handed to the adapter, so changes made in onPostExecute appear only
     * after notifyDataSetChanged.
     */
    private ArrayList<SubscribeTabContent> items = new ArrayList<>();

    /**
     * Zero-based index of the next page to request. It is reset to 0 before first and refresh
     * loads and advanced only when a load returns rows.
     */
    private int page = 0;
    /**
     * Rows asked for per request; a reply shorter than this marks the end of the list.
     */
    private int pageSize = 50;
    /**
     * The task currently tracked; replaced on each new load and cancelled in onDestroy.
     */
    private LoadTask loadTask;

    private OnBackPressedCallback backCallback;

    /**
     * An empty reply gives an empty list, and a non-empty err_msg is thrown as an exception
     * carrying that message. Otherwise the rows are read from the data_list object.
     */
    private ArrayList<SubscribeTabContent> parseTabContents(String respondText_) throws Exception {
        if (TextUtils.isEmpty(respondText_)) return new ArrayList<>();
        JSONObject jsonObject = new JSONObject(respondText_);
        String errorMessage = jsonObject.optString("err_msg");
        if (!TextUtils.isEmpty(errorMessage)) throw new Exception(errorMessage);
        jsonObject = jsonObject.getJSONObject("data_list");
        JSONArray contentObjectArray;
        // The first key present wins, in the order publisher, category, species. If none exists,
        // the array is null and the loop below throws, which onPostExecute reports as a network
        // error.
        if (jsonObject.has("publisher"))
            contentObjectArray = jsonObject.optJSONArray("publisher");
        else if (jsonObject.has("category"))
            contentObjectArray = jsonObject.optJSONArray("category");
        else
            contentObjectArray = jsonObject.optJSONArray("species");
        ArrayList<SubscribeTabContent> tabContents = new ArrayList<>();
        for (int i = 0; i < contentObjectArray.length(); i++) {
            tabContents.add(new SubscribeTabContent(contentObjectArray.getJSONObject(i)));
        }
        return tabContents;
    }

    private void setListeners() {
        backButton.setOnClickListener(v -> finish());
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Cancelling with AsyncTask means the old task's onPostExecute is not run, so a
                // stale reply cannot be merged into the list.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadTask("load_pull_refresh");
                loadTask.execute();
            }

            @Override
            public void onLoadMore() {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadTask("load_more");
                loadTask.execute();
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.app_header_title);
        recyclerView = findViewById(R.id.arv_subscribe_guideline);
        progressBar = findViewById(R.id.progress_bar);
        emptyLayout = findViewById(R.id.ll_empty);
        titleView.setText(contentName);
        // With pull refresh off, the list fills only through the first load and load-more.
        recyclerView.setPullRefreshEnabled(false);
        // Relies on initAdapter having run first in onCreate.
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(Color.parseColor("#F8F8F8"));
        recyclerView.setItemDecoration(null);
    }

    private void initAdapter() {
        adapter = new SingleTypeAdapter<SubscribeTabContent>(mContext, R.layout.subscribe_manager_guide_item_layout, items) {
            @Override
            public void bindItem(MultiTypeAdapter<SubscribeTabContent>.ViewHolder holder, int position, SubscribeTabContent item, int viewType) {
                TextView tvTitle = (TextView) holder.findView(R.id.tv_title);
                TextView tvAuthor = (TextView) holder.findView(R.id.tv_author);
                TextView tvReference = (TextView) holder.findView(R.id.tv_reference);
                TextView tvTime = (TextView) holder.findView(R.id.tv_time);
                TextView tvTagEn = (TextView) holder.findView(R.id.tv_en_tag);
                // The leading space separates the language flag image from the title text.
                String title = " " + item.title;
                // Views are recycled, so the title is cleared before appending; otherwise text
                // from an earlier row would remain.
                tvTitle.setText("");//先清空再拼接
                SpannableString spanStringCn;
                // A two-character placeholder is covered by the flag image spanning indices 0 to
                // 2, so only the image shows.
                if (item.getCnFileFlg()) {
                    spanStringCn = new SpannableString("\u4e2d\u6587");
                    //取得想显示的图案
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_flg_cn);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    //新建一个ImageSpan对象
                    CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                    //用图片替换文本中索引为0、1的两个字显示
                    spanStringCn.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spanStringCn = new SpannableString("\u82f1\u6587");
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_flg_en);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                    spanStringCn.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                tvTitle.append(spanStringCn);
                tvTitle.append(title);
                tvAuthor.setText(item.author);
                // INVISIBLE keeps the view's space in the row layout, unlike GONE.
                tvReference.setVisibility(View.INVISIBLE);
                if (item.translateFileFlg.equals("Y")) {
                    tvTagEn.setVisibility(View.VISIBLE);
                } else {
                    tvTagEn.setVisibility(View.GONE);
                }

                tvTime.setText("");//先清空再拼接
                // Paid items get a VIP image and a " · " separator before the date; free items
                // show only the date.
                if (item.payMoney > 0) {//需付款获取
                    SpannableStringBuilder spanString = new SpannableStringBuilder("VIP");
                    //取得想显示的图案
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_flg_vip);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    //新建一个ImageSpan对象
                    CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                    // The image spans all three letters of "VIP", indices 0 to 3.
                    spanString.setSpan(imageSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvTime.setText(spanString);
                    tvTime.append(" \u00b7 ");
                }
                // publishDate is passed to formatSeconds with the pattern yyyy-MM-dd.
                String date = DateUtils.formatSeconds(item.publishDate, "yyyy-MM-dd");
                tvTime.append(date);
            }

            @Override
            public void bindData(SubscribeTabContent item, int position) {
                // Opens the detail screen for an item, passing its id and sub type, a sub id of 0
                // and the source tag "manager_subscription".
                Bundle mBundle = new Bundle();
                mBundle.putLong("guideline_id", item.id);
                mBundle.putLong("guideline_sub_id", 0);
                mBundle.putInt("sub_type", item.subType);
                mBundle.putString("from", "manager_subscription");
                Intent intent = new Intent(mContext, GuidelineDetailActivity.class);
                intent.putExtras(mBundle);
                startActivity(intent);
                notifyDataSetChanged();
            }
        };
    }

    private void initOnBackPressedCallback() {
        // Enabled from the start, so every system back press runs the back button's listener,
        // which finishes the activity.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                backButton.performClick();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_guideline_v2);
        AppComponentHolder.obtain().getAppComponent().inject(this);

        // These extras are required, because getExtras() is dereferenced directly.
        type = getIntent().getExtras().getString("type");
        contentId = String.valueOf(getIntent().getExtras().getInt("contentId"));
        contentName = getIntent().getExtras().getString("contentName");
        //注册返回拦截器
        initOnBackPressedCallback();
        //初始化Adapter
        initAdapter();
        //初始化View
        initViews();
        //初始化各项监听
        setListeners();

        //加载第一次数据
        loadTask = new LoadTask("load_first");
        // The first load shows the full-screen progress bar and requests page 0.
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onPostExecute from running against views of a destroyed activity.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        recyclerView.destroy();
    }

    class LoadTask extends AsyncTask<String, Integer, String> {

        private Exception error;
        private String loadType;

        LoadTask(String type_) {
            loadType = type_;
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if the call throws. The exception is kept in error for onPostExecute to
            // report on the main thread.
            String respondText = null;
            try {
                // The toggle setting defaults to "N" when it is unset.
                respondText = ApiClient.getSubscribeTabContentV2(AppApplication.getUserToken(),
                        ConfigPreferences.appConfig.getString(PrefKeys.TOGGLE_SETTING, "N"), type, contentId, page, pageSize);
            } catch (Exception e) {
                error = e;
            }
            return respondText;
        }

        @Override
        protected void onPostExecute(String respondText) {
            dismissBusyProgress();
            // Only the first load shows the progress bar, so only it needs hiding here.
            if ("load_first".equals(loadType)) {
                progressBar.setVisibility(View.GONE);
            }

            // A request error takes precedence, and loading stops without touching the list.
            if (error != null) {
                // 显示接口返回的异常信息
                showToast(error.getMessage());
                recyclerView.finishLoading();
            } else if (TextUtils.isEmpty(respondText)) {
                // 接口返回为空
                recyclerView.finishLoading();
            } else {
                ArrayList<SubscribeTabContent> newItems;
                try {
                    newItems = parseTabContents(respondText);
                }catch (Exception e){

                    showToast("网络错误");
                    LogUtil.logInfo("订阅指南列表", "--> 网络错误?? 获取已订阅的项目 getSubscribeTabContentV2 "+ "- e = " + e);
                    recyclerView.finishLoading();
                    return;
                }
                // First and refresh loads replace the list. An empty result there hides the list
                // and shows the empty layout instead.
                if("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)){
                    items.clear();
                    if(newItems.size() <= 0){
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }

                // The page advances only when rows arrive, so an empty load-more asks for the same
                // page next time.
                if (newItems != null && newItems.size() > 0) {
                    // 追加新数据
                    items.addAll(newItems);
                    page++;
                }
                recyclerView.finishLoading();
                // For example, 50 rows means more may follow, while 12 rows marks the last page
                // and shows the no-more footer.
                if (newItems.size() < pageSize) {
                    recyclerView.showNoMore();
                }

                // 通知数据有变化
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute() {
            showBusyProgress();
            // The page is reset here, before doInBackground reads it, for first and refresh loads.
            // Load-more keeps the current page.
            if ("load_first".equals(loadType)) {
                progressBar.setVisibility(View.VISIBLE);
                page = 0;
            } else if ("load_pull_refresh".equals(loadType)) {
                progressBar.setVisibility(View.GONE);
                page = 0;
            } else if ("load_more".equals(loadType)) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
