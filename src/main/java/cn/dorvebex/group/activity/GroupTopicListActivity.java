/*
 * Shows one group's topics in a pull-to-refresh list fetched 20 at a time, and lets the user
 * follow or leave the group or open a post editor. onCreate reads the GroupInfo extra, takes login
 * state from the stored user token, builds the views and listeners, then starts the first
 * TopicLoadTask. Three AsyncTask inner classes call GroupApi off the UI thread and write shared
 * activity fields back on it: TopicLoadTask owns mPage and mTopicList, while CheckJoinTask and
 * FollowTask set isFollowed and redraw the join button. Each new list load cancels the one before
 * it, and onDestroy cancels all tasks and dismisses the exit dialog.
 */
package cn.dorvebex.group.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adapter.TopicListAdapter;
import app.api.group.GroupApi;
import app.common.prefs.ConfigPreferences;
import app.login.SearchResultUtils;
import app.util2.DialogHelper;
import cn.dorvebex.android.account.activity.UserQuickLoginActivity;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;

import community.model.GroupInfo;
import community.model.TopicInfo;

import parser.GroupJsonParser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 小组详情页
 */
public class GroupTopicListActivity extends BaseActivity {

    private Context mContext;
    private Bundle mBundle;
    private String mToken;

    // 是否已登录
    private boolean isLogin = false;
    /**
     * Only one list load is tracked; every refresh, load-more or reload cancels the running task
     * before replacing this reference, so a stale response cannot append to a list that has just
     * been reset.
     */
    private TopicLoadTask mTopicLoadTask;
    private FollowTask mFollowTask; // 关注任务
    private CheckJoinTask mCheckJoinTask; // 检查小组是否已加入
    private TopicListAdapter mAdapter;
    /**
     * Stays null until a page with items arrives; first loads and refreshes null it after a
     * successful parse and rebuild it from the new page, and the adapter gets it through
     * setTopics.
     */
    private ArrayList<TopicInfo> mTopicList;
    private GroupInfo mGroup;
    private int mGroupId; // 小组id
    private LinearLayout mJoinLayout; //关注按钮区域
    private TextView mJoinView; //关注按钮
    private ProgressBar mProgress;
    private Button mBackButton;
    private TextView mPostView;
    private PullToRefreshListView mListView; //列表控件
    private LinearLayout mFooter; //列表尾部
    private Dialog mExitDialog; //退出小组确认对话框
    /**
     * Set true by CheckJoinTask when the user's groups contain this group, and flipped by
     * FollowTask whenever the server sends a success message.
     */
    private boolean isFollowed = false; // 是否已关注本小组
    /**
     * Count of pages appended so far; the request offset is 20 times this value, it is reset in
     * onPreExecute for first loads and refreshes, and it grows only when a page holds items.
     */
    private int mPage = 0; // 列表页页码

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 0 and 1 reload the list from the first page; 1004 is the login request sent by
        // the post and join buttons.
        switch (requestCode) {
            case 0:
            case 1:
                // Cancel first so the older request cannot finish after the reset and mix its page
                // into the fresh list.
                if(mTopicLoadTask != null) mTopicLoadTask.cancel(true);
                mTopicLoadTask = new TopicLoadTask("load_first", mGroupId);
                mTopicLoadTask.execute();
                break;
            case 1004://登录页面返回
                if(resultCode == RESULT_OK) {
                    mToken = AppApplication.getUserToken();
                    // Only the flag and token change here; the follow state is not rechecked, so
                    // the join button keeps whatever it showed before login.
                    if (!TextUtils.isEmpty(mToken)) isLogin = true;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_topic_list);
        //获取发送过来的值
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // Without a group extra mGroupId stays 0, and initViews reads mGroup.name right after.
            mGroup = (GroupInfo) mBundle.get("group");
            if(mGroup != null){
                mGroupId = mGroup.groupId; // 设置小组id
            }
        }
        mContext = this;
        mToken = AppApplication.getUserToken();
        if (!TextUtils.isEmpty(mToken)) isLogin = true;
        // Must run before bindListeners and setAdapter, since both use mListView, mJoinView and
        // the other views found here.
        initViews();
        //bind listeners
        bindListeners();
        //list data
        mAdapter = new TopicListAdapter(mContext, mTopicList);
        mListView.setAdapter(mAdapter);
        //load first topic list data
        mTopicLoadTask = new TopicLoadTask("load_first", mGroupId);
        mTopicLoadTask.execute();
    }

    private void bindListeners() {
        //返回按钮
        mBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        //关注/取消关注
        mJoinView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isLogin) {
                    Intent i = new Intent(mContext, UserQuickLoginActivity.class);
                    // Request 1004 lets onActivityResult refresh mToken and isLogin on return.
                    mBundle.putString("login_from", "login_from_topic");
                    i.putExtras(mBundle);
                    startActivityForResult(i, 1004);
                } else {
                    if(isFollowed){
                        // The confirm dialog is built once and reused on later taps; its "yes"
                        // button starts the EXIT request and both buttons dismiss it.
                        if(mExitDialog == null){
                            String strMsg = mContext.getResources().getString(R.string.group_confirm_exit);
                            Dialog dialog = DialogHelper.createMaterialDialog(mContext, "取消关注",
                                    strMsg, "是", "否", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if(mExitDialog != null){
                                                mExitDialog.dismiss();
                                            }
                                            mFollowTask = new FollowTask(mGroupId, GroupApi.EXIT);
                                            mFollowTask.execute();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if(mExitDialog != null){
                                                mExitDialog.dismiss();
                                            }
                                        }
                                    });
                            mExitDialog = dialog;
                        }
                        mExitDialog.show();
                    } else {
                        // Following needs no confirmation, only leaving does.
                        mFollowTask = new FollowTask(mGroupId, GroupApi.MEMBER);
                        mFollowTask.execute();
                    }
                }
            }
        });
        //发帖
        mPostView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isLogin) {
                    Intent i = new Intent(mContext, UserQuickLoginActivity.class);
                    mBundle.putString("login_from", "login_from_topic");
                    i.putExtras(mBundle);
                    startActivityForResult(i, 1004);
                } else {
                    Intent i = new Intent(mContext, PostEditActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("group_id", mGroupId);
                    i.putExtras(b);
                    // Request 0 makes onActivityResult reload the list from the first page when
                    // the editor returns.
                    startActivityForResult(i, 0);
                }
            }
        });
        //列表项
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and the topic index is shifted by one because one row sits
                // ahead of the topics; for example, tapping position 3 opens mTopicList.get(2).
                if (position == 0 || view == mFooter) {
                    return;
                }
                TopicInfo topic = mTopicList.get(position - 1);
                Bundle b = new Bundle();
                b.putSerializable("topic", topic);
                Intent i = new Intent(mContext, TopicPostListActivity.class);
                i.putExtras(b);
                startActivity(i);
            }
        });
        //下拉刷新
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                if(mTopicLoadTask != null) mTopicLoadTask.cancel(true);
                mTopicLoadTask = new TopicLoadTask("load_pull_refresh", mGroupId);
                mTopicLoadTask.execute();
            }
        });
        //滚动到底部自动加载
        mListView.setOnLoadListener(new PullToRefreshListView.OnLoadListener2() {
            @Override
            public void onLoad() {
                if(mTopicLoadTask != null) mTopicLoadTask.cancel(true);
                mTopicLoadTask = new TopicLoadTask("load_more", mGroupId);
                mTopicLoadTask.execute();
            }
        });
    }

    //初始化控件
    private void initViews() {
        setHeaderTitle(mGroup.name);
        mBackButton = (Button) findViewById(R.id.app_header_left);
        mBackButton.setVisibility(View.VISIBLE);
        mPostView = findViewById(R.id.app_header_right);

        // The post button is shown only for one fixed group name or one fixed group id; elsewhere
        // it stays INVISIBLE, keeping its space in the header.
        if(mGroup.name.equals("临床指南圈") || mGroupId == 20000580) {
            mPostView.setVisibility(View.VISIBLE);
        } else {
            mPostView.setVisibility(View.INVISIBLE);
        }

        mJoinLayout = (LinearLayout) findViewById(R.id.layout_group_join);
        mJoinView = (TextView) findViewById(R.id.tv_group_join);
        // Logged-out users see the join area right away; for logged-in users the button text is
        // set later by CheckJoinTask.
        if (!isLogin) {
            //未登录，显示关注按钮
            mJoinLayout.setVisibility(View.VISIBLE);
        } else {
            // The user id comes from preferences as a string and defaults to "0", which parses to
            // 0.
            mCheckJoinTask = new CheckJoinTask(Long.parseLong(ConfigPreferences.userConfig.getString("user_id", "0")), mGroupId);
            mCheckJoinTask.execute();
        }
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_data_list);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated against the list for layout params but not attached; TopicLoadTask adds and
        // removes it as paging demands.
        mFooter = (LinearLayout) inflater.inflate(R.layout.listview_footer, mListView, false);
        mFooter.setEnabled(false);
        mFooter.setClickable(false);
    }

    //更新关注/取消关注按钮
    private void updateFollowButton(){
        if(isFollowed){
            mJoinView.setText("已关注本圈子");
            Drawable day = ContextCompat.getDrawable(mContext, R.mipmap.group_circle_added);
            // setCompoundDrawables draws using the drawable's own bounds, so the icon is given a
            // 32 by 32 pixel box first or it would not show.
            day.setBounds(0, 0, 32, 32);
            mJoinView.setCompoundDrawables(day, null, null, null);
        } else {
            mJoinView.setText("关注本圈子");
            Drawable day = ContextCompat.getDrawable(mContext, R.mipmap.group_circle);
            day.setBounds(0, 0, 32, 32);
            mJoinView.setCompoundDrawables(day, null, null, null);
        }
    }

    /**
     * 小组话题列表数据异步加载
     */
    class TopicLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        /**
         * One of "load_first", "load_pull_refresh" or "load_more"; it picks the progress and
         * footer handling in onPreExecute and onPostExecute and whether the old list is dropped.
         */
        private final String taskType;
        private final int groupId;

        TopicLoadTask(String taskType, int groupId) {
            this.taskType = taskType;
            this.groupId = groupId;
        }

        @Override
        protected String doInBackground(Object... params) {
            // The offset is 20 times mPage, read after onPreExecute has reset it; with mPage at 2
            // the request asks for 20 topics starting at offset 40.
            String str = null;
            try {
                // 请求 api
                str = GroupApi.getGroupTopics(null, groupId, 20 * mPage,20);
            } catch (Exception e) {
                exception = e;
            }
            return str;
        }

        @Override
        protected void onPostExecute(String str) {
            // if task is first load,progress will go away
            if("load_first".equals(taskType)) {
                mProgress.setVisibility(View.GONE);
            } else if("load_more".equals(taskType)) {
                // remove footer view
                mListView.removeFooterView(mFooter);
                //stop loading
                mListView.setLoading(false);
            } else if("load_pull_refresh".equals(taskType)) {
                mListView.onRefreshComplete();
            }
            // Errors, empty bodies and parse failures return before mTopicList and mPage change,
            // so old data stays shown and the next load asks for the same page.
            if(exception != null){
                showToast(exception.getMessage());
                mListView.setLoading(false);
                return;
            }
            if (TextUtils.isEmpty(str)) {
                mListView.setLoading(false);
                return;
            }
            ArrayList<TopicInfo> l;
            try{
                l = GroupJsonParser.parseTopicList(str);
            } catch (Exception e){
                showToast(e.getMessage());
                mListView.setLoading(false);
                return;
            }
            // Dropped only after a successful parse, so a failed refresh leaves the previous
            // topics visible.
            if("load_first".equals(taskType) || "load_pull_refresh".equals(taskType)){
                mTopicList = null;
            }
            if(l != null && l.size() > 0){
                // A short page marks the end: the footer goes and the adapter goes compact. For
                // example, a first load of 20 sets mPage to 1 and adds the footer; a load-more
                // returning 7 removes it and sets mPage to 2.
                if (l.size() < 20) {
                    mListView.removeFooterView(mFooter);
                    mAdapter.setCompact(true);
                } else {
                    //if footer view not add,add footer first
                    if(mListView.getFooterViewsCount() == 0){
                        // Added only once, and as a non-selectable row so taps on it reach the
                        // item listener but open nothing.
                        mListView.addFooterView(mFooter, null, false);
                    }
                }
                if (mTopicList == null) {
                    mTopicList = new ArrayList<TopicInfo>();
                }
                mTopicList.addAll(l);
                mPage++;
            } else {
                // remove footer view
                mListView.removeFooterView(mFooter);
                mAdapter.setCompact(true);
            }
            //set adapter live data
            mAdapter.setTopics(mTopicList);
            mAdapter.notifyDataSetChanged();
            mListView.setLoading(false);
        }

        @Override
        protected void onPreExecute() {
            if("load_first".equals(taskType)){
                mProgress.setVisibility(View.VISIBLE);
                // Resetting here on the UI thread, before doInBackground runs, makes the first
                // request use offset 0.
                mPage = 0; // 列表页页码从0开始
            } else if("load_pull_refresh".equals(taskType)){
                mProgress.setVisibility(View.GONE);
                mPage = 0; // 列表页页码从0开始
            } else if("load_more".equals(taskType)){
                mProgress.setVisibility(View.GONE);
                // Load-more keeps mPage, so it continues from the last appended page.
                mFooter.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 关注/取消关注
     */
    class FollowTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private final int groupId;
        private final String actionType;

        FollowTask(int groupId, String actionType) {
            this.groupId = groupId;
            this.actionType = actionType;
        }

        @Override
        protected String doInBackground(Object... params) {
            String str = null;
            try {
                // 请求 api
                str = GroupApi.joinGroup(mToken, groupId, actionType);
            } catch (Exception e) {
                exception = e;
            }
            return str;
        }

        @Override
        protected void onPostExecute(String str) {
            if(exception != null){
                showToast(exception.getMessage());
                return;
            }
            if (TextUtils.isEmpty(str))
                return;
            JSONObject obj;
            try{
                obj = new JSONObject(str);
                // An err_msg takes precedence over any success_msg; optString returns an empty
                // string for missing keys, so the checks below never meet null.
                String errMsg = obj.optString("err_msg");
                // 如果 err_msg 不为空，显示 err_msg
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                    // Result code 20002 signs the user out through SearchResultUtils.
                    if(obj.optString("result_code").equals("20002")){
                        // result_code 为 20002 时做登出处理
                        SearchResultUtils.logout2(AppApplication.instance);
                    }
                    return;
                }
                String successMsg = obj.optString("success_msg");
                // 如果 success_msg 不为空，显示 success_msg
                if (!TextUtils.isEmpty(successMsg)) {
                    showToast(successMsg);
                    // The state is toggled on any success message, whatever actionType was sent,
                    // and the button text follows.
                    isFollowed = !isFollowed;
                    updateFollowButton();
                }
            } catch (Exception ex){
                showToast("网络错误");
            }
        }
    }

    /**
     * 异步获取用户的小组列表，检查是否已关注本小组
     */
    class CheckJoinTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private final long userId;
        private final int groupId;

        CheckJoinTask(long userId, int groupId) {
            this.userId = userId;
            this.groupId = groupId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String str = null;
            try {
                // 请求 api
                str = GroupApi.getUserGroups(userId);
            } catch (Exception e) {
                exception = e;
            }
            return str;
        }

        @Override
        protected void onPostExecute(String str) {
            if(exception != null){
                showToast(exception.getMessage());
                return;
            }
            if (TextUtils.isEmpty(str))
                return;
            // 解析json
            ArrayList<GroupInfo> groups = null;
            try {
                // The response holds every group the user has joined; this group counts as
                // followed when one of them has the same id.
                groups = GroupJsonParser.parseGroupList(str);
            } catch (Exception ex) {
                showToast("网络错误");
                return;
            }
            // isFollowed is only ever set true here, never cleared, so a miss leaves the earlier
            // value.
            if(groups != null){
                for (GroupInfo group : groups) {
                    if (group.groupId == groupId) {
                        isFollowed = true;
                        break;
                    }
                }
            }
            // Runs even with no match, so logged-in users always get the button text and icon
            // drawn once.
            updateFollowButton();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background call, and AsyncTask skips onPostExecute for a
        // cancelled task, so no callback touches views of the destroyed activity.
        if(mTopicLoadTask != null){
            mTopicLoadTask.cancel(true);
            mTopicLoadTask = null;
        }
        if(mFollowTask != null){
            mFollowTask.cancel(true);
            mFollowTask = null;
        }
        if(mCheckJoinTask != null){
            mCheckJoinTask.cancel(true);
            mCheckJoinTask = null;
        }
        // Dismissing here keeps the reusable exit dialog from outliving its window.
        if(mExitDialog != null){
            mExitDialog.dismiss();
            mExitDialog = null;
        }
    }

}
