/*
 * Shows one account's messages as a paged list of 20 per page, loaded through an AsyncTask whose
 * mode string decides which page is requested and whether results replace or extend the list.
 * onCreateView starts the first load and the list's bottom edge triggers the next page. reload()
 * and a returning detail screen start over from page 1, and onDestroy cancels the running task.
 * After a successful load the task updates mrInfo from the response. When the account has no
 * messages, the task swaps the list for a tip and, for an unfollowed account, also adjusts the
 * host activity's follow buttons and menu. pageIndex, items and loadTask are shared between the
 * task and the fragment.
 */
package cn.dorvebex.emrandroid.mr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MessageListAdapter;

import api.ApiClient;

import cn.dorvebex.emrandroid.R;
import cn.dorvebex.emrandroid.base.BaseFragment;
import cn.dorvebex.mr.activity.MessageDetailActivity;
import cn.dorvebex.emrandroid.mr.activity.MrAccountHomeActivity;
import cn.dorvebex.emrandroid.support.recyclerview.layoutmanager.ABaseLinearLayoutManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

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
 * Handles its own row clicks, and reloads when the detail screen started for an unread message
 * returns.
 */
public class MrMessageListFragment extends BaseFragment implements MessageListAdapter.OnItemClickListener{
    private static final int PAGE_SIZE = 20;
    /**
     * Kept as an Activity rather than a plain Context, because onPostExecute looks up the host's
     * follow buttons through it.
     */
    private Activity context;
    private String userToken;
    /**
     * Zero-based index of the last loaded page; load_more asks for page pageIndex + 2.
     */
    private int pageIndex = 0;
    private ProgressBar progressBar;
    private LinearLayout footerView,loadingMoreLayout;
    private TextView loadMoreText,noFollowTip;
    private RecyclerView recyclerView;
    private MessageListAdapter adapter;
    private ArrayList<MessageListAdapter.MessageItem> items;
    private AccountInfo mrInfo;
    private MrMessageListTask loadTask;
    /**
     * Only ever set to 1, when an unread message is opened.
     */
    public int pendingRefresh = 0;

    /**
     * Undoes showNoFollowTip by showing the list again and hiding the tip, and restarts from page
     * 1, replacing items once the load ends.
     */
    public void reload() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new MrMessageListTask("load_first", mrInfo.id);
        loadTask.execute();
        noFollowTip.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Request code 0 is the one openMessageDetail uses for unread messages; resultCode is not
     * checked, so any return reloads page 1 and resets pageIndex to 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            loadTask = new MrMessageListTask("load_first", mrInfo.id);
            loadTask.execute();
        }
    }

    /**
     * Each instance captures its mode and account id once; pageIndex is read later, in
     * doInBackground, so it reflects the state when the request runs.
     */
    class MrMessageListTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private long mrId;
        private String mode;


        MrMessageListTask(String mode, long mrId) {
            this.mode = mode;
            this.mrId = mrId;
        }

        /**
         * Pull-refresh clears pageIndex here on the UI thread before the request starts.
         */
        @Override
        protected void onPreExecute() {
            // 判断上、拉下加载状态，显示隐藏footer
            if ("load_first".equals(mode)) {
                progressBar.setVisibility(View.VISIBLE);
            } else if ("load_pull_refresh".equals(mode)) {
                progressBar.setVisibility(View.GONE);
                pageIndex = 0;
            } else if ("load_more".equals(mode)) {
                loadMoreText.setVisibility(View.GONE);
                loadingMoreLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String json = null;
            try {
                // Pages count from 1: other modes ask for page 1, items 1 to 20; load_more asks for the next page.
                json = ApiClient.getMrMessageList(userToken,mrId,"load_more".equals(mode) ? pageIndex + 2 : 1, PAGE_SIZE);
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        /**
         * Progress views are reset before any error check, so they are cleared even when the load
         * fails.
         */
        @Override
        protected void onPostExecute(String json) {
            // 判断上、拉下加载状态，显示隐藏footer
            if ("load_first".equals(mode)) {
                progressBar.setVisibility(View.GONE);
            } else if ("load_more".equals(mode)) {
                loadingMoreLayout.setVisibility(View.GONE);
                loadMoreText.setVisibility(View.VISIBLE);
            } else if ("load_pull_refresh".equals(mode)) {

            }
            // A network failure leaves items and pageIndex untouched, so the next bottom scroll
            // asks for the same page again.
            if (error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(), ErrorType.NET);
                return;
            }
            // An empty body ends the load silently with no change to the list or the page count.
            if (TextUtils.isEmpty(json)) {
                return;
            }

            try {
                JSONObject response = new JSONObject(json);
                boolean isSuccess = response.optBoolean("success");
                // Only a failure that carries a msg is reported; a failure with an empty msg is
                // still parsed as a page.
                if (!isSuccess) {
                    String msg = response.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        throw new Exception(msg);
                    }
                }
                // 解析json，将数据暂存到ArrayList中
                ArrayList<MessageListAdapter.MessageItem> pageItems = MessageListParser.parseMessageList(json, 1);
                // Trace: the first load sets pageIndex to 0. The first bottom scroll fetches page
                // 2 and raises pageIndex to 1, so the next one fetches page 3. If items is still
                // null, a load_more result replaces the list and pageIndex goes back to 0.
                if ("load_more".equals(mode) && items != null) {
                    items.addAll(pageItems);
                    pageIndex++;
                } else {
                    items = pageItems;
                    pageIndex = 0;
                }
                // Unlike the debate list, datalist is read here with no null check.
                JSONObject dataList = response.optJSONObject("datalist");

                //add more value
                mrInfo.closeQaFlag = dataList.optInt("close_qa_flag"); //关闭互动
                mrInfo.hideQaFlag = dataList.optInt("hide_qa_flag"); //隐藏问题

                mrInfo.introduction = dataList.optString("introduction"); //简介
                mrInfo.emrBackground = dataList.optString("emr_background"); //emr背景

                // iNoRead plus iIsRead gives the total message count; each defaults to 0, so a
                // response without them counts as empty.
                int count = dataList.optInt("iNoRead", 0) + dataList.optInt("iIsRead", 0);
                // Unfollowed with no messages: shows the default tip, shows the follow button,
                // hides the cancel button and hides the host's message menu. Unfollowed with
                // messages changes nothing here.
                if (mrInfo.followFlag == 0) {
                    if (count == 0) {
                        showNoFollowTip(null);
                        context.findViewById(R.id.tv_follow_add).setVisibility(View.VISIBLE);
                        context.findViewById(R.id.tv_follow_cancel).setVisibility(View.GONE);
                        if (context instanceof MrAccountHomeActivity) {
                            ((MrAccountHomeActivity) context).setMessageMenuVisible(false);
                        }
                    }
                } else if (count == 0) {
                    // A followed account with no messages shows a fixed update-pending notice
                    // instead of the default tip.
                    showNoFollowTip("正在更新 敬请期待");
                }

                // Runs even after the tip replaced the list, so the adapter stays in step with
                // items while the list is hidden.
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                ToastUtil.show(getActivity(), e.getMessage());
            }
        }
    }

    /**
     * The footer is inflated with no parent; the load-more views the task switches are inside it.
     */
    private void initViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_scrollableview);
        recyclerView.setHasFixedSize(true);

        // 设置footer
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer, null);
        loadingMoreLayout = (LinearLayout) footerView.findViewById(R.id.layout_loading_more);
        loadMoreText = (TextView) footerView.findViewById(R.id.tv_load_more);

        // The tip shares the layout with the list, and showNoFollowTip and reload switch between
        // the two by visibility.
        noFollowTip = (TextView) view.findViewById(R.id.tv_no_follow_tip);
    }

    /**
     * Stores the account under "mr", the key onCreate reads back.
     */
    public static MrMessageListFragment newInstance(AccountInfo mr) {
        MrMessageListFragment fragment = new MrMessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mr", mr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on newInstance having set the arguments.
        mrInfo = (AccountInfo) this.getArguments().getSerializable("mr");
        // getActivity() is captured once here and reused by the task and by the follow-button
        // lookups.
        context = getActivity();
        SharedPreferences sp = ConfigPreferences.userConfig;
        // Falls back to an empty token when none is stored.
        userToken = sp.getString("user_token", "");
    }

    /**
     * initViews must come first, because the layout manager attaches to recyclerView and the task
     * uses the progress and footer views.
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
                    // A cancelled task skips onPostExecute, so its spinner is hidden here by hand.
                    // Its partial page is dropped and pageIndex stays unchanged.
                    loadTask.cancel(true);
                    progressBar.setVisibility(View.GONE);
                }
                // The next page number is worked out when this task's doInBackground runs, from
                // pageIndex at that time.
                loadTask = new MrMessageListTask("load_more",mrInfo.id);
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
        // items is still null here, and each load later passes the current list through setItems.
        adapter = new MessageListAdapter(context, items, null, null);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // 首次加载数据
        loadTask = new MrMessageListTask("load_first",mrInfo.id);
        loadTask.execute();
        // Records an analytics event with no properties each time the view is created.
        SensorsDataAPI.sharedInstance(context).track("emr_user_info_click", null);
        return view;
    }

    /**
     * Cancelling keeps onPostExecute from touching views or the activity after the fragment is
     * destroyed.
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
        // items holds every loaded page in order, matching the adapter's positions.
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
     * Also passes "push_type" to the detail screen. Unread messages (readFlag 0) open with request
     * code 0 so that onActivityResult reloads page 1 on return.
     */
    private void openMessageDetail(MessageListAdapter.MessageItem item,int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", item.message);
        bundle.putString("push_type", "feed_e_home");
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtras(bundle);
        if (item.message.readFlag == 0) {
            pendingRefresh=1;
            this.startActivityForResult(intent, 0);
            return;
        }
        startActivity(intent);
    }

    /**
     * A null or empty argument selects the default tip, formatted from the account name and its
     * message count followed by the "条" suffix. The text is rendered as HTML either way.
     */
    public void showNoFollowTip(String html) {
        recyclerView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(html)) {
            html = getResources().getString(R.string.mr_no_follow_tip, mrInfo.name,  mrInfo.messageCount + "条");
        }
        noFollowTip.setText(Html.fromHtml(html));
        noFollowTip.setVisibility(View.VISIBLE);
    }
}
