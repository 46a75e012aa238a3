/*
 * Shows the paged comment list for one guideline, identified by the ids and sub type read from the
 * launching intent, and lets the user post a comment or a reply. TopicLoadTask fetches pages of 20
 * through ApiClient.getTopicComments, parses them with parseTopics, appends them to topics,
 * advances page and refreshes the adapter. CommentPostTask sends the text through
 * ApiClient.addTopicComment and, on success, starts a fresh first load. loadTask always holds the
 * most recently started load; pull refresh, the footer and publishing cancel the running one, and
 * onDestroy nulls it so cancelled tasks leave the views alone.
 */
package cn.dorvebex.guideline.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import async.QuickLoginUnionCheckTask;

import app.adapter4.TopicCommentAdapter;
import app.analytics.AnalyticsEvents;
import app.util2.DeviceInfo;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.common.base.LoginHandler;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.Topic;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicListActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView headerTitle;
    private Context context;
    private View publishButton;
    private InputMethodManager inputMethodManager;

    /**
     * Weak handle passed to LoginHandler, so the login flow does not by itself keep this activity
     * alive.
     */
    private WeakReference<BaseActivity> activityRef;

    private long guidelineId;
    private long guidelineSubId;
    /**
     * Clamped to at least 1 in onCreate, so a missing extra, which reads as 0, becomes 1.
     */
    private int subType;
    private String category;
    private String title;
    private String branchName;
    private long branchId;
    /**
     * Used only as the is_free value of the publish analytics event.
     */
    private int fee;
    private String copyrightNotice;

    private RelativeLayout addCommentLayout;
    private EditText commentEdit;
    private View commentButton;
    private View cancelButton;

    private ProgressBar progressBar;
    private PullToRefreshListView listView;
    private LinearLayout footerView;
    private LinearLayout loadingMoreLayout;
    private TextView loadMoreText;
    private TopicCommentAdapter adapter;
    private ArrayList<Topic> topics;
    private CommentPostTask commentTask;
    private TopicLoadTask loadTask;

    private LinearLayout copyRightLayout;
    private TextView copyRightText;

    /**
     * Index of the next page to fetch; the request offset is page * 20. First loads, pull
     * refreshes and a successful post reset it to 0, and it advances only when a non-empty page
     * arrives.
     */
    private int page = 0;
    /**
     * User token sent by both tasks. It is refreshed in onCreate and after a successful result for
     * request code 12, while the publish click reads the token from AppApplication directly.
     */
    private String userId;

    /**
     * Turns a response body into Topic objects. It returns null for empty input and for a missing
     * or empty data_list, throws an Exception carrying err_msg when that field is non-empty, and
     * lets JSON errors from malformed text or non-object entries propagate. For example, a body
     * whose data_list holds two objects and has no err_msg yields a list of two Topics.
     */
    private ArrayList<Topic> parseTopics(String postResult) throws Exception {
        if (TextUtils.isEmpty(postResult)) {
            return null;
        } else {
            JSONObject jsonObj = new JSONObject(postResult);
            String errMsg = jsonObj.optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                throw new Exception(errMsg);
            }
            JSONArray dataArray = jsonObj.optJSONArray("data_list");
            if (dataArray == null || dataArray.length() == 0) {
                return null;
            } else {
                ArrayList<Topic> topics = new ArrayList<Topic>();
                for (int i = 0; i < dataArray.length(); i++) {
                    topics.add(new Topic(dataArray.getJSONObject(i)));
                }
                return topics;
            }
        }
    }

    /**
     * Clears and hides the input overlay. Setting the text to null fires the TextWatcher, which
     * disables publishButton until new text is typed.
     */
    private void resetCommentInput() {
        commentEdit.setText(null);
        commentEdit.clearFocus();
        addCommentLayout.setVisibility(View.GONE);
        // 隐藏软键盘
        hidenSoftInput(inputMethodManager, commentEdit);
    }

    /**
     * Needs the views found by initViews. inputMethodManager is only read when a listener fires,
     * so onCreate can set it afterwards.
     */
    private void setListeners() {
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens the input with no reply prefix; text already in the field stays.
                showCommentInput(null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                resetCommentInput();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button follows the raw text, so whitespace-only input enables it; the
                // publish handler trims the text and then posts nothing.
                if (TextUtils.isEmpty(s.toString())) {
                    publishButton.setEnabled(false);
                } else {
                    publishButton.setEnabled(true);
                }
            }
        });
        // A click on the overlay itself dismisses the input, the same as cancel.
        addCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                resetCommentInput();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // 下拉更新
                if (loadTask != null) {
                    // Any running load is cancelled, whatever its type. Because loadTask is
                    // replaced next, the cancelled task's onCancelled sees a newer task and hides
                    // its own indicator only if the two types differ.
                    loadTask.cancel(true);
                }
                loadTask = new TopicLoadTask(TopicLoadTask.TYPE_LOAD_PULL_REFRESH);
                loadTask.execute();
            }
        });
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 加载更多
                if (loadTask != null) {
                    // Same cancel-then-replace step as pull refresh. page is kept, so the request
                    // continues at offset page * 20, e.g. 40 after two full pages.
                    loadTask.cancel(true);
                }
                loadTask = new TopicLoadTask(TopicLoadTask.TYPE_LOAD_MORE);
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The event is sent on every tap, before the login check, so taps by users who are
                // not logged in are counted too.
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("cat", category);
                eventValue.put("title", title);
                eventValue.put("guide_id", guidelineId);
                eventValue.put("branch_id", branchId);
                eventValue.put("branch_name", branchName);
                eventValue.put("is_free", fee);
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideCommentCommit, "G-指南-发表评论", eventValue);

                // With no token nothing is posted: the keyboard is hidden and a
                // QuickLoginUnionCheckTask starts with the device id as its single argument and a
                // LoginHandler tagged guide_comment.
                if (TextUtils.isEmpty(AppApplication.getUserToken())) {
                    hidenSoftInput(inputMethodManager, commentEdit);
                    String[] params = new String[1];
                    String deviceId = params[0] = DeviceInfo.instance.getDeviceId();

                    new QuickLoginUnionCheckTask(
                            new LoginHandler(activityRef, deviceId, "guide_comment")
                    ).execute(params);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // Tracking runs before this early return because the tracking call at the end
                    // is skipped.
                    return;
                }

                String commentStr = commentEdit.getText().toString().trim();
                // The check runs on trimmed text; input of only spaces posts nothing and leaves
                // the overlay open.
                if (!TextUtils.isEmpty(commentStr)) {
                    hidenSoftInput(inputMethodManager, commentEdit);
                    // The running load is cancelled so it cannot update the list while the post is
                    // in flight. Its onCancelled still ends its indicator because it is still
                    // loadTask.
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    // The adapter's getReplyOwnerId value is passed along as the comment source.
                    commentTask = new CommentPostTask(commentStr, adapter.getReplyOwnerId());
                    commentTask.execute();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initViews() {
        headerTitle = (TextView) findViewById(R.id.app_header_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked so only the header text shows.
        headerTitle.setText("评论");
        // Sets the Toolbar
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        progressBar = findViewById(R.id.progress);
        commentEdit = findViewById(R.id.et_comment);
        listView = findViewById(R.id.plv_data_list);
        // 加载更多
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer, listView, false);
        loadingMoreLayout = footerView.findViewById(R.id.layout_loading_more);
        loadMoreText = footerView.findViewById(R.id.tv_load_more);

        commentButton = findViewById(R.id.text_comment);
        commentButton.setVisibility(View.VISIBLE);
        addCommentLayout = findViewById(R.id.rl_add_comment);
        cancelButton = findViewById(R.id.text_cancel);
        publishButton = findViewById(R.id.text_publish);
        copyRightLayout = findViewById(R.id.ll_guideline_copy_right);
        copyRightText = findViewById(R.id.tv_copy_right);
    }

    private void showReplyInput(String replyTo) {
        showCommentInput(replyTo);
    }

    /**
     * Shows the overlay, focuses the field and toggles the keyboard. A non-empty replyTo replaces
     * the current text and puts the cursor at its end, e.g. "Re: " puts it at 4; null or empty
     * keeps whatever was typed.
     */
    private void showCommentInput(String replyTo) {
        addCommentLayout.setVisibility(View.VISIBLE);
        commentEdit.requestFocus();
        inputMethodManager.toggleSoftInput(
                0,
                InputMethodManager.HIDE_NOT_ALWAYS);
        if (!TextUtils.isEmpty(replyTo)) {
            commentEdit.setText(replyTo);
            commentEdit.setSelection(replyTo.length());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 12 with RESULT_OK refreshes userId; later loads and posts then send
        // the new token.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            userId = AppApplication.getUserToken();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_comment_list);
        activityRef = new WeakReference<BaseActivity>(this);
        context = this;
        userId = AppApplication.getUserToken();

        // Missing numeric extras read as 0 and missing strings as null; with no extras at all,
        // every field keeps its default.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            guidelineId = bundle.getLong("guideline_id");
            guidelineSubId = bundle.getLong("guideline_sub_id");
            subType = bundle.getInt("sub_type");
            if (subType <= 1) {
                subType = 1;
            }
            category = bundle.getString("cat");
            copyrightNotice = bundle.getString("copyright_notice");
            title = bundle.getString("title");
            branchName = bundle.getString("branch_name");
            branchId = bundle.getLong("branch_id");
            fee = bundle.getInt("fee");
        }
        // setContentView must run before initViews, and initViews before setListeners, because
        // each step uses the views found by the one before.
        initViews();
        setListeners();
        // The notice is shown only when it is non-empty and not the literal text null.
        if(!TextUtils.isEmpty(copyrightNotice) && !copyrightNotice.equals("null")){
            copyRightLayout.setVisibility(View.VISIBLE);
            copyRightText.setText(copyrightNotice);
        }

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // topics is still null here; the adapter gets the list later through setTopics in
        // onPostExecute.
        adapter = new TopicCommentAdapter(context, commentEdit, topics);
        listView.setAdapter(adapter);
        loadTask = new TopicLoadTask(TopicLoadTask.TYPE_LOAD_FIRST);
        loadTask.execute();

        adapter.setReplyListener(replyTo -> showReplyInput(replyTo));
    }

    /**
     * One fetch of up to 20 comments. The type decides which indicator onPreExecute shows and
     * endLoading hides, and whether topics and page are reset first. An error from the background
     * call is kept in error and reported on the main thread.
     */
    class TopicLoadTask extends AsyncTask<Object, Integer, String> {
        static final String TYPE_LOAD_FIRST = "load_first";
        static final String TYPE_LOAD_MORE = "load_more";
        static final String TYPE_LOAD_PULL_REFRESH = "load_pull_refresh";
        private Exception error;
        private String loadType;

        TopicLoadTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected String doInBackground(Object... param) {
            String result = null;
            try {
                // Offset and count are page * 20 and 20, so page 2 asks for items 40 to 59. page,
                // userId and the ids are read on the background thread.
                result = ApiClient.getTopicComments(userId, guidelineId,
                        guidelineSubId, subType, page * 20, 20);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The indicator is ended first, so it is hidden on every exit path below.
            endLoading();
            // Load-more calls scrollToLastVisible on every result, failures included.
            if (TYPE_LOAD_MORE.equals(this.loadType)) {
                listView.scrollToLastVisible();
            }
            if (null != error) {
                showToast(error.getMessage());
                return;
            }
            // An empty body ends the load without touching the list, the footer or page.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            ArrayList<Topic> topicList;
            try {
                topicList = parseTopics(result);
            } catch (Exception e) {
                showToast(e.getMessage());
                return;
            }
            if (null != topicList && topicList.size() > 0) {
                // A page shorter than 20 means there are no more pages, so the footer goes; a full
                // page adds the footer once, guarded by the footer count. E.g. 20 rows and then 7:
                // the footer is added, then removed, topics holds 27 and page ends at 2.
                if (topicList.size() < 20) {
                    listView.removeFooterView(footerView);
                } else if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footerView);
                }
                // First loads and refreshes null topics in onPreExecute, so it is rebuilt here.
                if (null == topics) {
                    topics = new ArrayList<>();
                }
                topics.addAll(topicList);
                page++;
            } else {
                // A null or empty page removes the footer and leaves page unchanged.
                listView.removeFooterView(footerView);
            }
            // After a first load or refresh that returned no rows, topics is null, and that null
            // is what the adapter receives.
            adapter.setTopics(topics);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onCancelled() {
            // A newer load of the same type keeps its indicator shown. After destroy nothing is
            // touched.
            if (loadTask == null || (loadTask != this && loadType.equals(loadTask.loadType))) {
                return;
            }
            // Reached when this is still the current task or was replaced by a different type;
            // e.g. a first load cancelled by a pull refresh still hides its progress bar.
            endLoading();
        }

        /** Hides the indicator of this load type. */
        private void endLoading() {
            if (TYPE_LOAD_FIRST.equals(this.loadType)) {
                progressBar.setVisibility(View.GONE);
            } else if (TYPE_LOAD_MORE.equals(this.loadType)) {
                loadingMoreLayout.setVisibility(View.GONE);
                loadMoreText.setVisibility(View.VISIBLE);
            } else if (TYPE_LOAD_PULL_REFRESH.equals(this.loadType)) {
                listView.onRefreshComplete();
            }
        }

        @Override
        protected void onPreExecute() {
            // A first load and a pull refresh clear topics and restart at page 0. Load-more
            // keeps both.
            if (TYPE_LOAD_FIRST.equals(this.loadType)) {
                progressBar.setVisibility(View.VISIBLE);
                topics = null;
                page = 0;
            } else if (TYPE_LOAD_PULL_REFRESH.equals(this.loadType)) {
                // Pull refresh keeps the full-screen progress bar hidden; endLoading ends its own
                // spinner with onRefreshComplete.
                progressBar.setVisibility(View.GONE);
                topics = null;
                page = 0;
            } else if (TYPE_LOAD_MORE.equals(this.loadType)) {
                // Load-more swaps the footer text for its loading row and keeps topics and page,
                // so the results are appended.
                loadMoreText.setVisibility(View.GONE);
                loadingMoreLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadTask is nulled after the cancel so that task's onCancelled returns without touching
        // the views.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (commentTask != null) {
            // CommentPostTask has no onCancelled, so cancelling only stops its onPostExecute from
            // running.
            commentTask.cancel(true);
            commentTask = null;
        }
        dealInputLeak();
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:   //toolbar返回键监听
                // Without headerTitle there is no window token to hide the keyboard with, so the
                // tap falls through to the default handling.
                if (headerTitle != null) {
                    inputMethodManager.hideSoftInputFromWindow(
                            headerTitle.getWindowToken(),
                            0);
                    finish();
                    SensorsDataAutoTrackHelper.trackMenuItem(this, menuItem);
                    return true;
                }
                break;
        }
        boolean handled = super.onOptionsItemSelected(menuItem);
        SensorsDataAutoTrackHelper.trackMenuItem(this, menuItem);
        return handled;
    }

    /**
     * Posts one comment. onPreExecute disables publishButton so a second tap cannot start another
     * post while this one runs, and onPostExecute enables it again before it handles any outcome.
     */
    class CommentPostTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private String commentText;
        private String commentSource;

        CommentPostTask(String commentText, String commentSource) {
            this.commentText = commentText;
            this.commentSource = commentSource;
        }

        @Override
        protected String doInBackground(Object... param) {
            String result = null;
            try {
                result = ApiClient.addTopicComment(userId, guidelineId,
                        guidelineSubId, subType, this.commentText, this.commentSource);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            publishButton.setEnabled(true);
            if (null != error) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                String errMsg = jsonObj.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    // A server error leaves the typed text in place, so the user can send it
                    // again.
                    showToast(errMsg);
                    return;
                }
                commentEdit.setText(null);
                commentEdit.clearFocus();

                // Clearing the text fires the TextWatcher again, so publishButton ends up disabled
                // despite the earlier re-enable.
                resetCommentInput();
                String successMsg = jsonObj.optString("success_msg");
                if (!TextUtils.isEmpty(successMsg)) {
                    showToast(successMsg);
                }
                // After a successful post the list restarts: page and topics are reset and a first
                // load fetches again from offset 0.
                page = 0;
                topics = null;
                loadTask = new TopicLoadTask(TopicLoadTask.TYPE_LOAD_FIRST);
                loadTask.execute();
            } catch (Exception e) {
                // Also reached for a malformed body, whose parse error message is shown.
                showToast(e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            publishButton.setEnabled(false);
        }
    }
}
