/*
 * Shows one category of notices as a paged list. onCreate reads noticeType from the launching
 * intent, titles the screen and starts a first LoadTask. Each LoadTask fetches one page of
 * pageSize items off the main thread. Back on the main thread it parses the JSON through
 * parseMessageList, replaces or appends to msgList, advances page and refreshes the adapter.
 * Pull-to-refresh and scroll-to-bottom each cancel the running task before starting a new one, so
 * loadTask holds only the latest request. Tapping an item routes it by subType to a VIP page, a
 * guideline detail page or a web page.
 */
package cn.dorvebex.message.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.message.bean.MsgListBean;
import cn.dorvebex.view.AppRecyclerView;
import cn.dorvebex.vip.ui.VipCenterActivity;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.util2.AppUtils;
import app.util2.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui2.MultiTypeAdapter;
import app.ui2.SingleTypeAdapter;

import app.analytics.AnalyticsEvents;

/**
 * @Description 消息列表
 **/
public class MessageListActivity extends BaseActivity {

    // 通知类型 noticeType 1:系统通知2：最新活动3：互动4：内容更新
    private int noticeType;

    /**
     * Latest request only. Each new load cancels and replaces it, and onDestroy cancels and clears
     * it.
     */
    private LoadTask loadTask;
    /**
     * Number of pages already appended. A load_more asks for offset page*pageSize, so page 2 with
     * pageSize 20 requests items from 40. It is reset to 0 on first load and on refresh, and
     * raised by one only when a response yields at least one item, so an empty page is asked for
     * again next time.
     */
    private int page = 0;
    private int pageSize = 20;
    private AppRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * Backing list handed to the adapter in initView. It is changed in place with clear and
     * addAll, never reassigned, so the adapter keeps reading the same list.
     */
    private ArrayList<MsgListBean> msgList = new ArrayList<>();
    private SingleTypeAdapter<MsgListBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        // 通知类型
        noticeType = getIntent().getIntExtra("noticeType",1);

        // Must run before the task starts, because onPostExecute uses recyclerView, emptyLayout
        // and adapter.
        initView();
        // load data
        if (null != loadTask){
            loadTask.cancel(true);
        }
        loadTask = new LoadTask("load_first");
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a request that
        // finishes late cannot touch the views of a destroyed screen.
        if (null != loadTask){
            loadTask.cancel(true);
            loadTask = null;
        }
    }
    private static String hostOf(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null || !host.matches("[A-Za-z0-9.\\-]+")) {
            return "";
        }
        return host.toLowerCase(Locale.ROOT);
    }

    /**
     * Yields an empty list for an empty response, a non-empty err_msg, or a missing or empty
     * data_list. Otherwise it builds one MsgListBean per array element.
     */
    private List<MsgListBean> parseMessageList(String response){
        if (TextUtils.isEmpty(response)){
            return Collections.emptyList();
        }
        try {
            JSONObject obj = new JSONObject(response);
            String errorMsg = obj.optString("err_msg");
            if (!TextUtils.isEmpty(errorMsg)){
                return Collections.emptyList();
            }
            JSONArray dataList = obj.optJSONArray("data_list");
            if (null == dataList || dataList.length() == 0){
                return Collections.emptyList();
            }
            ArrayList<MsgListBean> msgList = new ArrayList<>();
            for (int i=0; i<dataList.length(); i++) {
                // A JSONException from any element drops the whole page: the catch returns the
                // empty list, not the items parsed so far.
                msgList.add(new MsgListBean(dataList.getJSONObject(i)));
            }
            return msgList;
        }catch (JSONException e){
            e.printStackTrace();
        }
        return Collections.emptyList();
    }
    /**
     * One request. action selects how the result is merged into msgList: load_first and
     * load_pull_refresh replace it, and load_more appends.
     */
    class LoadTask extends AsyncTask<String, Integer, String> {
        // 加载类型，load_first: 首次加载，load_pull_refresh: 下拉刷新，load_more: 滚动到底部加载更多
        private String action;
        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs only
         * after doInBackground returns.
         */
        private Exception error;
        LoadTask(String action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            // Only the first load shows a blocking progress indicator and restarts paging here. A
            // refresh resets page after its result arrives.
            if ("load_first".equals(action)) {
                showBusyProgress();
                page = 0;
            } else if ("load_pull_refresh".equals(action)) {
                // page is reset in onPostExecute once the reload replaces the list
            } else if ("load_more".equals(action)) {
                // load more do nothing
            }
        }

        @Override
        protected String doInBackground(String... url) {
            String response = null;
            try {
                // Reads the page set in onPreExecute; a pull-to-refresh always asks for offset 0.
                int offset = "load_pull_refresh".equals(action) ? 0 : page*pageSize;
                response = DorvebexApi.getNoticeList(AppApplication.getUserToken(), offset, pageSize, noticeType,
                        AppUtils.getVersionName(mContext));
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if ("load_first".equals(action)) {
                // Paired with the showBusyProgress call made only for load_first.
                dismissBusyProgress();
            }
            // Both indicators are stopped for every action, before the early returns, so a failed
            // or empty response still ends the header or footer spinner.
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
            if (null != error){
                showToast(error.getMessage());
                return;
            }
            // A null response without an error leaves the list and page exactly as they were.
            if (TextUtils.isEmpty(response)){
                return;
            }

            List<MsgListBean> msgBeans = parseMessageList(response);
            // Replacing actions clear the list and restart page at 0, so a successful refresh ends
            // with page 1 and the next load_more asks for offset 20.
            if ("load_first".equals(action) || "load_pull_refresh".equals(action)){
                msgList.clear();
                page = 0;
                // An empty first page hides the list and shows the empty layout.
                if (msgBeans.size()<=0){
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
            int count = msgBeans.size();
            if (count >0) {
                msgList.addAll(msgBeans);
                page++;
            }

            adapter.notifyDataSetChanged();

        }
    }

    private void initView() {
        setHeaderBack();
        // noticeType values 1 to 4 map to the same four titles used in the item header. Any other
        // value leaves the header title unset.
        if (noticeType == 1){
            setHeaderTitle("系统通知");
        }else if (noticeType == 2){
            setHeaderTitle("最新活动");
        }else if (noticeType == 3){
            setHeaderTitle("互动");
        }else if (noticeType == 4){
            setHeaderTitle("内容更新");
        }


        recyclerView = findViewById(R.id.msg_list);
        recyclerView.setItemDecoration(null);
        emptyLayout = findViewById(R.id.ll_empty);
        // bindItem fills a recycled row, and bindData opens the screen for a row's subType.
        adapter = new SingleTypeAdapter<MsgListBean>(mContext,R.layout.msg_list_item_layout,msgList) {
            @Override
            public void bindItem(MultiTypeAdapter<MsgListBean>.ViewHolder holder, int i, MsgListBean msgBean, int j) {
                TextView tv_msg_main = (TextView) holder.findView(R.id.tv_msg_main);
                TextView tv_msg_time = (TextView) holder.findView(R.id.tv_msg_time);
                TextView tv_msg_content = (TextView) holder.findView(R.id.tv_msg_content);
                TextView tv_msg_title = (TextView) holder.findView(R.id.tv_msg_title);
                TextView tv_msg_open = (TextView) holder.findView(R.id.tv_msg_open);
                LinearLayout ll_guide = (LinearLayout) holder.findView(R.id.ll_guide);
                TextView tv_msg_guide_title = (TextView) holder.findView(R.id.tv_msg_guide_title);
                TextView tv_msg_guide_publish = (TextView) holder.findView(R.id.tv_msg_guide_publish);
                TextView tv_msg_guide_time = (TextView) holder.findView(R.id.tv_msg_guide_time);
                TextView tv_msg_guide_scribe = (TextView) holder.findView(R.id.tv_msg_guide_scribe);
                if (null != msgBean) {
                    // 标题
                    if (noticeType == 1){
                        tv_msg_main.setText("系统通知");
                    }else if (noticeType == 2){
                        tv_msg_main.setText("最新活动");
                    }else if (noticeType == 3){
                        tv_msg_main.setText("互动");
                    }else if (noticeType == 4){
                        tv_msg_main.setText("内容更新");
                    }
                    // 通知内容
                    tv_msg_content.setText(Html.fromHtml(msgBean.content));
                    // 通知时间
                    tv_msg_time.setText(DateUtils.formatSeconds(msgBean.dateSend, "yyyy-MM-dd"));

                    // Each branch sets the visibility of every view it relies on, because a holder
                    // may be reused from a row of another subType. The final branch hides the
                    // extra views again for plain notices.
                    if (msgBean.subType.equals("guideExpired")){
                        ll_guide.setVisibility(View.GONE);
                        tv_msg_content.setVisibility(View.VISIBLE);
                        tv_msg_title.setVisibility(View.VISIBLE);
                        tv_msg_open.setVisibility(View.VISIBLE);
                        tv_msg_title.setText("指南VIP到期提醒");
                        tv_msg_open.setText("去续费 >");
                    }else if (msgBean.subType.equals("drugExpired")){
                        ll_guide.setVisibility(View.GONE);
                        tv_msg_content.setVisibility(View.VISIBLE);
                        tv_msg_title.setVisibility(View.VISIBLE);
                        tv_msg_open.setVisibility(View.VISIBLE);
                        tv_msg_title.setText("用药VIP到期提醒");
                        tv_msg_open.setText("去续费 >");
                    }else if (msgBean.subType.equals("guide_apply")){
                        ll_guide.setVisibility(View.VISIBLE);
                        tv_msg_title.setVisibility(View.VISIBLE);
                        tv_msg_open.setVisibility(View.VISIBLE);
                        tv_msg_title.setText("订阅指南更新");
                        tv_msg_open.setText("立即查看 >");
                        tv_msg_content.setVisibility(View.GONE);
                        // Only guide_apply rows read msgArg, for the guideline's title, author,
                        // publish date and subscription name.
                        tv_msg_guide_title.setText(msgBean.msgArg.title);
                        tv_msg_guide_publish.setText(msgBean.msgArg.author);
                        tv_msg_guide_time.setText(DateUtils.formatSeconds(msgBean.msgArg.publishDate, "yyyy-MM-dd"));
                        tv_msg_guide_scribe.setText(msgBean.msgArg.subscribeName);
                    }else {
                        tv_msg_title.setVisibility(View.GONE);
                        tv_msg_open.setVisibility(View.GONE);
                        ll_guide.setVisibility(View.GONE);
                        tv_msg_content.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void bindData(MsgListBean msgListBean, int i) {
                if (msgListBean.subType.equals("guideExpired")){
                    Map<String, Object> eventMap = new HashMap<>();
                    eventMap.put("detail_from", "message");
                    AnalyticsEvents.trackEventWithParams("guide_VIP_guidetab", "G-VIP购买页-临床指南VIPtab进入", eventMap);
                    Intent it = new Intent(MessageListActivity.this, VipCenterActivity.class);
                    it.putExtra("current", 0);
                    it.putExtra("from", "message");
                    startActivity(it);
                }else if (msgListBean.subType.equals("drugExpired")){
                    Map<String, Object> eventMap = new HashMap<>();
                    eventMap.put("detail_from", "message");
                    AnalyticsEvents.trackEventWithParams("guide_VIP_guidetab", "G-VIP购买页-临床指南VIPtab进入", eventMap);
                    Intent it = new Intent(MessageListActivity.this, VipCenterActivity.class);
                    // Opens the VIP page on tab 3. Unlike the guideExpired case, it passes no
                    // "from" extra.
                    it.putExtra("current", 3);
                    startActivity(it);
                }else if (msgListBean.subType.equals("guide_apply")){
                    Map<String, Object> eventMap = new HashMap<>();
                    eventMap.put("detail_from", "instation_content updates");
                    AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailViewNew, "G-指南详情-浏览", eventMap);
                    Bundle bundle = new Bundle();
                    bundle.putLong("guideline_id", msgListBean.msgArg.id);
                    bundle.putInt("sub_type", msgListBean.msgArg.subType);
                    bundle.putString("from","home_mail");
                    Intent intent = new Intent(MessageListActivity.this.mContext, GuidelineDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (TextUtils.isEmpty(msgListBean.outUrl)||msgListBean.outUrl.equals("null") ){
                }else{
                    // The route depends on the parsed host, so an unparsable or unusual host ("")
                    // falls through to the plain web view.
                    String host = hostOf(msgListBean.outUrl);
                    if (host.equals("gift.dorvebex.cn")){
                        String url = "";
                        // A URL whose path contains "/app/" gets the query appended directly.
                        // Otherwise "app" is inserted first, so ".../promo/" becomes
                        // ".../promo/app?resource=app&...".
                        if (msgListBean.outUrl.contains("/app/")){
                            url = msgListBean.outUrl  + "?resource=app&app_name=guide_android&token="
                                    + AppApplication.getUserToken();
                        }else{
                            url = msgListBean.outUrl + "app?resource=app&app_name=guide_android&token="
                                    + AppApplication.getUserToken();
                        }
                        QuickBean quickBean = new QuickBean(url);
                        Intent intent = new Intent(MessageListActivity.this, QuickWebLoader.class);
                        intent.putExtra("bean",quickBean);
                        startActivity(intent);
                    }else if (host.endsWith(".dorvebex.cn")){
                        QuickBean quickBean = new QuickBean(msgListBean.outUrl + "?resource=app&app_name=guide_android&token="
                                + AppApplication.getUserToken());
                        Intent intent = new Intent(MessageListActivity.this, QuickWebLoader.class);
                        intent.putExtra("bean",quickBean);
                        startActivity(intent);
                    }else{
                        // Other hosts are opened exactly as given, without the user token.
                        QuickBean quickBean = new QuickBean(msgListBean.outUrl);
                        Intent intent = new Intent(MessageListActivity.this, QuickWebLoader.class);
                        intent.putExtra("bean",quickBean);
                        startActivity(intent);
                    }

                }
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onLoadMore() {
                // Cancelling first means a slower earlier request cannot merge its page after this
                // one.
                if (null != loadTask){
                    loadTask.cancel(true);
                }
                loadTask = new LoadTask("load_more");
                loadTask.execute();
            }

            @Override
            public void onRefresh() {
                if (null != loadTask){
                    loadTask.cancel(true);
                }
                // Refresh reuses paging through the load_pull_refresh action: offset 0 in
                // doInBackground and a full list replacement in onPostExecute.
                loadTask = new LoadTask("load_pull_refresh");
                loadTask.execute();
            }
        });
    }
}
