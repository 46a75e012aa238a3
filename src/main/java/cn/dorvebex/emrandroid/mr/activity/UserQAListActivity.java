/*
 * Shows the conversation history for one record and lets the user send a reply to it. On creation
 * it reads the record and message id from the intent extras and the token from user preferences,
 * then starts a LoadQaTask that fetches pages of ten items. Each successful page is added to the
 * front of the shared qaList and pushed to the adapter, with older pages above newer ones. A tap
 * on the reply button runs a ReplyTask, and a successful submit starts a fresh first-page load.
 * Both tasks are kept in fields so onDestroy can cancel them.
 */
package cn.dorvebex.emrandroid.mr.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adapter.QaAdapter;

import cn.dorvebex.emrandroid.R;
import cn.dorvebex.emrandroid.base.BaseCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import model.AccountInfo;
import model.QaItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;

import api.ApiClient;

import app.common.prefs.ConfigPreferences;
import app.util2.NetworkUtils;
import util.ToastUtil;

import constant.ErrorType;

/**
 * 用户交谈记录列表
 */
public class UserQAListActivity extends BaseCompatActivity {

    private Context context;
    private String userToken;
    private View progressView;
    private LinearLayout footerView;
    private LinearLayout loadingMoreLayout;
    private TextView loadMoreText;
    private ListView listView;
    private AccountInfo mrRecord;
    /**
     * Message id from the intent extras; it is copied into each reply sent.
     */
    private long msgId;
    /**
     * Shared list that backs the adapter; it stays null until the first load gets a response.
     */
    private ArrayList<QaItem> qaList;
    private QaAdapter adapter;
    private EditText contentEdit;
    private TextView replyButton;
    private InputMethodManager inputMethodManager;
    /**
     * Number of pages loaded so far; a request asks for page + 1, so after the first load it is 1
     * and the next request is for page 2.
     */
    private int page = 0;

    /**
     * Becomes true on the first touch of the input box, so the restyling in the touch listener
     * runs only once.
     */
    private boolean editing = false;

    private LoadQaTask loadTask;
    private ReplyTask replyTask;

    private void bindListeners() {
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Text that is only whitespace trims to empty, so nothing is sent and the keyboard
                // stays open.
                String replyText = contentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(replyText)) {
                    hideKeyboard(inputMethodManager);
                    QaItem item = new QaItem();
                    item.msgId = msgId;
                    item.content = replyText;
                    item.user = mrRecord.user;
                    // An AsyncTask can execute only once, so each reply needs a new instance; any
                    // earlier reply still running is cancelled first.
                    if (replyTask != null) replyTask.cancel(true);
                    replyTask = new ReplyTask();
                    replyTask.execute(item);
                    SensorsDataAPI.sharedInstance(context).track("emr_user_letter_click", null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Switches the box from its idle look to editing mode by clearing the hint and
                // icons and showing the reply button.
                if (!editing) {
                    contentEdit.setHint("");
                    contentEdit.setBackgroundResource(R.drawable.shape_edit_white_bg);
                    contentEdit.setCompoundDrawables(null, null, null, null);
                    replyButton.setVisibility(View.VISIBLE);
                    editing = true;
                }
                // Returning false lets the EditText still handle the touch itself, so it gets
                // focus and the cursor.
                return false;
            }
        });
    }

    private void initViews() {
        setHeaderVisible(true);
        setHeaderTitle(mrRecord.title);
        setHeaderBack();
        progressView = findViewById(R.id.progress);
        listView = (ListView) findViewById(R.id.lv_data_list);
        // Inflated against the list with attachToRoot false, so it takes the list's layout params
        // without being added yet; onCreate later adds it as a header.
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer, listView, false);
        loadingMoreLayout = (LinearLayout) footerView.findViewById(R.id.layout_loading_more);
        loadMoreText = (TextView) footerView.findViewById(R.id.tv_load_more);
        // Hidden until a load returns a full page of ten, which suggests more pages exist.
        footerView.setVisibility(View.GONE);
        contentEdit = (EditText) findViewById(R.id.et_content);
        replyButton = (TextView) findViewById(R.id.btn_reply);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mr_user_qa_list);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Requires a serialized record under "mr"; its title and user are used below without a
            // null check.
            mrRecord = (AccountInfo) bundle.getSerializable("mr");
            msgId = bundle.getLong("msgid");
        }

        context = this;

        SharedPreferences sp = ConfigPreferences.userConfig;
        userToken = sp.getString("user_token", "");
        // The stored id is a string; if it is not numeric, parseLong throws and creation fails.
        long userId = Long.parseLong(sp.getString("user_id", "0"));

        // Views must be found before bindListeners, which sets listeners on these fields.
        initViews();
        bindListeners();

        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // qaList is still null here; the adapter gets real data through setData once the first
        // load finishes.
        adapter = new QaAdapter(context, qaList, userId);
        adapter.setConfig(ImageLoader.getInstance());
        adapter.setRecord(mrRecord);
        // The footer layout goes at the top as a header because older pages are added above the
        // current rows.
        listView.addHeaderView(footerView);
        listView.setAdapter(adapter);
        // 加载交谈记录
        loadTask = new LoadQaTask("load_first", mrRecord.user.id);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭异步任务
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (replyTask != null) {
            replyTask.cancel(true);
            replyTask = null;
        }
    }

    /**
     * 加载交谈记录异步任务
     */
    class LoadQaTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        /**
         * One of "load_first", "load_more" or "load_pull_refresh"; it decides spinner use, page
         * reset, list clearing and scroll position.
         */
        private String loadType;
        private boolean hasNetwork = false;
        private long mrId;

        LoadQaTask(String type, long id) {
            this.loadType = type;
            this.mrId = id;
        }

        @Override
        protected void onPreExecute() {
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.VISIBLE);
                page = 0;
            } else if ("load_more".equals(loadType)) {
                loadMoreText.setVisibility(View.GONE);
                loadingMoreLayout.setVisibility(View.VISIBLE);
            }
            // A network type of 0 counts as no connection; the request still runs, but
            // onPostExecute only shows a network error.
            hasNetwork = NetworkUtils.getNetworkType(context) != 0;
            if (hasNetwork) {
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    page = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                    page = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // Pages are one-based on the server and ten items long; any exception is stored in
                // error so the UI thread can report it.
                return ApiClient.getQaList(userToken, mrId, page + 1, 10);
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            if (!hasNetwork) {
                progressView.setVisibility(View.GONE);
                ToastUtil.showError(UserQAListActivity.this, "网络连接不可用，请稍后再试", ErrorType.NET);
                return;
            }
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                loadingMoreLayout.setVisibility(View.GONE);
                loadMoreText.setVisibility(View.VISIBLE);
            }
            // Row to scroll to after the update; 0 means the scroll position is not changed.
            int curSel = 0;
            if (error != null) {
                ToastUtil.showError(UserQAListActivity.this, error.getMessage(), ErrorType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) return;
            ArrayList<QaItem> list = null;
            try {
                JSONObject json = new JSONObject(response);
                if (!json.optBoolean("success")) {
                    String errorMsg = json.optString("msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.show(UserQAListActivity.this, errorMsg);
                    }
                    return;
                }
                // api服务器关闭app交谈功能标志，提示语，和flag == 1时的提示语一样
                int closeQaFlag = json.optInt("close_qa_flag", 1);
                // 会话功能节假日提示，1时不可留言
                int hideQaFlag = json.optInt("hide_qa_flag", 0);

                // Either flag disables the reply button, and tapping the input box then only hides
                // the keyboard.
                if (closeQaFlag == 0 || hideQaFlag == 1) {
                    String tip = json.optString("hide_qa_msg");
                    if (TextUtils.isEmpty(tip)) {
                        tip = getString(R.string.mr_qa_holiday_tip);
                    }
                    replyButton.setEnabled(false);
                    contentEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            hideKeyboard(inputMethodManager);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                }

                JSONObject datalist = json.optJSONObject("datalist");
                if (datalist != null) {
                    list = new ArrayList<QaItem>();
                    // Each key of datalist maps to an array of items, and all arrays are flattened
                    // into one list in key iteration order.
                    Iterator iterator = datalist.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        JSONArray array = datalist.optJSONArray(key);
                        // If a key's value is not an array, optJSONArray returns null and
                        // array.length() throws. The generic catch below then keeps the items
                        // gathered so far.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            QaItem item = new QaItem(object);
                            list.add(item);
                        }
                    }
                }
            } catch (JSONException e) {
                ToastUtil.show(UserQAListActivity.this, e.getMessage());
                return;
            } catch (Exception e) {
                // 其他解析异常时保留已解析的记录
            }
            // A first load or refresh starts from an empty list; other load types keep the
            // existing rows.
            if ("load_first".equals(loadType) ||
                    "load_pull_refresh".equals(loadType)) {
                if (qaList == null) {
                    qaList = new ArrayList<QaItem>();
                } else {
                    qaList.clear();
                }
            }
            if (list != null && list.size() > 0) {
                // Fewer than ten items means this was the last page, so the header is removed. For
                // example, 7 items removes it, while 10 keeps it visible.
                if (list.size() < 10) {
                    footerView.setVisibility(View.GONE);
                    listView.removeHeaderView(footerView);
                } else {
                    footerView.setVisibility(View.VISIBLE);
                }
                // Added at index 0 because each new page holds older messages, which go above
                // those already shown.
                qaList.addAll(0, list);
                page++;
                // 恢复查看交谈记录时的位置
            } else {
                listView.removeHeaderView(footerView);
            }
            if ("load_first".equals(loadType)) {
                // Scrolls to the end so the newest messages show. For example, after 10 items
                // arrive it selects position 10, counting the header at position 0 while it is
                // still attached.
                curSel = (qaList != null) ? qaList.size() : 0;
            } else if ("load_more".equals(loadType)) {
                // After loading more, it selects position 1, the first row below the header.
                curSel = 1;
            }
            if (curSel > 0) {
                final int position = curSel;
                // Posted so the selection runs after setData and notifyDataSetChanged below have
                // given the list its new rows.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(position);
                    }
                });
            }
            adapter.setData(qaList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 回复异步任务
     */
    class ReplyTask extends AsyncTask<Object, Integer, String> {
        private Exception error;

        @Override
        protected void onPreExecute() {
            // Disabled while the submit runs so the same reply cannot be sent twice; onPostExecute
            // enables it again.
            replyButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(Object... params) {
            String responseString = null;
            try {
                // The reply item arrives as the first execute argument; a failure is kept in error
                // for the UI thread.
                responseString = ApiClient.submitQa(userToken, (QaItem)params[0]);
            } catch (Exception e) {
                error = e;
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String response) {
            replyButton.setEnabled(true);
            if (error != null) {
                ToastUtil.showError(UserQAListActivity.this, error.getMessage(), ErrorType.NET);
                return;
            }
            try {
                // If there was no error but the response is null or not JSON, this throws, and the
                // catch shows the exception message.
                JSONObject json = new JSONObject(response);
                boolean success = json.optBoolean("success");
                if (!success) {
                    String errorMsg = json.optString("msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.show(UserQAListActivity.this, errorMsg);
                    }
                    return;
                }
                // The box is cleared only after the server confirms success, so the typed text
                // stays if the submit fails.
                contentEdit.setText(null);
                contentEdit.clearFocus();
                ToastUtil.show(UserQAListActivity.this, "提交成功");
                // 重新加载交谈记录
                loadTask = new LoadQaTask("load_first", mrRecord.user.id);
                loadTask.execute();
            } catch (Exception e) {
                ToastUtil.show(UserQAListActivity.this, e.getMessage());
            }
        }
    }
}
