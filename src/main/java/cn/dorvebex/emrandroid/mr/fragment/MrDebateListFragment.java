/*
 * Shows the debate messages of one account in a vertical RecyclerView, using an AsyncTask that
 * replaces the whole list on every load. onCreateView wires the list and starts the first load.
 * Reaching the bottom edge cancels any running task and starts another, and onDestroy cancels the
 * last one. Each task shows or hides the spinner or footer according to its mode string and
 * fetches JSON off the UI thread. Back on the UI thread, it copies account flags and texts into
 * mrInfo and hands the parsed items to the adapter. Tapping a row opens the message detail screen,
 * and asks for a result only when the message is unread.
 */
package cn.dorvebex.emrandroid.mr.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MessageListAdapter;

import api.ApiClient;

import cn.dorvebex.emrandroid.R;
import cn.dorvebex.emrandroid.base.BaseFragment;
import cn.dorvebex.mr.activity.MessageDetailActivity;
import cn.dorvebex.emrandroid.support.recyclerview.layoutmanager.ABaseLinearLayoutManager;

import constant.ErrorType;

import model.AccountInfo;

import parser.MessageListParser;

import androidx.recyclerview.widget.RecyclerView.OnScrollListener;
import listener.ScrollEdgeListener;

import app.common.prefs.ConfigPreferences;
import util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own row click listener, so taps arrive in onItemClick with an adapter position that
 * indexes into items.
 */
public class MrDebateListFragment extends BaseFragment implements MessageListAdapter.OnItemClickListener{
    private Context context;
    private String userToken;
    private LinearLayout footerView,loadingMoreLayout;
    private TextView loadMoreText;
    private View progressView;
    private RecyclerView recyclerView;
    private MessageListAdapter adapter;
    private ArrayList<MessageListAdapter.MessageItem> items;
    private AccountInfo mrInfo;
    private MrDebateListTask loadTask;
    /**
     * Only ever set to 1, when an unread message is opened through openMessageDetail.
     */
    public int pendingRefresh = 0;

    /**
     * Holds the mode and account id fixed for its lifetime, so each load needs a fresh task
     * because an AsyncTask can run only once.
     */
    class MrDebateListTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private long mrId;
        private String mode;


        MrDebateListTask(String mode, long mrId) {
            this.mode = mode;
            this.mrId = mrId;
        }

        /**
         * Runs on the UI thread before the request, so the spinner or footer state changes before
         * any network wait.
         */
        @Override
        protected void onPreExecute() {
            // 判断上、拉下加载状态，显示隐藏footer
            if ("load_first".equals(mode)) {
                progressView.setVisibility(View.VISIBLE);
            } else if ("load_pull_refresh".equals(mode)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(mode)) {
                loadMoreText.setVisibility(View.GONE);
                loadingMoreLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Any exception is stored in error rather than thrown, because the UI can only be touched
         * in onPostExecute; json then stays null.
         */
        @Override
        protected String doInBackground(Object... arg0) {
            String json = null;
            try {
                json = ApiClient.getMrDebateList(userToken,mrId);
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        /**
         * Progress views are reset first, so they are cleared even when the load fails or returns
         * nothing.
         */
        @Override
        protected void onPostExecute(String json) {
            // 判断上、拉下加载状态，显示隐藏footer
            if ("load_first".equals(mode)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(mode)) {
                loadingMoreLayout.setVisibility(View.GONE);
                loadMoreText.setVisibility(View.VISIBLE);
            } else if ("load_pull_refresh".equals(mode)) {

            }
            // A network failure only shows a toast, and the current list stays on screen
            // unchanged.
            if (error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(), ErrorType.NET);
                return;
            }
            // An empty body ends the load silently, with no message and no change to the list.
            if (TextUtils.isEmpty(json)) {
                return;
            }

            try {
                JSONObject response = new JSONObject(json);
                boolean isSuccess = response.optBoolean("success");
                // A failed response carrying a msg is turned into an exception so the catch below
                // shows it; a failed response with an empty msg falls through and is still parsed.
                if (!isSuccess) {
                    String msg = response.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        throw new Exception(msg);
                    }
                }
                // 解析json，将数据暂存到ArrayList中
                ArrayList<MessageListAdapter.MessageItem> newItems = MessageListParser.parseDebateList(json, 2);
                // datalist is optional here: when it is missing, mrInfo keeps whatever flags and
                // texts it already had.
                JSONObject dataList = response.optJSONObject("datalist");

                //add more value
                if (dataList != null) {
                    mrInfo.closeQaFlag = dataList.optInt("close_qa_flag"); //关闭互动
                    mrInfo.hideQaFlag = dataList.optInt("hide_qa_flag"); //隐藏问题

                    mrInfo.introduction = dataList.optString("introduction"); //简介
                    mrInfo.emrBackground = dataList.optString("emr_background"); //emr背景
                }

                // Every mode replaces items, load_more included, because the debate request
                // carries no page number.
                items = newItems;
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                ToastUtil.show(getActivity(), e.getMessage());
            }
        }
    }

    /**
     * The footer is inflated with no parent; its loading row and load-more text are the views the
     * task switches in load_more mode.
     */
    private void initViews(View view) {
        progressView = view.findViewById(R.id.progress);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_scrollableview);
        recyclerView.setHasFixedSize(true);

        // 设置footer
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer, null);
        loadingMoreLayout = (LinearLayout) footerView.findViewById(R.id.layout_loading_more);
        loadMoreText = (TextView) footerView.findViewById(R.id.tv_load_more);
    }

    /**
     * Stores the account under "mr", the key onCreate reads back; creating the fragment any other
     * way leaves getArguments null.
     */
    public static MrDebateListFragment newInstance(AccountInfo mr) {
        MrDebateListFragment fragment = new MrDebateListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mr", mr);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The token falls back to an empty string when none is stored, and the request is still sent
     * with it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mrInfo = (AccountInfo) this.getArguments().getSerializable("mr");
        context = getActivity();
        SharedPreferences sp = ConfigPreferences.userConfig;
        userToken = sp.getString("user_token", "");
    }

    /**
     * initViews must run before the layout manager is attached, because attaching needs
     * recyclerView; the adapter starts with items still null until the first load ends.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mr_message_list_fm, container, false);
        initViews(view);
        initState();

        ABaseLinearLayoutManager layoutManager = new ABaseLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.attachHelper(recyclerView, new ScrollEdgeListener() {
            @Override
            public void onScrollTop(RecyclerView mRecyclerView) {
                Log.d(tag, "onTopWhenScrollIdle...");
            }

            @Override
            public void onScrollBottom(RecyclerView mRecyclerView) {
                //底部加载更多
                Log.d(tag, "onBottomWhenScrollIdle...");
                //加载更多数据

                if (loadTask != null) {
                    // A cancelled AsyncTask skips onPostExecute, so a cancelled first load would
                    // never hide its spinner; it is hidden here instead.
                    loadTask.cancel(true);
                    progressView.setVisibility(View.GONE);
                }
                // Replaces loadTask so that a later bottom scroll or onDestroy cancels this newest
                // task.
                loadTask = new MrDebateListTask("load_more",mrInfo.id);
                loadTask.execute();
            }
        });
        //设置滚动监听，可以忽略
        layoutManager.getHelper().setScrollListener(recyclerView, new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the current items reference now, and each finished load passes a
        // new list through setItems.
        adapter = new MessageListAdapter(context, items, null, null);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // 首次加载数据
        loadTask = new MrDebateListTask("load_first",mrInfo.id);
        // The task runs asynchronously, so the view is returned with an empty list and the spinner
        // showing.
        loadTask.execute();
        return view;
    }

    /**
     * Cancelling here keeps the task's onPostExecute from touching views and getActivity() after
     * the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initState() {
    }

    @Override
    public void onItemClick(int position) {
        // Reads the same list last handed to the adapter, so the position matches the row that was
        // tapped.
        MessageListAdapter.MessageItem item = items.get(position);
        if (item == null) {
            return;
        }
        openMessageDetail(item,position);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    /**
     * An unread message (readFlag 0) opens for result with request code 0, while a read one opens
     * normally.
     */
    private void openMessageDetail(MessageListAdapter.MessageItem item,int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", item.message);
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtras(bundle);
        if (item.message.readFlag == 0) {
            pendingRefresh=1;
            this.startActivityForResult(intent, 0);
            return;
        }
        startActivity(intent);
    }
}
