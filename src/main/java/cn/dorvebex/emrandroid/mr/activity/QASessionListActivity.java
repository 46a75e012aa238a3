package cn.dorvebex.emrandroid.mr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.QASessionAdapter;

import cn.dorvebex.emrandroid.R;
import cn.dorvebex.emrandroid.base.BaseCompatActivity;
import cn.dorvebex.android.view.PullToRefreshListView;

import model.MrRecord;

import parser.MessageListParser;

import java.util.ArrayList;

import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;

import api.ApiClient;

import app.common.prefs.ConfigPreferences;
import util.ToastUtil;

import constant.ErrorType;

public class QASessionListActivity extends BaseCompatActivity {

    private String userToken;
    private TextView emptyView;
    private PullToRefreshListView listView;
    private LinearLayout loadingMoreLayout;
    private TextView loadMoreText;
    private View progressView;
    private Handler handler = new Handler();
    private LinearLayout footerView;
    private QASessionAdapter adapter;
    private ArrayList<MrRecord> list;
    private Context context;

    private int page = 0;

    private LoadTask task;

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position != 0 && view != footerView) {
                    // Position 0 is never a data row, so list index is position minus one; tapping
                    // position 3 opens list entry 2.
                    final int index = position - 1;
                    final MrRecord record = list.get(index);
                    if (record == null) return;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mr", record.mr);
                    Intent intent = new Intent(context, UserQAListActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    //将未读消息设置为已读
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            record.unreadCount = 0;
                            list.set(index, record);
                            adapter.notifyDataSetChanged();
                        }
                    }, 2000);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            public void onRefresh() {
                // Any running load is cancelled first so only one task writes the list; a
                // cancelled AsyncTask skips onPostExecute.
                if (task != null)
                    task.cancel(true);
                task = new LoadTask("load_pull_refresh");
                task.execute();
            }
        });
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task != null)
                    task.cancel(true);
                task = new LoadTask("load_more");
                task.execute();
            }
        });
    }

    private void initViews() {
        setHeaderTitle("私信");
        setHeaderBack();
        progressView = findViewById(R.id.progress);
        emptyView = (TextView) findViewById(R.id.tv_noresult);
        listView = (PullToRefreshListView) findViewById(R.id.plv_data_list);
        listView.setAdapter(adapter);
        footerView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.list_footer, listView, false);
        loadingMoreLayout = (LinearLayout) footerView
                .findViewById(R.id.layout_loading_more);
        loadMoreText = (TextView) footerView.findViewById(R.id.tv_load_more);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mr_qa_session_list);
        context = this;
        userToken = ConfigPreferences.userConfig.getString("user_token", "");
        initViews();
        bindListeners();
        adapter = new QASessionAdapter(context, this.list);
        adapter.setConfig(ImageLoader.getInstance());
        listView.setAdapter(adapter);
        task = new LoadTask("load_first");
        task.execute();
    }

    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onPostExecute from touching views after the activity is gone.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    /**
     * Loads one page of sessions; loadType is load_first, load_pull_refresh or load_more and picks
     * the indicators and merge behaviour.
     */
    class LoadTask extends AsyncTask<Object, Integer, String> {

        private String loadType;
        private Exception error;

        LoadTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.VISIBLE);
            } else if ("load_pull_refresh".equals(loadType)) {
                progressView.setVisibility(View.GONE);
                // The page is reset here, before doInBackground reads it, so a refresh always
                // requests offset 0.
                page = 0;
            } else if ("load_more".equals(loadType)) {
                loadMoreText.setVisibility(View.GONE);
                loadingMoreLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String inputStream = null;
            try {
                // The offset is page times the page size of 10, so page 2 requests rows 20 to 29.
                inputStream = ApiClient.getQASessionList(userToken, page * 10, 10);
            } catch (Exception e) {
                error = e;
            }
            return inputStream;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String result) {
            // Loading indicators are reset before any error check so they stop even when the
            // request or parsing fails.
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                loadingMoreLayout.setVisibility(View.GONE);
                loadMoreText.setVisibility(View.VISIBLE);
                listView.setLoading(false);
            } else if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }
            if (error != null) {
                ToastUtil.showError(QASessionListActivity.this,
                        error.getMessage(), ErrorType.NET);
                return;
            }
            // An empty response returns early and leaves the shown list unchanged.
            if (TextUtils.isEmpty(result)) return;
            ArrayList<MrRecord> list;

            try {
                JSONObject json = new JSONObject(result);
                // A failure flag with no message is not treated as an error; the body is still
                // parsed.
                if (!json.optBoolean("success")) {
                    String msg = json.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        throw new Exception(msg);
                    }
                }
                list = MessageListParser.parseSessionList(result);
            } catch (Exception e) {
                ToastUtil.show(QASessionListActivity.this, e.getMessage());
                return;
            }

            // First load and refresh drop the rows already held, so the new first page replaces
            // them; load_more keeps them and appends.
            if ("load_first".equals(loadType)
                    || "load_pull_refresh".equals(loadType)) {
                QASessionListActivity.this.list = null;
            }

            if (list != null && list.size() > 0) {
                // A short page means no more rows, so the footer is removed; a full page adds the
                // footer only if it isn't already attached, which avoids adding it twice.
                if (list.size() < 10) {
                    listView.removeFooterView(footerView);
                } else if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footerView);
                }
                if (QASessionListActivity.this.list == null) {
                    QASessionListActivity.this.list = new ArrayList<>();
                }
                QASessionListActivity.this.list.addAll(list);
                // The page advances only when rows arrived, so an empty or failed response leaves
                // the next request at the same offset.
                page += 1;
            } else {
                listView.removeFooterView(footerView);
            }

            if (QASessionListActivity.this.list == null
                    || QASessionListActivity.this.list.size() == 0) {
                listView.setEmptyView(emptyView);
            }
            adapter.setData(QASessionListActivity.this.list);
            adapter.notifyDataSetChanged();
        }
    }

}
